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
 * Step layout for the PEF/FEV1 blow. It shares the layout resource and event flow of the FVC
 * layout and also exposes a click handler that saves immediately.
 */
public class StartPefTestStepLayout extends RelativeLayout implements StepLayout,
        View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;
    private StepResult result;
    @BindView(R.id.imgTarget)
    ImageView imgTarget;

    @BindView(R.id.imgActual)
    ImageView imgActual;

    @BindView(R.id.blow)
    TextView mBlow;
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
    public StartPefTestStepLayout(Context context, AttributeSet attrs) {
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
    public StartPefTestStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public StartPefTestStepLayout(Context context) {
        super(context);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            saveStep();
        }
    };

    /**
     * Called for each SpiroData event while registered. It resizes the target and actual bars from
     * percentages.
     */
    @Subscribe
    public void onEvent(SpiroData spiroData) {
        LogExt.d("MIR", "target : " + spiroData.getTarget() + "actual : " + spiroData.getActual());
        float expected = spiroData.getTarget();

//        height = percentage/100 * spiro_test_box_height


        int px;
        // Bar height in dp at 100 percent. Values are not clamped, so 150 percent draws 300 dp.
        float maxHeight = 200;
        float target = expected;
        float actual = spiroData.getActual();

        // For example, target 25 at density 3.0 gives round(0.25 * 200 * 3.0) = 150 px.
        px = Math.round((target / 100) * maxHeight * this.getResources().getDisplayMetrics().density);
        imgTarget.getLayoutParams().height = px;
        imgTarget.requestLayout();

        px = Math.round((actual / 100) * maxHeight * this.getResources().getDisplayMetrics().density);
        imgActual.getLayoutParams().height = px;
        imgActual.requestLayout();

        Sydalio.setText(mBlow, Sydalio.getStringForView(MainApp.appContext.getResources(),
                R.string.test_in_progress));
    }

    /**
     * Final reading. It appends to the step result, shows the quality message, saves after one
     * second and stops receiving events.
     */
    @Subscribe
    public void onEvent(SpiroResult spiroResult) {
        LogExt.d("MIR", "Final Result : " + spiroResult.getResult());

        // Results from repeated blows are joined with "|". For example, "A" and then "B" becomes
        // "A|B".
        if (result.getResult() != null) {
            result.setResult(result.getResult().toString() + "|" + spiroResult.getResult());
        } else {
            result.setResult(spiroResult.getResult());
        }

        // Gson throws on malformed JSON. By that point the raw string is already in the result.
        SpiroReading spiroReading = new Gson().fromJson(spiroResult.getResult(), SpiroReading.class);
        Sydalio.setText(mBlow, spiroReading.qualityMessage);
        // The one-second delay keeps the quality message on screen before the step advances.
        handler.postDelayed(runnable, 1000);
        meterCallback.unRegisterEvent(this);
    }

    private void saveStep() {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // Guarantees a non-null result for the append logic in onEvent(SpiroResult).
        this.result = result != null ? result : new StepResult(step);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Binding must come before the text set on the next line and before any event handler
        // touches the views.
        ButterKnife.bind(this, inflater.inflate(R.layout.layout_spiro_start_test, this, true));
        // Unlike the FVC layout, this text is set on every initialize, whether or not a prior
        // result exists.
        Sydalio.setText(mBlow, Sydalio.getStringForView(MainApp.appContext.getResources(),
                R.string.blow_again));

        // The host context must implement SpiroMeterCallback. The lines that follow use it without
        // a null check.
        if (getContext() instanceof SpiroMeterCallback) {
            meterCallback = (SpiroMeterCallback) getContext();
        }
        meterCallback.registerEvent(this);
        handler = meterCallback.getHandler();
        EventBus.getDefault().post(Device.TestType.PefFev1);
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Saves the current result right away and goes to the next step, bypassing the delayed save.
     */
    @Override
    public void onClick(View view) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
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
