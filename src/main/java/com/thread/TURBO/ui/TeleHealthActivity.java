/*
 * Hosts a step-based telehealth visit flow on the shared task activity, adjusting the toolbar for
 * each step and handing off to other screens. showStep reads each step's identifier to choose
 * whether the up arrow shows and whether the clear menu item is visible, then lets the base class
 * display the step. Back presses are routed through that same clear item. The callback methods
 * start a video session screen, a map view or the phone dialer from values supplied by the step
 * views. Data authentication asks for a PIN only when one is stored; otherwise the data is marked
 * ready at once.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.ui.layout.telehealth.LoadingStep;
import com.thread.TURBO.utils.PhoneUtils;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.TelehealthActivityCallback;

public class TeleHealthActivity extends ViewTaskActivity implements TelehealthActivityCallback {

    /**
     * Packs the task under ViewTaskActivity.EXTRA_TASK so it travels with the launch intent.
     */
    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, TeleHealthActivity.class);
        intent.putExtra(ViewTaskActivity.EXTRA_TASK, task);
        return intent;
    }

    /**
     * Bundles the session values into a THVideoData and starts the video screen on top of this
     * one; the constructor takes apikey first, unlike this callback's parameter order, so any
     * reordering must keep the mapping.
     */
    @Override
    public void launchTokboxView(String sessionId, String token, String apikey, String userName, String providerName) {
        startActivity(THVideoViewActivity.createIntent(this,
                new THVideoData(apikey,
                        sessionId,
                        token,
                        userName,
                        providerName)));
    }

    /**
     * Appends the given string to the map URL prefix from resources without encoding it, so
     * callers must pass a value already in URL form; the result opens in whichever app handles
     * ACTION_VIEW for that URI.
     */
    public void openMap(String addressLat) {
        final int urlStringID = R.string.url_map_google;
        String urlString = Sydalio.getStringForView(getResources(), urlStringID) + addressLat;
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(urlString)));
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the toolbar clear item so leaving the task goes through the same
        // path as tapping it; when the item is not in the view hierarchy yet, the default back
        // handling is used instead.
        View clearItem = findViewById(R.id.rsb_clear_menu_item);
        if (clearItem != null) {
            clearItem.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With a stored PIN the base class's authentication path runs; without one it is skipped and
     * onDataReady is called directly.
     */
    @Override
    public void onDataAuth() {
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    /**
     * Saves the result under the step's identifier first, then runs the action, so the result is
     * recorded before any navigation the action triggers.
     */
    @Override
    public void onSaveStep(int action, Step step, StepResult result) {
        onSaveStepResult(step.getIdentifier(), result);
        onExecuteStepAction(action);
    }

    @Override
    public void openDialer(String phoneNumber) {
        PhoneUtils.openDialer(this, phoneNumber);
    }

    /**
     * Sets the toolbar for each known step before the base class shows the step; unknown
     * identifiers leave the toolbar as the previous step left it, and the null checks cover the
     * clear item not being in the view hierarchy yet.
     */
    @Override
    protected void showStep(Step step) {
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            // Identifiers are matched exactly, including spaces and case, so "Unscheduled call
            // step A" must arrive spelled exactly that way.
            switch (step.getIdentifier()) {
                case "VisitSelection":
                    // Only VisitSelection takes its up-arrow state from the resource bridge
                    // setting; every other listed step fixes it to true or false.
                    supportActionBar.setDisplayHomeAsUpEnabled(MainApp.appComponents.getResourceBridge().isBackNavigationEnabled());
                    if (findViewById(R.id.rsb_clear_menu_item) != null){
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
                    }
                    break;
                case "SiteAddress":
                case "SelectDay":
                case "SelectTime":
                case "ViewLocation":
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    if (findViewById(R.id.rsb_clear_menu_item) != null){
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
                    }
                    break;
                case "NoAppointment":
                case "ConfirmAppointment":
                case "InPersonAppointConfirmed":
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    if (findViewById(R.id.rsb_clear_menu_item) != null){
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
                    }
                    break;
                case "InPersonConfirmYourAppointment":
                case "AppointmentConfirmed":
                case "CallVisitEnterPhoneNumberStep":
                case "HomeVisitEnterAddressStep":
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    if (findViewById(R.id.rsb_clear_menu_item) != null){
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
                    }
                    break;
                case "HomeVisitConfirmAppointmentStep":
                case "CallVisitConfirmAppointmentStep":
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    if (findViewById(R.id.rsb_clear_menu_item) != null){
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
                    }
                    break;
               // These steps only hide the up arrow and leave the clear item's visibility as the
               // previous step set it.
               case "Unscheduled call":
               case "Unscheduled call step A":
               case "Unscheduled call step B":
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    break;
                case "LoadingStep":
                    // The cast assumes any step with identifier "LoadingStep" is a LoadingStep
                    // instance; another class with that identifier would throw ClassCastException.
                    LoadingStep loadingStep = (LoadingStep) step;
                    loadingStep.getVisitType();
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    break;
                default:
                    break;
            }
        }
        // Runs whether or not an action bar exists, so the step is shown even when the toolbar
        // setup was skipped.
        super.showStep(step);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with Sydalio so string lookups in this activity go through it.
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
