/*
 * Shows the screen for a connected spirometer. initialize inflates layout_device_connected into
 * this view, binds the next button through the matching view binding, and fills tv_smart from an
 * HTML-formatted string resource. onClick forwards ACTION_NEXT with this step and a null result to
 * the callbacks, so setCallbacks must run before the button can be used. Back presses are not
 * handled here: isBackEventConsumed saves nothing and returns false.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class DeviceConnectedStepLayout extends RelativeLayout implements StepLayout,View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;

    /**
     * Filled by ButterKnife.bind in initialize and null until then.
     */
    @BindView(R.id.btn_next)Button mBtNext;

    public DeviceConnectedStepLayout(Context context) {
        super(context);
    }

    public DeviceConnectedStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceConnectedStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult(step);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_connected, this, true);
        // Binding must follow the inflate, since btn_next exists only once the layout is attached
        // to this view.
        ButterKnife.bind(this, view);
        mBtNext.setOnClickListener(this);
        // Sydalio.getStringForView fetches the string resource, which is parsed as HTML before being set on the
        // text view.
        Sydalio.setText((TextView)findViewById(R.id.tv_smart), Html.fromHtml(Sydalio.getStringForView(getContext ().getResources (), R.string.spiro_device_connected)));
        // Drops touches delivered while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Saves no result; callbacks must already have been supplied through setCallbacks.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
