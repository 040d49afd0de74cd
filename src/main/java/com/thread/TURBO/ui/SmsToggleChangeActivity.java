/*
 * Lets the user view and change two SMS opt-in settings, one for the participant phone and one for
 * the verification phone, behind PinCodeGateActivity. onCreate loads the profile, fetches both
 * current opt-in values through the storage bridge and labels each switch with its formatted
 * number. The switch listeners then send updates through the same bridge. Each network call first
 * shows a progress dialog, and each success or error callback hides it. On an update error the
 * switch is flipped back while revertingToggle is set, so the listener does not send a second
 * update.
 */
package com.thread.TURBO.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import actions.ActionMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.snackbar.Snackbar;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.OptInSMSModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.VerificationOptInSMSModel;
import com.thread.TURBO.ui.fragment.profile.ProfilePresenter;
import com.thread.TURBO.ui.fragment.profile.ProfilePresenterImpl;
import com.thread.TURBO.ui.fragment.profile.ProfileView;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.utils.ObservableUtils;

public class SmsToggleChangeActivity extends PinCodeGateActivity implements ProfileView {

    @BindView(R.id.switchMessageToggleButton)
    SwitchCompat switchMessageToggleButton;
    @BindView(R.id.switchVPMessageToggleButton)
    SwitchCompat switchVPMessageToggleButton;

