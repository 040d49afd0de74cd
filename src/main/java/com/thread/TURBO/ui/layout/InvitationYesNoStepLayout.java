package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * The type Invitation yes no step layout.
 */
public class InvitationYesNoStepLayout extends RelativeLayout implements StepLayout {
    /**
     * All four fields stay null until initialize() and setCallbacks() have run; the click handlers
     * assume both calls have happened.
     */
    private Step step;
    private StepResult result;
    private StepCallbacks callbacks;
    private Context context;

    /**
     * Instantiates a new Invitation yes no step layout.
     *
     * @param context the context
     */
    public InvitationYesNoStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Instantiates a new Invitation yes no step layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public InvitationYesNoStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Instantiates a new Invitation yes no step layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public InvitationYesNoStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * On next clicked.
     *
     * @param view the view
     */
    private void onNextClicked(View view) {
        proceed();
    }

    /**
     * On dialog save step.
     *
     * @param step   the step
     * @param result the result
     * @param dialog the dialog
     * @param which  the which
     */
    private void onDialogSaveStep(Step step, StepResult result, DialogInterface dialog, int which) {
        // The step and result captured when the dialog was built are sent back, which are the same
        // values passed to initialize().
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
    }

    /**
     * On skip clicked.
     *
     * @param step   the step
     * @param result the result
     * @param v      the v
     */
    private void onSkipClicked(Step step, StepResult result, View v) {
        // Pressing "no" does not move on; it shows a message whose only button returns to the
        // previous step.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Sydalio.setAppCompatMessage(builder, Sydalio.getStringForView(getResources(), R.string.no_study_code));
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onDialogSaveStep(step, result, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Proceed.
     */
    protected void proceed() {
        // "Yes" passes the result unchanged to the next step; this layout never writes into it.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * Call this method during setup.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = result;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fragment_invitation, this, true);

        DocumentSubmitBar invitationStepSubmitBar = (DocumentSubmitBar) findViewById(R.id.invitationSubmitBar);
        // Both dividers are hidden and both buttons are forced visible and enabled, so the bar
        // shows exactly two choices.
        invitationStepSubmitBar.hideDivider();
        invitationStepSubmitBar.hideTopDivider();
        invitationStepSubmitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.yes));
        invitationStepSubmitBar.setSkipTitle(Sydalio.getStringForView(getResources(), R.string.no));
        invitationStepSubmitBar.setNextButtonVisible();
        invitationStepSubmitBar.setSkipButtonVisible();
        invitationStepSubmitBar.setNextActionViewEnabled(true);
        invitationStepSubmitBar.setSkipActionViewEnabled(true);
        // The skip button gets the same active background as a next button, so "no" looks as
        // prominent as "yes".
        invitationStepSubmitBar.setSkipButtonBackground(
                getResources().getDrawable(R.drawable.document_next_button_active),
                getResources().getColor(R.color.white));

        invitationStepSubmitBar.getNextActionView().setOnClickListener(v -> onNextClicked(v));

        // The lambda captures the initialize() parameters, not the fields, which here hold the
        // same values.
        invitationStepSubmitBar.getSkipActionView().setOnClickListener(v -> onSkipClicked(step, result, v));
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Moves to the previous step without consuming the back event.
     *
     * @return the boolean
     */
    @Override
    public boolean isBackEventConsumed() {
        // Same back rule as the other layouts: the result is dropped and the event is not
        // consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Sets callbacks.
     *
     * @param callbacks the callbacks
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
