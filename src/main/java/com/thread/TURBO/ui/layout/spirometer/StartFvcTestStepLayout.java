package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.zalsaren.spirobanksmartsdk.Device;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.SpiroData;
import com.thread.TURBO.model.SpiroReading;
import com.thread.TURBO.model.SpiroResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.SpiroMeterCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;

/**
 * Step layout for the FVC blow. It redraws two bars from SpiroData events and saves the step one
 * second after a SpiroResult event arrives.
 */
public class StartFvcTestStepLayout extends RelativeLayout implements StepLayout {
    private StepCallbacks callbacks;
    private Step step;
    private StepResult result;
    @BindView(R.id.imgTarget)
    ImageView imgTarget;

    @BindView(R.id.imgActual)
    ImageView imgActual;

    @BindView(R.id.blow)
    TextView mBlowTv;

    private SpiroMeterCallback meterCallback;
    private Handler handler;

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
    public StartFvcTestStepLayout(Context context, AttributeSet attrs) {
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
    public StartFvcTestStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public StartFvcTestStepLayout(Context context) {
        super(context);
    }

    /**
     * Posted on the meter handler after a final result, so the quality message stays visible for a
     * second before moving on.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            saveStep();
        }
    };

    /**
     * Called once per SpiroData event while this layout is registered. It resizes both bars in
     * place and needs initialize() to have bound the views first.
     */
    @Subscribe
    public void onEvent(SpiroData spiroData) {
        LogExt.d("MIR","target : "+spiroData.getTarget()+"actual : "+spiroData.getActual());
        float expected = spiroData.getTarget();

//        height = percentage/100 * spiro_test_box_height



        int px;
        // Bar height in dp at 100 percent. Values above 100 make the bar taller than this box, and
        // negative values are not clamped.
        float maxHeight = 200;
        float target = expected;
        float actual = spiroData.getActual();

        // Percent to pixels. For example, target 50 at density 2.0 gives round(0.5 * 200 * 2.0) =
        // 200 px.
        px = Math.round((target/100) * maxHeight * this.getResources().getDisplayMetrics().density);
        // Changing the height on the existing params has no visible effect until requestLayout()
        // runs.
        imgTarget.getLayoutParams().height = px;
        imgTarget.requestLayout();

        px = Math.round((actual/100) * maxHeight * this.getResources().getDisplayMetrics().density);
        imgActual.getLayoutParams().height = px;
        imgActual.requestLayout();

        Sydalio.setText(mBlowTv,Sydalio.getStringForView(MainApp.appContext.getResources(),
                R.string.test_in_progress));
    }

    /**
     * Final reading for one blow. It appends to the step result, shows the quality message,
     * schedules the save and stops listening for further events.
     */
    @Subscribe
    public void onEvent(SpiroResult spiroResult) {
        LogExt.d("MIR","Final Result : "+spiroResult.getResult());

        // Repeat blows accumulate in one result separated by "|". For example, a first "A" and
        // then "B" gives "A|B". The first blow is stored without a separator.
        if (result.getResult() != null) {
            result.setResult(result.getResult().toString() + "|" + spiroResult.getResult());
        } else {
            result.setResult(spiroResult.getResult());
        }

        // The raw result string is parsed as JSON into SpiroReading. A string that is not valid
        // JSON makes Gson throw here, after the result has already been stored.
        SpiroReading spiroReading = new Gson().fromJson(spiroResult.getResult(), SpiroReading.class);
        Sydalio.setText(mBlowTv,spiroReading.qualityMessage);
        // Needs the handler taken from meterCallback in initialize(). The delay is in
        // milliseconds.
        handler.postDelayed(runnable,1000);
        // Unregistering after scheduling means further events for this blow no longer reach this
        // layout. The pending save still runs.
        meterCallback.unRegisterEvent(this);
    }

    /**
     * Always moves forward with the accumulated result. It relies on setCallbacks() having been
     * called before the delayed runnable fires.
     */
    private void saveStep() {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A fresh StepResult is created when none is passed, so onEvent(SpiroResult) can always
        // read this.result.
        this.result = result != null ? result : new StepResult(step);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates into this view and binds the annotated fields. Every field access below depends
        // on this running first.
        ButterKnife.bind(this, inflater.inflate(R.layout.layout_spiro_start_test, this, true));

        // This checks the original parameter, not this.result, so the "blow again" text shows only
        // when a previous result was passed in.
        if (result!=null){
            Sydalio.setText(mBlowTv,Sydalio.getStringForView(MainApp.appContext.getResources(),R.string.blow_again));
        }

        // The hosting context supplies the event registration and the handler. The lines that
        // follow use meterCallback without a null check.
        if (getContext() instanceof SpiroMeterCallback) {
            meterCallback = (SpiroMeterCallback) getContext();
        }
        meterCallback.registerEvent(this);
        handler = meterCallback.getHandler();
        EventBus.getDefault().post(Device.TestType.Fvc);
        // Touches are ignored while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (meterCallback != null) {
            meterCallback.unRegisterEvent(this);
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