    /**
     * Attached in onCreate before any fetch, because every fetch and update reads the profile
     * through it.
     */
    private ProfilePresenter presenter;
    /**
     * Reloaded from the presenter before each update, so the listeners compare against the
     * presenter's current profile.
     */
    private Profile profile;
    /**
     * True only while an error handler flips a switch back. The listeners return early during that
     * time.
     */
    private boolean revertingToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_toggle_change);
        ButterKnife.bind(this);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Sydalio.getStringForView(this, R.string.label_sms_notifications));
        }
        // The presenter must be attached before the two fetch calls below, which both read
        // presenter.getProfile().
        presenter = new ProfilePresenterImpl();
        presenter.attachView(this);
        profile = MainApp.appComponents.getAccountManager().loadProfile();

        fetchSmsPreference(profile);
        updatePhoneNumberLabels(profile);

        // Any setChecked call, including the ones in the load callbacks, reaches this listener
        // unless revertingToggle is set.
        switchMessageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingToggle) return;
                // Turning on sends an update only when the profile is not already opted in.
                // Turning off always sends false.
                if (isChecked){
                    profile = presenter.getProfile();
                    if (!profile.isOptInSMS()){
                        updateSmsOptIn(SmsToggleChangeActivity.this,true);
                    }
                }else{
                    updateSmsOptIn(SmsToggleChangeActivity.this,false);
                }
            }
        });

        switchVPMessageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingToggle) return;
                // Same rule as the participant switch, but checked against the verification phone
                // opt-in.
                if (isChecked){
                    profile = presenter.getProfile();
                    if (!profile.getVerificationPhoneOptInSms()){
                        updateVerificationSmsOptIn(SmsToggleChangeActivity.this,true);
                    }
                }else{
                    updateVerificationSmsOptIn(SmsToggleChangeActivity.this,false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("CheckResult")
    public void fetchSmsPreference(Profile profile) {
        // The profile is read from the presenter. The argument is not used here.
        Profile mProfile = presenter.getProfile();
        Util.showProgressDialog(this,Sydalio.getStringForView(getResources(),R.string.progress_message),false);
        switchMessageToggleButton.setVisibility(View.VISIBLE);
        // When offline, checkNetworkAvailable closes the dialog just opened, and the switch keeps
        // whatever state it had.
        if (!checkNetworkAvailable(this)) {
            return;
        }

        SmsToggleChangeActivity activity = this;
        // The returned subscription is not kept, hence the CheckResult suppression. The switch
        // gets its real state only in onSmsPreferenceLoaded.
        MainApp.storageManager.getBridge().fetchOptInSms(mProfile)
                .compose(ObservableUtils.applyDefault())
                .subscribe(
                        model -> activity.onSmsPreferenceLoaded(model),
                        error -> activity.onSmsPreferenceError(error)
                );

    }

    @SuppressLint("CheckResult")
    public void updateSmsOptIn(Context ctx, boolean optInSmsNotifications) {
        Util.showProgressDialog(this,Sydalio.getStringForView(getResources(),R.string.progress_message),false);
        profile = presenter.getProfile();
        // When offline, this returns before the switch is disabled, so the switch stays clickable
        // and keeps the position the user gave it.
        if (!checkNetworkAvailable(ctx)) {
            return;
        }
        // The switch stays unclickable until one of the two callbacks re-enables it, which blocks
        // a second toggle while a request is pending.
        switchMessageToggleButton.setClickable(false);

        SmsToggleChangeActivity activity = this;
        MainApp.storageManager.getBridge().updateSession(optInSmsNotifications, profile)

                .compose(ObservableUtils.applyDefault())
                .subscribe(
                        model -> activity.onSmsUpdateSuccess(ctx, model),
                        error -> activity.onSmsUpdateError(error)
                );


    }

    @SuppressLint("CheckResult")
    public void updateVerificationSmsOptIn(Context ctx, boolean optInSmsNotifications) {
        Util.showProgressDialog(this,Sydalio.getStringForView(getResources(),R.string.progress_message),false);
        profile = presenter.getProfile();
        if (!checkNetworkAvailable(ctx)) {
            return;
        }
        // Blocks further toggles of the verification switch until its update callback runs.
        switchVPMessageToggleButton.setClickable(false);
     
        SmsToggleChangeActivity activity = this;
        MainApp.storageManager.getBridge().updateOptInSmsVerification(optInSmsNotifications, profile)
                .compose(ObservableUtils.applyDefault())
                .subscribe(
                        model -> activity.onVerificationSmsUpdateSuccess(ctx, model),
                        error -> activity.onVerificationSmsUpdateError(error)
                );

    }

    @SuppressLint("CheckResult")
    public void updatePhoneNumberLabels(Profile profile) {
        Profile mProfile = presenter.getProfile();
        Util.showProgressDialog(this,Sydalio.getStringForView(getResources(),R.string.progress_message),false);

        // The verification label is the label string, a line break and the number in small text. A
        // "+1" country code formats with the "US" region. For example, "4155550123" becomes "(415)
        // 555-0123". Otherwise the ISO name is used, and with no ISO name the raw number is shown.
        if(mProfile.mobileCountryCode != null && mProfile.mobileCountryCode.equalsIgnoreCase("+1") ){
            String number = PhoneNumberUtils.formatNumber(mProfile.mobile, "US");
            Sydalio.setText(switchVPMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_verification_phone) + "<br /><small>" + number + "</small>"));
        }else if(mProfile.mobileIso3 != null){
            String number = PhoneNumberUtils.formatNumber(mProfile.mobile, mProfile.mobileIso3);
            Sydalio.setText(switchVPMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_verification_phone) + "<br /><small>" + number + "</small>"));
        }else{
            Sydalio.setText(switchVPMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_verification_phone) + "<br /><small>" + mProfile.mobile + "</small>"));
        }

        // The participant phone label follows the same three cases, using the participant
        // metadata's country code and SMS country ISO name.
        if (mProfile.getParticipantMeta().countryCode != null
                && mProfile.getParticipantMeta().countryCode.equalsIgnoreCase("+1")) {
            String number = PhoneNumberUtils.formatNumber(mProfile.getParticipantMeta().phoneNumber, "US");
            Sydalio.setText(switchMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_phone) + "<br /><small>" + number + "</small>"));
        } else if (mProfile.getParticipantMeta().smsCountryIsoName != null) {
            String number = PhoneNumberUtils.formatNumber(mProfile.getParticipantMeta().phoneNumber, mProfile.getParticipantMeta().smsCountryIsoName);
            Sydalio.setText(switchMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_phone) + "<br /><small>" + number + "</small>"));
        } else {
            Sydalio.setText(switchMessageToggleButton, Html.fromHtml(Sydalio.getStringForView(getResources(),R.string.label_phone) + "<br /><small>" + mProfile.getParticipantMeta().phoneNumber + "</small>"));
        }

        // Both labels are already set here, so the numbers still show when offline.
        if (!checkNetworkAvailable(this)) {
            return;
        }

        SmsToggleChangeActivity activity = this;
        MainApp.storageManager.getBridge().fetchVerificationOptIn(mProfile)
                .compose(ObservableUtils.applyDefault())
                .subscribe(
                        model -> activity.onVerificationSmsPreferenceLoaded(model),
                        error -> activity.onVerificationSmsPreferenceError(error)
                );

    }

    private <T extends DataResponse> void onSmsUpdateSuccess(Context ctx, T dataResponse) throws Exception {
        Util.hideProgressDialog();
        // Re-enables the switch that updateSmsOptIn disabled, then shows the server's message in a
        // dialog with a single OK button.
        switchMessageToggleButton.setClickable(true);
        Sydalio.setAppCompatPositiveButton(Sydalio
                        .setAppCompatMessage(new AlertDialog.Builder(ctx), dataResponse.getMessage()), Sydalio.getStringForView(getResources(),R.string.label_ok), (dialog, which) -> {
                    // dismiss this dialog
                    dialog.dismiss();
                }
        )
                .create().show();
        Logger.info(LogTags.DEFAULT, "Messaging service updated...");
    }

    private void onSmsUpdateError(Throwable error) throws Exception {
        Util.hideProgressDialog();
        // The switch already shows the user's new choice, so flipping it back restores the state
        // before the toggle. For example, turning it on, then an error, leads to
        // setChecked(false), the listener returns early, and no "off" update is sent.
        revertingToggle = true;
        switchMessageToggleButton.setChecked(!switchMessageToggleButton.isChecked());
        revertingToggle = false;
        switchMessageToggleButton.setClickable(true);
        showSnackbar(Sydalio.getString("label_server_problem", Sydalio.getStringForView(getResources(),R.string.label_server_problem)));
        Logger.error(LogTags.DEFAULT, error.getMessage());
    }

    private <T extends VerificationOptInSMSModel> void onVerificationSmsUpdateSuccess(Context ctx, T dataResponse) throws Exception {
        Util.hideProgressDialog();
        // Re-enables the verification switch and shows the server's message in an OK dialog.
        switchVPMessageToggleButton.setClickable(true);
        switchVPMessageToggleButton.setClickable(true);
        Sydalio.setAppCompatPositiveButton(Sydalio
                        .setAppCompatMessage(new AlertDialog.Builder(ctx), dataResponse.getMessage()), Sydalio.getStringForView(getResources(),R.string.label_ok), (dialog, which) -> {
                    dialog.dismiss();
                }
        )
                .create().show();
        Logger.info(LogTags.DEFAULT, "Messaging service updated for verification phone...");
    }

    private void onVerificationSmsUpdateError(Throwable error) throws Exception {
        Util.hideProgressDialog();
        // Undoes the user's toggle the same way as onSmsUpdateError, without sending another
        // update.
        revertingToggle = true;
        switchVPMessageToggleButton.setChecked(!switchVPMessageToggleButton.isChecked());
        revertingToggle = false;
        switchVPMessageToggleButton.setClickable(true);
        showSnackbar(Sydalio.getString("label_server_problem", Sydalio.getStringForView(getResources(),R.string.label_server_problem)));
        Logger.error(LogTags.DEFAULT, error.getMessage());
    }

    private void onSmsPreferenceLoaded(OptInSMSModel model) throws Exception {
        // setChecked runs after the listener is installed, so it goes through the listener's
        // opt-in checks.
        switchMessageToggleButton.setClickable(true);
        switchMessageToggleButton.setChecked(model.optInSMS);
        Logger.info(LogTags.DEFAULT, "Getting messaging preference.");
        Util.hideProgressDialog();
    }

    /**
     * The switch keeps its current state. Only the dialog is closed and a server-problem snackbar
     * is shown.
     */
    private void onSmsPreferenceError(Throwable error) throws Exception {
        Util.hideProgressDialog();
        showSnackbar(Sydalio.getString("label_server_problem",Sydalio.getStringForView(getResources(),R.string.label_server_problem)));
        Logger.error(LogTags.DEFAULT, error.getMessage());
    }

    private void onVerificationSmsPreferenceLoaded(VerificationOptInSMSModel model) throws Exception {
        switchVPMessageToggleButton.setClickable(true);
        // Sets the verification switch to the fetched value, which also passes through its
        // listener.
        switchVPMessageToggleButton.setChecked(model.verificationOptInSMS);
        Logger.info(LogTags.DEFAULT, "Getting messaging preference.");
        Util.hideProgressDialog();
    }

    private void onVerificationSmsPreferenceError(Throwable error) throws Exception {
        // Leaves the verification switch as it is, and reports a server problem.
        Util.hideProgressDialog();
        showSnackbar(Sydalio.getString("label_server_problem",Sydalio.getStringForView(getResources(),R.string.label_server_problem)));
        Logger.error(LogTags.DEFAULT, error.getMessage());
    }

    public void showSnackbar(String message) {
        int duration = Snackbar.LENGTH_LONG;
        // Anchored to the activity's content root, and shown for the long duration.
        Snackbar.make(findViewById(android.R.id.content), message, duration).show();
    }

    private boolean checkNetworkAvailable(Context ctx) {
        // When offline, this closes the progress dialog the caller opened and passes the
        // no-internet text to showMessage.
        boolean full = Util.isNetworkAvailable(ctx);
        if (!full) {
            Util.hideProgressDialog();
            showMessage(Sydalio.getStringForView(getResources(),R.string.no_internet));
            return false;
        }

        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by Sydalio.wrap before the framework attaches it.
        super.attachBaseContext(Sydalio.wrap(base));
    }

    /*
     *
     * PROFILE VIEW EVENTS
     *
     * */

    @Override
    public void showWithdrawn() {

    }

    /**
     * The ProfileView callbacks below have empty bodies. The activity drives its own dialogs and
     * snackbars instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void navigateHome() {

    }

    @Override
    public void showWithdrawSuccess() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void requestAuthentication(ActionMenu.ActionItem actionItem) {

    }

    @Override
    public void showError(int code) {

    }

    @Override
    public String getCurrentUserEmail() {
        // Always returns null.
        return null;
    }


}
