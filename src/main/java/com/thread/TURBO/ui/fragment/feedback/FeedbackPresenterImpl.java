/*
 * Loads the feedback questionnaire from the app's stored learn content, holds the list of answer
 * items that the fragment fills in, and posts them through the bridge. initialize must run before
 * the getters, and attachView before submitFeedback, because the model and the view are used
 * without null checks. The request runs on the io scheduler and its result returns on the main
 * thread to onResponse or onError. Both of these end the loading state first, then navigate or
 * show an error.
 */
package com.thread.TURBO.ui.fragment.feedback;

import android.content.Context;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.body.FeedbackBody;
import com.thread.TURBO.model.LearnModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;

import org.talberia.backbone.DataResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxutil.Subscriptions;
import schedulers.Schedulers2;

public class FeedbackPresenterImpl implements FeedbackPresenter {
    
    private LearnModel.Feedback feedback;
    private ArrayList<FeedbackBody.FeedbackItem> feedbackItems;
    private FeedbackView view;
    
    @Override
    public void initialize(Context context) {
        LearnModel learnModel =
                (LearnModel) MainApp.storageManager.getResourceManager().getLearnSections().create(context);
        feedback = learnModel.getFeedback();
        // Each call starts a new empty list, so calling initialize again drops any items the
        // fragment has already added.
        feedbackItems = new ArrayList<>();
    }
    
    @Override
    public LearnModel.Feedback getFeedback() {
        return feedback;
    }
    
    @Override
    public ArrayList<FeedbackBody.FeedbackItem> getFeedbackItems() {
        return feedbackItems;
    }
    
    @Override
    public void attachView(FeedbackView view) {
        this.view = view;
    }
    
    @Override
    public void submitFeedback(Context context) {
        // The body takes the items from getFeedbackItems, which the fragment fills with answers
        // before calling this method.
        FeedbackBody body = new FeedbackBody();
        body.setResponses(getFeedbackItems());
        view.showProgress();
        // The request runs on the io scheduler, and its results are delivered on the main
        // thread. The view callbacks therefore run on the main thread.
        Subscriptions.add(MainApp.storageManager.getBridge().submitFeedback(body)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            onResponse(response);
                        },
                        throwable -> {
                            onError(throwable);
                        }
                )
        );
    }
    
    /**
     * Declared to throw Exception so the Rx consumer lambdas, whose accept method declares it, can
     * call it. A response that arrives but reports failure is handled here, not in onError.
     */
    private void onResponse(DataResponse response) throws Exception {
        view.hideProgress();
        if (response.isSuccess()) {
            // navigate to next screen
            view.navigateToNext();
            Logger.log(LogTags.API, "Participant posted the feedback successfully.");
        } else {
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                // The server message serves as both the translation key and the fallback, so a
                // message with no translation is shown as received.
                view.showError(Sydalio.getString(response.getMessage(), response.getMessage()));
            } else {
                view.showError(response.getMessage());
            }
            Logger.logFormat(
                    LogTags.API, "Status code : %s, %s",
                    response.getStatusCode(), response.getMessage()
            );
        }
    }
    
    private void onError(Throwable throwable) throws Exception {
        view.hideProgress();
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            view.showError(Sydalio.getString(throwable.getMessage(), throwable.getMessage()));
        } else {
            view.showError(throwable.getMessage());
        }
        Logger.logError(LogTags.API, throwable, "Send Feedback exception");
    }
}
