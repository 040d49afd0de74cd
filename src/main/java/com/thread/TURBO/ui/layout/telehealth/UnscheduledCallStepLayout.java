/*
 * Offers call options as one step of a task flow: a call to a fixed number, a call to a physician
 * number fetched from the server, and a video section that is hidden when video calls are
 * disabled. The constructor takes the task from the hosting ViewTaskActivity and gets the
 * telehealth client. initialize inflates the layout and has ButterKnife fill the annotated fields
 * and route button clicks to onClick. Dialing goes through the host activity as a
 * TelehealthActivityCallback, and back presses are left to the host.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.task.TeleHealthTask;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.talberia.backbone.model.SchedulesAndTasksModel;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.callbacks.TelehealthActivityCallback;
import org.talberia.backbone.ui.step.layout.StepLayout;

import api.ApiCallback;

public class UnscheduledCallStepLayout extends RelativeLayout implements StepLayout {

    private StepResult stepResult;
    private StepCallbacks callbacks;
    private TelehealthActivityCallback telehealthCallback;
    private TeleHealthTask task;
    private TeleHealthApiClient repository;
    /**
     * Filled from the body of the physician-number response and passed to the dialer when
     * non-empty.
     */
    private String contactNumber;

    @BindView(R.id.call_bt)
    Button mCallBt;

    @BindView(R.id.call_physician_bt)
    Button mCallPhysicianBt;

    @BindView(R.id.call_video_bt)
    Button mVideoBt;
    @BindView(R.id.video_call_view)
    LinearLayout videoView;

    public UnscheduledCallStepLayout(Context context) {
        super(context);
        // The cast requires the context to be a ViewTaskActivity whose task is a TeleHealthTask.
        task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
        repository = MainApp.apiServices.getTeleHealthApiClient();
    }

    private void showAlert(String message) {
        Util.showAlertDialog(getContext(), message);
    }

    /**
     * Looks up this task's schedule entry from the resource bridge, using the task identifier.
     */
    private SchedulesAndTasksModel.TaskScheduleModel getTeleHealthTaskModel() {
        return MainApp.appComponents.getResourceBridge().getTaskSchedule(task.getIdentifier());
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // an existing result is kept; the passed result is not used
        this.stepResult = (stepResult != null) ? stepResult : new StepResult<>(step);
        // Inflating into this view with attachToRoot true adds the views here. ButterKnife.bind
        // then sets the four annotated fields and hooks the three buttons to onClick, so it must
        // come after the inflation.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_physician, this, true);
        ButterKnife.bind(this, layout);

        // Both dial paths use this callback; it is assigned only when the context implements
        // TelehealthActivityCallback.
        if (getContext() instanceof TelehealthActivityCallback) {
            telehealthCallback = (TelehealthActivityCallback) getContext();
        }
        repository = MainApp.apiServices.getTeleHealthApiClient();

        // Hides the whole video section, not only its button, when the bridge reports video calls
        // disabled.
        if (MainApp.appComponents.getResourceBridge().isVideoCallDisabled()) {
            videoView.setVisibility(GONE);
        }


        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Returning false leaves the back press to the host.
        return false;
    }

    @OnClick
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.call_bt:
                // Dials a fixed number directly, with no server call.
                telehealthCallback.openDialer("911");
                break;

            case R.id.call_physician_bt:
                // A progress dialog covers the request, and each of the three callbacks hides it
                // before anything else.
                Util.showProgressDialog(getContext(),
                        Sydalio.getStringForView(getResources(), R.string.progress_message), false);
                repository.fetchRawData(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onFailure(CharSequence message) {
                        Util.hideProgressDialog();
                        showAlert(String.valueOf(message));
                    }

                    @Override
                    public void onSuccess(ResponseBody response) {
                        Util.hideProgressDialog();
                        try {
                            // The body bytes are decoded with the platform default charset; a read
                            // error is printed and the check below decides what is shown.
                            contactNumber = new String(response.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A non-empty body such as "123" opens the dialer with exactly that text;
                        // a null or empty one shows a long toast instead.
                        if (contactNumber != null && !contactNumber.isEmpty()) {
                            telehealthCallback.openDialer(contactNumber);
                        } else {
                            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.no_available_contact_number), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.hideProgressDialog();
                        showAlert(e.getMessage());
                    }
                });
                break;
        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;

    }

    @Override
    public View getLayout() {
        return this;
    }

}
