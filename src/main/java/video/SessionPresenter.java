/*
 * Asks the telehealth client to fetch or end a session and turns each asynchronous result into one
 * SessionView call: session loaded, session ended, or a message. The presenter stores only the
 * view and the client, so each request stands alone.
 */
package video;

import android.content.Context;

import app.repo.TeleHealthApiClient;

import com.thread.TURBO.model.TeleHealthSessionResponse;
import com.thread.TURBO.utils.Util;

import okhttp3.ResponseBody;

import api.ApiCallback;

/**
 * Routes telehealth API results to the view; every failure path is reported through onApiMessage.
 */
public class SessionPresenter {


    private TeleHealthApiClient service;

    private SessionView view;

    public interface SessionView {


        void onSessionLoaded(TeleHealthSessionResponse response);

        void onSessionEnded();

        void onApiMessage(String message);
    }

    public SessionPresenter(Context context, SessionView view, TeleHealthApiClient service) {
        this.view = view;
        this.service = service;
    }

    public void fetchSession(String connectionId){

        // The value from Util.getCurrentOffset goes with the connection id as the fetch's
        // timestamp argument.
        long epochTimestamp = Util.getCurrentOffset();

        service.fetchSession(connectionId, epochTimestamp, new ApiCallback<TeleHealthSessionResponse>() {
            @Override
            public void onFailure(CharSequence sequence) {
                // The CharSequence is cast, so the client must pass a String here.
                view.onApiMessage((String)sequence);
            }

            @Override
            public void onSuccess(TeleHealthSessionResponse teleHealthSessionResponse) {
                view.onSessionLoaded(teleHealthSessionResponse);
            }

            @Override
            public void onError(Throwable t) {
                // Throwable.getMessage can be null, and the view then receives null.
                view.onApiMessage(t.getMessage());
            }
        });

    }

    public void endSession(String sessionId){

        service.submitNotice(sessionId, new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(CharSequence sequence) {
                view.onApiMessage((String)sequence);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                view.onSessionEnded();
            }

            @Override
            public void onError(Throwable t) {
                view.onApiMessage(t.getMessage());
            }
        });
    }

}
