/*
 * Lets the user pick exactly one image option for a question step and reports its value as the
 * result. The constructor casts the step to a question step with an image answer format, restores
 * a previous answer only if it equals one option's value, and reads not-blank data checks into
 * soft and hard flags. getBodyView lays the options out in a grid of images whose ids are their
 * indices, and the static dispatchOptionClick stores the tapped value and repaints every
 * highlight. getStepResult and getBodyAnswerState read that same stored value, and the step-level
 * message pops up on the first tap only.
 */
package org.talberia.backbone.ui.step.body;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ImageAnswerFormat;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.model.Option;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.ViewUtils;

public class ImageSingleChoiceQuestionBody<T> implements StepBody
{
    private QuestionStep step;
    private StepResult<T> result;
    private Option<T>[] options;
    /**
     * Null until a previous answer is restored or an option is tapped; tapping a selected option
     * again does not clear it.
     */
    private T currentSelected;
    private ImageAnswerFormat format;
    boolean isMessageEnabled = false;
    String showMassage;
    List<DataEditChecks> dataEditChecks;
    /**
     * Set once the step message has been shown, so later taps on this body do not show it again.
     */
    boolean isPopUpDisplay = false;
    boolean dataconfigurecheck;
    private boolean softNotempty = false;
    private boolean hardNotempty = false;
    String softId ="";
    String hardId ="";

    @SuppressWarnings("unchecked")
    public ImageSingleChoiceQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        // A missing result is replaced with a fresh one for this step, so getStepResult always has
        // an object to fill.
        this.result = (result != null) ? result : new StepResult<T>(step);

        // The casts throw ClassCastException unless the step is a QuestionStep whose answer format
        // is an ImageAnswerFormat.
        this.format = (ImageAnswerFormat) this.step.getAnswerFormat();
        this.options = format.getOptions();

        // results is the previous user result, lets use that to fill up already selected choices
        T objectStepResult = this.result.getResult();

        if (objectStepResult != null)
        {
            // The loop has no break: if several options equal the previous value the last one
            // wins, and if none does the selection stays null and the earlier answer is dropped.
            for (Option<T> option : options) {

                if (option.getValue().equals(objectStepResult))
                {
                    this.currentSelected = (T) option.getValue();
                }
            }
        }

        if (this.step.isMessageEnabled()) {

            this.isMessageEnabled = this.step.isMessageEnabled();
            this.showMassage = step.getAddMessage();
        }

        this.dataEditChecks = this.step.getDataEditChecks();
        this.dataconfigurecheck = this.step.isDataconfigurecheck();

