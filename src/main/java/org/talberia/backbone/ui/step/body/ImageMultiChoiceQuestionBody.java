/*
 * Lets the user pick any number of image options for a question step and reports the picks as an
 * array result. The constructor casts the step to a question step with an image answer format,
 * seeds the selection set from any earlier result and reads not-blank data checks into hard and
 * soft flags. getBodyView builds a grid of tappable images, each image id equal to its option
 * index, and the static dispatchOptionClick toggles a value in the shared set and its highlight.
 * getStepResult and getBodyAnswerState then read that same set, so they reflect every tap made
 * since construction.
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

public class ImageMultiChoiceQuestionBody<T> implements StepBody
{
    private QuestionStep step;
    private StepResult<T[]> result;
    private Option<T>[] options;
    /**
     * Values chosen so far; being a set, a previous result holding repeated values collapses to
     * one entry each, and the click handler can toggle a value by testing membership.
     */
    private Set<T> currentSelected;
    private ImageAnswerFormat format;
    /**
     * True when the last HARD not-blank check in the list has an empty value; getBodyAnswerState
     * then rejects an empty selection.
     */
    private boolean softNotempty = false;
    private boolean hardNotempty = false;
    String hardId = "";
    String softId = "";
    String showMassage;
    boolean isMessageEnabled = false;

    List<DataEditChecks> dataEditChecks;
    boolean isPopUpDisplay = false;
    boolean dataconfigurecheck;

    @SuppressWarnings("unchecked")
    public ImageMultiChoiceQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep)step;
        // A missing result is replaced with a fresh one for this step, so getStepResult always has
        // an object to fill.
        this.result = (result != null) ? result : new StepResult<>(step);

        // The casts throw ClassCastException unless the step is a QuestionStep whose answer format
        // is an ImageAnswerFormat.
        this.format = (ImageAnswerFormat) this.step.getAnswerFormat();
        this.options = format.getOptions();
        this.currentSelected = new HashSet<>();

        // results is the previous user result, lets use that to fill up already selected choices
        T[] objectStepResult = this.result.getResult();
        if (objectStepResult != null)
        {
            List<T> previousResult = Arrays.asList(objectStepResult);
            this.currentSelected.addAll(previousResult);
        }

        if (this.step.isMessageEnabled()) {

            this.isMessageEnabled = this.step.isMessageEnabled();
            this.showMassage = step.getAddMessage();
        }

        this.dataEditChecks = this.step.getDataEditChecks();
        this.dataconfigurecheck = this.step.isDataconfigurecheck();
        if (dataconfigurecheck)
        {
            // dataEditChecks must be non-null whenever dataconfigurecheck is true. Each matching
            // entry overwrites the flag and id of its kind, so with several HARD or SOFT not-blank
            // checks the last one in the list wins; entries of other types leave them untouched.
            for (DataEditChecks sofChecks : dataEditChecks) {

                if (sofChecks.check.equalsIgnoreCase("HARD")) {

                    if (sofChecks.type != null && !sofChecks.type.isEmpty()) {

                        if (sofChecks.type.equalsIgnoreCase("NOT_BLANK")) {

                            // The flag comes from whether the check's value string is empty, not
                            // from the current answer; the answer itself is tested later in
                            // getBodyAnswerState.
                            hardNotempty = sofChecks.value.isEmpty();
                            hardId = sofChecks.id;
                        }
                    }
                }

                if (sofChecks.check.equalsIgnoreCase("SOFT")) {

                    if (sofChecks.type != null && !sofChecks.type.isEmpty()) {

                        if (sofChecks.type.equalsIgnoreCase("NOT_BLANK")) {

                            softNotempty = sofChecks.value.isEmpty();
                            softId = sofChecks.id;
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
    public View getBodyView(int answerFormatType,
            LayoutInflater inflater,
            ViewGroup parent)
    {
        // Builds the default or compact view first, then replaces its layout params with full
        // parent width, content height and side margins from dimension resources.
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

    @SuppressWarnings("unchecked")
    @Override
    public StepResult<T[]> getStepResult(boolean skipped)
    {
        // Handle the skip case
        if (skipped)
        {
            // Clearing the set also drops the highlight for any view built later, since
            // initViewDefault reads the same set.
            currentSelected.clear();
        }

        // The array's order follows HashSet iteration, not the order of the options.
        result.setResult((T[]) currentSelected.toArray());

        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState()
    {
        // A non-empty selection is always valid; only an empty one is checked further.
        if (currentSelected.isEmpty())
        {
            if (!dataconfigurecheck) {
                return new BodyAnswer(hardId, false, R.string.rsb_invalid_answer_image_choice);
            } else {

                // HARD is tested before SOFT; if data checks are on but neither flag is set,
                // control falls through and the empty selection is reported valid.
                if (hardNotempty) {

                    return new BodyAnswer("HARD", false, R.string.rsb_hard_not_empty_data_check);
                } else if (softNotempty) {
                    return new BodyAnswer(softId, "SOFT", false, R.string.rsb_soft_not_empty_data_check);
                }
            }
        }

        return BodyAnswer.VALID;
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

        // For example, a 1080 px wide screen gives 810 px; 3 options in the 4-column grid get 270
        // px each, the Vertical grid gives each image 810, and with no options the divisor is
        // clamped to 1 instead of 0. The parent's context must be an Activity for imageWidth's
        // cast.
        int width = imageWidth(parent.getContext())
                / Math.max(1, Math.min(options.length, wrapper.getColumnCount()));

        for (int i = 0; i < options.length; i++)
        {
            Option<T> option = options[i];

            ImageView imageView = (ImageView) inflater.inflate(R.layout.rsb_item_image, wrapper, false);
            // Every image gets the same width, three quarters of the screen shared among the
            // columns in use, and its own height.
            LinearLayout.LayoutParams compParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Defining margins between images
            compParams.setMargins(15, 0, 15, 10);
            imageView.setLayoutParams(compParams);

            // Options without an image name fall back to the asset named icon; when loading
            // returns null the view keeps what the inflated layout shows.
            if (option.getImageName() != null) {

                Drawable xyz = ResUtils.getDrawableFromAssets(parent.getContext(), option.getImageName());
                if (xyz != null)
                    imageView.setImageDrawable(xyz);

            } else {

                Drawable xyz = ResUtils.getDrawableFromAssets(parent.getContext(), "icon");
                if (xyz != null)
                    imageView.setImageDrawable(xyz);
            }

            // The id equals the option index and the image is child i of the grid, because images
            // are added in order and nothing else joins the grid; the highlight below and
            // dispatchOptionClick look the view up by this id.
            imageView.setId(i);
            imageView.setOnClickListener(new ImageMultiChoiceClickListener(this, wrapper, option, resources, inflater));

            // With the static flag set the image is disabled, so taps do not reach the listener
            // and the selection cannot change.
            if (PinCodeActivity.isDisableQuestion) {

                imageView.setEnabled(false);
            }

            wrapper.addView(imageView);

            // Restores the highlight for values already in the set, such as those from a previous
            // result passed to the constructor.
            if (currentSelected.contains(option.getValue()))
            {
                wrapper.getChildAt(imageView.getId())
                        .setBackgroundColor(resources.getColor(R.color.rsb_warm_gray));
            }
        }

        container.addView(wrapper);
        return container;
    }

    /**
     * A tap on an option's image adds its value to the answer or takes it out, and the highlight
     * follows.
     */
    @SuppressWarnings("unchecked")
    static void dispatchOptionClick(ImageMultiChoiceQuestionBody body, GridLayout wrapper, Option option,
                                    Resources resources, LayoutInflater inflater, View v) {
        // The id is the option index, so this resolves to the tapped image itself.
        View view = wrapper.getChildAt(v.getId());

        // The value alone decides the toggle, so two options with equal values share one set entry
        // while only the tapped image changes colour.
        if (body.currentSelected.contains(option.getValue()))
        {
            body.currentSelected.remove(option.getValue());
            view.setBackgroundColor(resources.getColor(android.R.color.transparent));

        } else
        {

            body.currentSelected.add(option.getValue());
            view.setBackgroundColor(resources.getColor(R.color.rsb_warm_gray));
        }

        // The option's own message pops up on every tap, whether the tap selected or deselected
        // it.
        if(option.isMessageEnabled()) {

            ViewUtils.showPopUpDialog(inflater.getContext(), option.getMessageContent()).show();
        }
    }

    /**
     * Returns the drawable's own height when it is narrower than three quarters of the screen, the
     * WRAP_CONTENT constant otherwise, and 0 when the asset cannot be loaded; e.g. on a 1080 px
     * screen a 600 x 400 image gives 400 and a 900 px wide one gives WRAP_CONTENT.
     */
    private int imageHeight(Context context, Option<T> option) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int maxWidth = width * 3 / 4; // setting image width wrt to screen
        int height = 0;

        Drawable drawable = ResUtils.getDrawableFromAssets(context, option.getImageName());
        if (drawable == null)
            return height;

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        if (imageWidth < maxWidth) {

            height = imageHeight;

        } else {

            height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
