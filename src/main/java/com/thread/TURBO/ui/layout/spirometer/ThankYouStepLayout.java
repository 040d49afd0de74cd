package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.bumptech.glide.Glide;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.TextUtils;

public class ThankYouStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.btDone)
    Button mDone;
    @BindView(R.id.copyrightText)
    TextView mCopyright;

    @BindView(R.id.tv_body)
    TextView tvBody;

    @BindView(R.id.ivCustom)
    ImageView ivCustom;

    @BindView(R.id.image)
    ImageView image;
    private Context context;

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme and
     * the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ThankYouStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for the image load in initialize().
        this.context = context;
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public ThankYouStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ThankYouStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // Casting throws ClassCastException if this layout is given a step other than
        // ThankYouStep.
        ThankYouStep thankYouStep = (ThankYouStep) step;
        StepResult stepResult = result != null ? result : new StepResult(step);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Views must be bound before any of the text calls below.
        ButterKnife.bind(this, inflater.inflate(R.layout.fragment_thank_you, this, true));
        
        // The default description, replaced below when the step supplies non-empty text.
        Sydalio.setText(mTvDesc,Sydalio.getStringForView(getResources(),R.string.activity_complete));

        if (!TextUtils.isEmpty(step.getText())) {
            // Step text is treated as HTML, so markup in it is rendered rather than shown
            // literally.
            Sydalio.setText(mTvDesc,Html.fromHtml(((ThankYouStep) step).getText()));
        }

        ThankYouStep thankYouStep1 = (ThankYouStep) step;
        if (!TextUtils.isEmpty(thankYouStep1.getCopyrightText())){
            Sydalio.setText(mCopyright,Html.fromHtml(thankYouStep1.getCopyrightText()));
        }

        // A null or empty prompt leaves tvBody as inflated.
        if (!TextUtils.isEmpty(thankYouStep1.prompt)){
            // When the prompt equals the localized completed-successfully string, the body is
            // hidden but keeps its space, because INVISIBLE is used rather than GONE.
            if (thankYouStep1.prompt.equals(Sydalio.getStringForView(getResources(),R.string.
                    activity_completed_successfully)))
                tvBody.setVisibility(INVISIBLE);
            else {
                // HTML is converted to plain text and trimmed, so markup formatting is dropped
                // from the body.
                String text = Html.fromHtml(thankYouStep1.prompt).toString().trim();
                Sydalio.setText(tvBody,text);
            }
        }

        // An image is loaded only for a non-empty URL. Otherwise ivCustom keeps its layout
        // default.
        if (!TextUtils.isEmpty(thankYouStep1.imageUrl)){
            Glide.with(context).load(Uri.parse(thankYouStep1.imageUrl)).into(ivCustom);
        }

        mDone.setOnClickListener(this);

        setFilterTouchesWhenObscured(true);
    }

    /**
     * Back saves with ACTION_PREV and a null result, then returns false so the back event is not
     * treated as consumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    /**
     * No result is recorded for this step when it is completed.
     */
    @Override
    public void onClick(View v) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