        if (dataconfigurecheck) {

            // dataEditChecks must be non-null whenever dataconfigurecheck is true; each matching
            // SOFT or HARD not-blank entry overwrites its flag and id, so the last one in the list
            // wins.
            for (DataEditChecks sofChecks : dataEditChecks) {

                if (sofChecks.check.equalsIgnoreCase("SOFT")) {

                    if (sofChecks.type != null && !sofChecks.type.isEmpty()) {

                        if (sofChecks.type.equalsIgnoreCase("NOT_BLANK")) {

                            // The flag comes from whether the check's value string is empty, not
                            // from the current answer, which getBodyAnswerState tests later.
                            softNotempty = sofChecks.value.isEmpty();
                            softId = sofChecks.id;
                        }
                    }
                }

                if (sofChecks.check.equalsIgnoreCase("HARD")) {

                    if (sofChecks.type != null && !sofChecks.type.isEmpty()) {

                        if (sofChecks.type.equalsIgnoreCase("NOT_BLANK")) {

                            hardNotempty = sofChecks.value.isEmpty();
                            hardId = sofChecks.id;
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getBodyView(int answerFormatType,
            Object inputData[],
            LayoutInflater inflater,
            ViewGroup parent)
    {
        return BodyViewHelper.findRootView(this, answerFormatType, inputData, inflater, parent);
    }

    @Override
    public StepResult<T> getStepResult(boolean skipped)
    {
        // Handle the skip case
        if (skipped)
        {
            // Only the result is cleared; currentSelected is kept, so a view built afterwards
            // still highlights the earlier pick.
            result.setResult(null);
        } else {
            result.setResult(currentSelected);
        }
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState()
    {
        // Any non-null selection is valid; only a missing one is checked further.
        if (currentSelected == null) {

            if (!dataconfigurecheck) {

                return new BodyAnswer(false, R.string.rsb_invalid_answer_choice);

            } else {

                // SOFT is tested before HARD here; with data checks on but neither flag set, the
                // missing answer is reported valid.
                if (softNotempty) {
                    return new BodyAnswer(softId, "SOFT", false, R.string.rsb_soft_not_empty_data_check);
                } else if (hardNotempty) {

                    return new BodyAnswer(hardId, "HARD", false, R.string.rsb_hard_not_empty_data_check);
                }
            }
        }

        return BodyAnswer.VALID;
    }

    @Override
    public View getBodyView(int answerFormatType,
            LayoutInflater inflater,
            ViewGroup parent)
    {
        // Builds the default or compact view first, then gives it full parent width, content
        // height and side margins from dimension resources.
        View rootView = getViewForType(answerFormatType, inflater, parent);

        Resources resources = parent.getResources();
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = resources
                .getDimensionPixelSize(R.dimen.rsb_margin_left);
        params.rightMargin = resources
                .getDimensionPixelSize(R.dimen.rsb_margin_right);
        rootView.setLayoutParams(params);
        return rootView;
    }

    private View getViewForType(
            int answerFormatType,
            LayoutInflater inflater,
            ViewGroup parent
    )
    {
        // VIEW_TYPE_COMPACT and VIEW_TYPE_DEFAULT are the StepBody constants; any other type
        // throws.
        switch (answerFormatType)
        {
            case VIEW_TYPE_COMPACT:
                return initViewCompact(inflater, parent);

            case VIEW_TYPE_DEFAULT:
                return initViewDefault(inflater, parent);

            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private View initViewDefault(
            LayoutInflater inflater,
            ViewGroup parent)
    {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setGravity(Gravity.CENTER);

        GridLayout wrapper = new GridLayout(parent.getContext());
        // The default grid is 2 rows by 4 columns; a Vertical direction switches to 8 rows and a
        // single column laid out top to bottom.
        wrapper.setRowCount(2);
        wrapper.setColumnCount(4);

        if (format.getDirection() == AnswerFormat.Direction.Vertical) {

            wrapper.setRowCount(8);
            wrapper.setColumnCount(1);
            wrapper.setOrientation(LinearLayout.VERTICAL);
        }

        Resources resources = parent.getResources();

        // Three quarters of the screen width shared by the columns in use: on a 1080 px screen, 2
        // options in the 4-column grid get 405 px each, the Vertical grid gives 810, and no
        // options clamps the divisor to 1.
        int width = imageWidth(parent.getContext())
                / Math.max(1, Math.min(options.length, wrapper.getColumnCount()));

        for (int i = 0; i < options.length; i++)
        {
            Option<T> option = options[i];
            ImageView imageView = (ImageView) inflater.inflate(R.layout.rsb_item_image, wrapper, false);
            LinearLayout.LayoutParams compParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Defining margins between images
            compParams.setMargins(15, 0, 15, 10);
            imageView.setLayoutParams(compParams);

            // With no image name nothing is loaded, so the image shows whatever the inflated
            // layout provides.
            if (option.getImageName() != null) {

                Drawable xyz = ResUtils.getDrawableFromAssets(parent.getContext(), option.getImageName());
                if (xyz!=null)
                    imageView.setImageDrawable(xyz);
            }

            // The id equals the option index and the image is child i of the grid, since images
            // are added in order; dispatchOptionClick compares views by this id.
            imageView.setId(i);
            imageView.setOnClickListener(new ImageSingleChoiceClickListener(this, option, wrapper, resources, inflater));

            // With the static flag set the image is disabled, so taps do not reach the listener
            // and the selection cannot change.
            if (PinCodeActivity.isDisableQuestion) {

                imageView.setEnabled(false);
            }

            wrapper.addView(imageView);
        }

        // the selected value is highlighted at the position of its option in the grid
        if (currentSelected != null)
        {
            for (int i = 0; i < options.length; i++)
            {
                // Every option whose value equals the selection is highlighted, not only the first
                // match.
                if (options[i].getValue().equals(currentSelected))
                {
                    wrapper.getChildAt(i)
                            .setBackgroundColor(resources.getColor(R.color.rsb_warm_gray));
                }
            }
        }

        container.addView(wrapper);

        return container;
    }

    /**
     * A tap on an option's image: its value becomes the answer and its image the only highlighted
     * one.
     */
    @SuppressWarnings("unchecked")
    static void dispatchOptionClick(ImageSingleChoiceQuestionBody body, Option option, GridLayout wrapper,
                                    Resources resources, LayoutInflater inflater, View v) {
        // The answer can only move to another value; there is no path back to null through taps.
        body.currentSelected = option.getValue();

        // This loop assumes the grid holds exactly options.length children.
        for (int i = 0; i < body.options.length; i++) {

            View view = wrapper.getChildAt(i);

            // Ids are indices, so exactly the tapped image gets the highlight and every other
            // image is reset to transparent, keeping one highlighted image at a time.
            if (view.getId() == v.getId()) {

                view.setBackgroundColor(resources.getColor(R.color.rsb_warm_gray));

            } else {

                view.setBackgroundColor(resources.getColor(android.R.color.transparent));
            }

            // The check sits inside the loop, but the flag makes the step message show once per
            // body instance, on the first tap.
            if(body.isMessageEnabled) {

                if (!body.isPopUpDisplay) {
                    ViewUtils.showPopUpDialog(inflater.getContext(), body.showMassage).show();
                    body.isPopUpDisplay = true;
                }
            }
        }
    }

    /**
     * Returns the drawable's own height when it is narrower than three quarters of the screen, the
     * WRAP_CONTENT constant otherwise, and 0 when the asset cannot be loaded; e.g. on a 1080 px
     * screen a 600 x 400 image gives 400.
     */
    private int imageHeight(Context context, Option<T> option) {

        int height = 0;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int maxWidth = width * 3 / 4; // setting image width wrt to screen

        Drawable drawable = ResUtils.getDrawableFromAssets(context, option.getImageName());

        if (drawable == null)
            return height;

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        if (imageWidth < maxWidth) {

            height = imageHeight;

        } else {

            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        return height;
    }

    /**
     * The context must be an Activity or the cast throws; the result is widthPixels * 3 / 4 in
     * integer arithmetic, e.g. 1080 gives 810.
     */
    private int imageWidth(Context context) {

        int maxWidth = 0;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;

        maxWidth = width * 3 / 4; // setting image width wrt to screen

        return maxWidth;
    }

    private View initViewCompact(
            LayoutInflater inflater,
            ViewGroup parent)
    {
        // The compact view is the default container with the step title inserted at index 0, ahead
        // of the grid.
        ViewGroup rootView = (ViewGroup) initViewDefault(inflater, parent);
        TextView compTextView = (TextView) inflater.inflate(
                R.layout.rsb_item_text_view_title_compact,
                rootView,
                false);
        Sydalio.setText(compTextView, step.getTitle());
        rootView.addView(compTextView, 0);
        return rootView;
    }
}
