/*
 * Asks the user to open the app's system settings, unless flags on the hosting ViewTaskActivity
 * let the step pass itself over. initialize tests isFromBack, isSkipSetting,
 * checkPermission(false) and isSkip in that order. For the first that holds, it posts a save 100
 * ms later: PREV for isFromBack, NEXT for the rest. Only when none holds is the settings layout
 * inflated. The flags are shared with ImageInstructionStepLayout, whose next button sets
 * isSkipSetting and whose skip text sets isSkip.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.StudyModel;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ImageCaptureSettingStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    private StepCallbacks callbacks;
    private Step step;
    /**
     * Cast in every constructor, so the context must be a ViewTaskActivity.
     */
    private ViewTaskActivity viewTaskActivity;
    public ImageCaptureSettingStepLayout(Context context) {
        super(context);
        viewTaskActivity = (ViewTaskActivity) context;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        if (result == null) {
            result = new StepResult(step);
        }
        // Checked first so that arriving here by going back keeps moving back. Clearing isSkip and
        // isFromBack makes the next forward visit test the flags afresh.
        if (viewTaskActivity.isFromBack) {
            // Posting defers the save until after initialize has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewTaskActivity.isSkip = false;
                    viewTaskActivity.isFromBack = false;
                    callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
                }
            }, 100);
        } else  if (viewTaskActivity.isSkipSetting) {
            viewTaskActivity.isSkipSetting = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }, 100);
        } else if (viewTaskActivity.checkPermission(false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewTaskActivity.isPinRequested = false;
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }, 100);
        } else if (viewTaskActivity.isSkip) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }, 100);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_image_capture_setting, this, true);
            Button btn_submit = findViewById(R.id.next_btn_setting);
            TextView txt_skip = findViewById(R.id.tv_skip_question_setting);
            btn_submit.setOnClickListener(this);
            txt_skip.setOnClickListener(this);
            TextView tv_study = findViewById(R.id.study_setting);
            // The study name fills the format string from R.string.text_study_setting, and the
            // result is rendered as HTML.
            StudyModel s = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(getContext());
            Sydalio.setText(tv_study,Html.fromHtml(String.format((Sydalio.getStringForView(getResources(),R.string.text_study_setting)), s.getName())));
            TextView tv_turn_on_camera = findViewById(R.id.turn_on_camera);
            Sydalio.setText(tv_turn_on_camera, Html.fromHtml(Sydalio.getStringForView(getResources(), R.string.turn_on_camera)));
        }
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_setting:
                // Opens the system's details page for this app, addressed by a "package" URI of
                // its own package name. No step is saved here.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                getContext().startActivity(intent);
                break;
            case R.id.tv_skip_question_setting:
                // Setting isSkip makes later forward visits to this step pass through in
                // initialize.
                viewTaskActivity.isSkip = true;
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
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

    public ImageCaptureSettingStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewTaskActivity = (ViewTaskActivity) context;
    }

    public ImageCaptureSettingStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewTaskActivity = (ViewTaskActivity) context;
    }
}
