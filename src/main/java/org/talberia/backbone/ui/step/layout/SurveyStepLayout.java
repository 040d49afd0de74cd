package org.talberia.backbone.ui.step.layout;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.talberia.backbone.R;
import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.body.BodyAnswer;
import org.talberia.backbone.ui.step.body.StepBody;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows a question: its title and text above the body that its answer format names. Next takes
 * the body's answer once the body finds it valid; a soft data check may be passed after
 * confirming, a hard one or an invalid answer is refused with its message. An optional step can
 * be skipped.
 */
public class SurveyStepLayout extends FixedSubmitBarLayout {

    private QuestionStep step;

    private StepBody stepBody;

    private StepCallbacks callbacks;

    public SurveyStepLayout(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.rsb_step_layout_survey;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        // The body is created first because its view and answer drive the rest of the layout.
        stepBody = createStepBody(this.step, result);

        setText(R.id.rsb_survey_title, step.getTitle(), step.isUseHtml());
        // Only the formatted body is shown here, with no fallback to the step text.
        setText(R.id.rsb_survey_text, step.getFormattedBody(), true);
        setText(R.id.rsb_copyright_text, step.getCopyrightText(), true);
        setText(R.id.rsb_footer_text, step.getCustomFooterText(), true);

        ViewGroup container = findViewById(R.id.rsb_survey_content_container);
        View body = stepBody.getBodyView(StepBody.VIEW_TYPE_DEFAULT, LayoutInflater.from(getContext()), container);
        if (body != null) {
            container.addView(body);
        }

        submitBar.setPositiveAction(v -> onNextClicked());
        // Only optional steps get a skip action. Skip saves a result with a null answer.
        if (step.isOptional()) {
            submitBar.setNegativeTitle(R.string.skip_this_question);
            submitBar.setNegativeAction(v -> onComplete(stepBody.getStepResult(true)));
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back saves the body's current answer without validating it.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepBody.getStepResult(false));
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected void onNextClicked() {
        BodyAnswer answer = stepBody.getBodyAnswerState();
        // A null answer state counts as valid.
        if (answer == null || answer.isValid()) {
            onComplete(stepBody.getStepResult(false));
            return;
        }
        String message = answer.getString(getContext());
        // A soft check lets the participant continue. The result then records the check's id, type
        // and message. Cancel stays on the step.
        if (BodyAnswer.SOFTMESSAGE.equals(answer.getMessageType())) {
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton(R.string.label_continue, (dialog, which) -> {
                        StepResult result = stepBody.getStepResult(false);
                        result.setDataChecks(new ArrayList<>(Collections.singletonList(
                                new Datacheck(answer.getId(), BodyAnswer.SOFTMESSAGE, message))));
                        onComplete(result);
                    })
                    .setNegativeButton(R.string.label_cancel, null)
                    .show();
        } else if (BodyAnswer.HARDMESSAGE.equals(answer.getMessageType())) {
            // A hard check only informs. OK dismisses the dialog and the step stays open.
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton(R.string.rsb_ok, null)
                    .show();
        } else {
            // Any other invalid answer shows a short toast and stays on the step.
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onComplete(StepResult result) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    private void setText(int id, String text, boolean html) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(html ? Html.fromHtml(text) : text);
        }
    }

    /**
     * The body class must have a public (Step, StepResult) constructor. Reflection failures and a
     * null body class are rethrown as RuntimeException naming the question type.
     */
    private static StepBody createStepBody(QuestionStep step, StepResult result) {
        Class<?> bodyClass = step.getAnswerFormat().getQuestionType().getStepBodyClass();
        try {
            return (StepBody) bodyClass.getConstructor(Step.class, StepResult.class).newInstance(step, result);
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new RuntimeException("No step body for " + step.getAnswerFormat().getQuestionType(), e);
        }
    }
}
