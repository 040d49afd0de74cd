package org.talberia.backbone.ui.step.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.talberia.backbone.R;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

/**
 * Shows an instruction: title, image, formatted body and text, with help, copyright and footer
 * when the step has them; Next moves on.
 */
public class InstructionStepLayout extends FixedSubmitBarLayout {

    private Step step;

    private StepResult stepResult;

    private StepCallbacks callbacks;

    public InstructionStepLayout(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.rsb_step_layout_instruction;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        stepResult = result != null ? result : new StepResult<>(step);

        // The title is rendered as HTML only when the step asks for it. The other texts are always
        // rendered as HTML.
        setText(R.id.rsb_intruction_title, step.getTitle(), step.isUseHtml());
        // An empty formatted body falls back to the plain step text.
        String body = TextUtils.isEmpty(step.getFormattedBody()) ? step.getText() : step.getFormattedBody();
        setText(R.id.rsb_intruction_text, body, true);
        setText(R.id.rsb_copyright_text, step.getCopyrightText(), true);
        setText(R.id.rsb_footer_text, step.getCustomFooterText(), true);

        Drawable image = ResUtils.getDrawableFromAssets(getContext(), step.getImage());
        // The image view is changed only when the asset loads. If it doesn't load, the layout's
        // own visibility is left as it is.
        if (image != null) {
            ImageView imageView = findViewById(R.id.rsb_image_view);
            imageView.setImageDrawable(image);
            imageView.setVisibility(VISIBLE);
        }

        if (step.isHelpRequired()) {
            View help = findViewById(R.id.rsb_tv_help);
            help.setVisibility(VISIBLE);
            // Builds a new help dialog on each tap.
            help.setOnClickListener(v -> ViewUtils.showHelpDialog(getContext(),
                    getContext().getString(R.string.help), step.getHelpInformation()).show());
        }

        submitBar.setPositiveAction(v -> callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult));
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back saves the same result that Next would. Returning false lets the caller handle the
        // press.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Empty or null text hides the view. Text is set only when it will be shown.
     */
    private void setText(int id, String text, boolean html) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(html ? Html.fromHtml(text) : text);
        }
    }
}
