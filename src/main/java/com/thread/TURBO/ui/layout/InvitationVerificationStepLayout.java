/*
 * Shows the invitee's contact details from the stored invitation so they can confirm them, for one
 * of two step identifiers: "InvitationVerification" shows the email with first and last name, and
 * "InvitationVerificationOfPhone" shows a formatted mobile number. The host must call initialize,
 * which inflates the layout, fills it and wires the click listeners, and setCallbacks, since the
 * button, dialog and back handlers all report through the stored callbacks. Confirming starts
 * either the consent activity or the sign-up activity through the hosting ActivityCallback.
 * Denying opens a dialog whose OK sends the flow back to the previous step.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.StudyModel;

import logging.LogTags;
import logging.Logger;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.ActivityCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import app.prefs.ResourceUtils;

/**
 * The type Invitation Verification step layout.
 */
public class InvitationVerificationStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private Step step;
    private StepResult result;
    private StepCallbacks callbacks;
    /**
     * Kept from the constructor so the "not me" dialog can be built on it.
     */
    private Context context;
    /**
     * Null unless the context that inflated this view implements ActivityCallback; onClick uses it
     * to start the next activity.
     */
    private ActivityCallback activityCallback;

    /**
     * Instantiates a new Invitation Verification step layout.
     *
     * @param context the context
     */
    public InvitationVerificationStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * On dialog ok.
     *
     * @param dialog the dialog
     * @param which  the which
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        // Unlike the back handler, this passes the current result rather than null when going to
        // the previous step.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
    }

    /**
     * Instantiates a new Invitation Verification step layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public InvitationVerificationStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Instantiates a new Invitation Verification step layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public InvitationVerificationStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call this method during setup.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = result;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated views to this layout, so the findViewById calls below search them.
        inflater.inflate(R.layout.fragment_verification, this, true);

        TextView nameTitleView = (TextView) findViewById(R.id.nameTV);

        TextView nameTV = (TextView) findViewById(R.id.nameValueTV);
        TextView fname = (TextView) findViewById(R.id.fname);
        TextView lname = (TextView) findViewById(R.id.lname);
        RelativeLayout userNameParent = (RelativeLayout) findViewById(R.id.userNameParent);
        // May be null; each branch below then leaves the value view with its inflated text.
        InvitationResponse invitationResponse = MainApp.appComponents.getResourceBridge().getInvitation();
        if (getContext() instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) getContext();
        }
        Button correctBtn = (Button) findViewById(R.id.correctBtn);
        TextView notMe = (TextView) findViewById(R.id.notmeTV);
        correctBtn.setOnClickListener(this);
        notMe.setOnClickListener(this);
        // Android then drops touches delivered while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
        // Any other identifier leaves the inflated layout unfilled.
        if (step.getIdentifier().equals("InvitationVerification")) {
            userNameParent.setVisibility(VISIBLE);
            Sydalio.setText(nameTitleView, ResourceUtils.getString(R.string.label_email));
            if (invitationResponse != null) {
                Sydalio.setText(nameTV, invitationResponse.email);
                // Null names are skipped so the field keeps the text it was inflated with.
                if (invitationResponse.getParticipantMeta().firstName != null) {
                    Sydalio.setText(fname, invitationResponse.getParticipantMeta().firstName);
                }
                if (invitationResponse.getParticipantMeta().lastName != null) {
                    Sydalio.setText(lname, invitationResponse.getParticipantMeta().lastName);
                }
            }


        } else if (step.getIdentifier().equals("InvitationVerificationOfPhone")) {
            userNameParent.setVisibility(GONE);
            Sydalio.setText(nameTitleView, Sydalio.getStringForView(getResources(), R.string.label_verification_phone_number));
            if (invitationResponse != null) {
                String countryCode = invitationResponse.mobileCountryCode;
                // A "+1" code, compared without case, is formatted by US rules; any other code, or
                // a null one, formats with the stored mobileIso3 as country, or shows the raw
                // number when that is null.
                if (countryCode != null && countryCode.equalsIgnoreCase("+1")) {
                    Sydalio.setText(nameTV, PhoneNumberUtils.formatNumber(invitationResponse.mobile, "US"));
                } else {
                    if (MainApp.appComponents.getResourceBridge().getInvitation().mobileIso3 != null) {
                        Sydalio.setText(nameTV, PhoneNumberUtils.formatNumber(invitationResponse.mobile, MainApp.appComponents.getResourceBridge().getInvitation().mobileIso3));
                    } else {
                        Sydalio.setText(nameTV, invitationResponse.mobile);
                    }
                }
            }

        }

    }

    /**
     * Moves to the previous step without consuming the back event.
     *
     * @return the boolean
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // Returning false leaves the back press unhandled after asking the host to go to the
        // previous step with a null result.
        return false;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.correctBtn:
                // The study object is created from storage on each tap.
                boolean isConsentEnabled = ((StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(getContext()))
                        .isConsentEnabled();
                // Consent enabled and cohort downloaded starts the consent activity; every other
                // case starts sign-up with request code 21473.
                if (isConsentEnabled) {
                    if (MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) {
                        activityCallback.startMultipleConsentActivity();
                    } else {
                        int REQUEST_SIGN_UP = 21473;
                        activityCallback.starSignUpActivity(REQUEST_SIGN_UP);
                    }
                } else {
                    int REQUEST_SIGN_UP = 21473;
                    activityCallback.starSignUpActivity(REQUEST_SIGN_UP);
                }
                // Logged on both activity paths.
                Logger.log(LogTags.STUDY, "Study code verified");
                break;
            case R.id.notmeTV:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (step.getIdentifier().equals("InvitationVerification")) {
                    Sydalio.setAppCompatMessage(builder, Sydalio.getStringForView(getResources(), R.string.label_hey_not_me));
                } else if (step.getIdentifier().equals("InvitationVerificationOfPhone")) {
                    // The phone message is parsed as HTML before display and the email message is
                    // not; any other identifier leaves the dialog without a message.
                    Sydalio.setAppCompatMessage(builder, Html.fromHtml(Sydalio.getStringForView(getResources(), R.string.label_hey_not_my_number)));
                }
                Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onDialogOk(dialog, which));
                // Cancel runs a handler that does nothing, so the dialog just closes and the step
                // stays as it is.
                Sydalio.setAppCompatNegativeButton(builder, Sydalio.getStringForView(getResources(), R.string.label_cancel), (dialog, which) -> onDialogCancel(dialog, which));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    /**
     * On dialog cancel.
     *
     * @param dialog the dialog
     * @param id     the id
     */
    private static void onDialogCancel(DialogInterface dialog, int id) {
    }

    /**
     * Sets callbacks.
     *
     * @param callbacks the callbacks
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        // Must be set before any tap or back press, as those handlers call it without a null
        // check.
        this.callbacks = callbacks;
    }
}
