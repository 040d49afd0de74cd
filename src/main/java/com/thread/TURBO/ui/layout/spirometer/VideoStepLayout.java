package com.thread.TURBO.ui.layout.spirometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Shows an instruction page in a WebView and moves on when Next is tapped, recording no result.
 */
public class VideoStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {


    private StepCallbacks callbacks;
    private Step step;
    @BindView(R.id.next_btn)
    Button mBtNext;

    @BindView(R.id.iv_video)
    WebView webView;

    /**
     * Resolved as the view is constructed, using the spirometer video string, and overridden in
     * initialize() for the PEF maneuver step.
     */
    private String url = Sydalio.getStringForView(getResources(),R.string.url_spirometer_video);

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme and
     * the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public VideoStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public VideoStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public VideoStepLayout(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = result != null ? result : new StepResult(step);

        // Compares the step's title resource id, so only a step titled pef_maneuver switches to
        // the PEF page.
        if (step.getStepTitle() == R.string.pef_maneuver){
            url = Sydalio.getStringForView(getResources(),R.string.url_pef_maneuver);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ButterKnife.bind(this, inflater.inflate(R.layout.layout_spirometer_video, this, true));

        // JavaScript is enabled before loadUrl so the loaded page runs its scripts from the start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        mBtNext.setOnClickListener(this);

        setFilterTouchesWhenObscured(true);
    }

    /**
     * Saves with ACTION_PREV and no result. Returning false leaves the back event unconsumed.
     */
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
    public View getLayout() {
        return this;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
