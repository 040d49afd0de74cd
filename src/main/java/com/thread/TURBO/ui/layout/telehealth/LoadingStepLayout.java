/*
 * Fetches data for the telehealth flow behind a loading screen, then advances. initialize inflates
 * the view and calls loadSlotsForVisitType, which requests available slots for the task's schedule
 * window. The slots are stored on the app's resource bridge; for an in-person visit the site
 * address is then fetched and stored as well, before moving to the next step. A failed slot
 * request, or an error from either request, sends the user back to the previous step, either
 * directly or through an alert whose OK button does so.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.model.TeleHealthAvailableSlots;
import com.thread.TURBO.task.TeleHealthTask;

import app.repo.TeleHealthApiClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;

import api.ApiCallback;

public class LoadingStepLayout extends RelativeLayout implements StepLayout {
    private TeleHealthApiClient apiService;
    private Step step;
    /**
     * Passed unchanged to the next step on success; paths back to the previous step pass null
     * instead.
     */
    private StepResult result;
    private StepCallbacks callbacks;
    private Context context;
    private TeleHealthTask task;

    public LoadingStepLayout(Context context) {
        super(context);
        this.context = context;

        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public LoadingStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public LoadingStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    /**
     * Called only after slots are stored for an in-person visit. The step advances only once the
     * site address is also stored, so the next step finds both on the resource bridge.
     */
    private void getVisitAddress() {

        apiService.fetchInpersonSiteAddress(new ApiCallback<InpersonSiteAddress>() {
            @Override
            public void onSuccess(InpersonSiteAddress address) {
                MainApp.appComponents.getResourceBridge().setInpersonSite(address);

                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
            }

            @Override
            public void onFailure(CharSequence sequence) {
                Toast.makeText(getContext(), sequence, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable) {
                LogExt.e(LoadingStepLayout.class, "Throwable message");
                showAlert(throwable.getMessage());
            }
        });
    }


    /**
     * Dismisses the error alert and returns to the previous step with no result.
     */
    private void onAlertOkClicked(DialogInterface dialog, int id) {
        dialog.dismiss();
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    }

    /**
     * Builds the date window from the device's start of today: the start is today plus
     * scheduleDay, and the end is today plus endDay minus one day. For example, scheduleDay 0 and
     * endDay 7 give today as startDate and the sixth day after today as endDate, so endDay itself
     * is excluded.
     */
    public void loadAvailableSlots() {
        DateTime date = MainApp.appComponents.getResourceBridge().getStartOfDay();
        // Values are kept in whole seconds and multiplied back below; dropping sub-second
        // milliseconds does not change the formatted day.
        long startDateTime = date.plusDays(task.getTaskSchedule().getScheduleDay()).getMillis() / 1000;

        long endDateTime = date.plusDays((task.getTaskSchedule().getEndDay())).minusDays(1).getMillis() / 1000;

        // Dates are formatted in the device's default time zone, with Locale.ENGLISH so the digits
        // stay ASCII whatever language the app has set as the default locale.
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        final String startDate = simpleFormatter.format(startDateTime * 1000);
        final String endDate = simpleFormatter.format(endDateTime * 1000);

        Log.v("StartDate....", startDate);
        Log.v("EndDate....", endDate);

        final TeleHealthTask task = this.task;

        apiService.fetchAvailableSlots(task.getTaskSchedule().taskId,
                startDate,
                endDate, new ApiCallback<TeleHealthAvailableSlots>() {
                    @Override
                    public void onSuccess(TeleHealthAvailableSlots availableSlots) {
                        // Slots are stored in both branches. An in-person visit chains the site
                        // address request, which does the advancing, while other visit types
                        // advance at once.
                        if (task.getVisitTypeIdentifier().getSelectedVisitType().equals("In-person")) {
                            MainApp.appComponents.getResourceBridge().setTeleHealthSlots(availableSlots);
                            getVisitAddress();
                        } else {
                            MainApp.appComponents.getResourceBridge().setTeleHealthSlots(availableSlots);

                            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                        }
                    }

                    @Override
                    public void onFailure(CharSequence sequence) {
                        // A failed slot request returns to the previous step with no result, then
                        // shows the message as a long toast.
                        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
                        Toast.makeText(getContext(), sequence, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors do not navigate immediately; the alert's OK button returns to the
                        // previous step.
                        showAlert(throwable.getMessage());
                    }
                });

    }

    /**
     * Each of the four listed appointment types loads the same slot window; any other type loads
     * nothing and leaves the loading screen in place.
     */
    public void loadSlotsForVisitType() {
        switch (task.getAppointmentType()) {
            case NEW_APPOINTMENT:
                loadAvailableSlots();
                break;
            case RESCHEDULE_APPOINTMENT:
                loadAvailableSlots();
                break;
            case UPDATE_PHONE_CALL:
                loadAvailableSlots();
                break;
            case UPDATE_HOME_VISIT:
                loadAvailableSlots();
                break;
        }
    }


    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // Keeps the caller's result when one is given, otherwise starts an empty one for this
        // step.
        StepResult stepResult = result != null ? result : new StepResult(step);
        this.result = stepResult;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_loading_step, this, true);
        // The client must be set before loadSlotsForVisitType, which starts the request at once.
        apiService = MainApp.apiServices.getTeleHealthApiClient();
        loadSlotsForVisitType();
        this.setFilterTouchesWhenObscured(true);
    }


    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back leaves with no result and returns false, so the back press is not marked as handled
        // by this layout.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    /**
     * Shows the message in a dialog that back presses and outside taps cannot dismiss; its OK
     * button runs onAlertOkClicked, which returns to the previous step.
     */
    public void showAlert(String alertMessage) {
        // Does nothing without a context; every constructor in this class sets it.
        if (context != null) {

            // Setup the alert builder
            AlertDialog.Builder builder = Sydalio.setDialogMessage(
                    new AlertDialog.Builder(context), alertMessage
            );
            // Add an OK button to the dialog
            Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
                            (dialog, id) -> onAlertOkClicked(dialog, id))
                    .setCancelable(false);

            // Show the alert
            builder.create().show();
        }
    }


    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
