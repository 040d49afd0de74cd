/*
 * Shows which participant is completing the activity, with a Next button. The name comes from the
 * resource bridge: the participant's first name, then the profile email when that name is
 * unusable, and an empty string when there is no profile at all. Next and back both report to the
 * callbacks with a null result, and back returns false so the caller still handles the event.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.Profile;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class DisplayNameStepLayout  extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;

    public DisplayNameStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayNameStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayNameStepLayout(Context context) {
        super(context);
    }

    /**
     * Treats the literal text "null" the same as an empty name, so such a value falls back to the
     * email.
     */
    private boolean isValidName(String fullName) {
        return !TextUtils.isEmpty(fullName) && !TextUtils.equals(fullName, "null");
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        if (result == null)
            result = new StepResult<>(step);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_display_name, this, true);

        Button nextBtn = (Button) findViewById(R.id.btnNext);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        String participantName = "";
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        // Without a profile the name stays empty, even if a first name is available.
        if(profile != null){
            participantName = MainApp.appComponents.getResourceBridge().getParticipantFirstName();
            if(!isValidName(participantName)){
                // A profile with neither a valid first name nor an email shows an empty name.
                if(profile.getEmail() != null){
                    participantName = profile.getEmail();
                }else{
                    participantName = "";
                }
            }
        }

        // The description string is resolved with the resources of the application context kept in
        // PreferenceStore, not with this view's context.
        Sydalio.setText(tv_desc, Sydalio.getStringForView(PreferenceStore.get(PrefKeys.APP_CONTEXT).getResources(), R.string.you_are_completing_this_activity_label));
        Sydalio.setText(tv_name, participantName);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View v) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
