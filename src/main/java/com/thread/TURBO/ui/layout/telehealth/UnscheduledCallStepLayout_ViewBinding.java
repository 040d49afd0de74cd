/*
 * Binds UnscheduledCallStepLayout's button and section fields to views of the inflated layout and
 * undoes that binding on request. All the work is done in the constructor at bind time, and unbind
 * may be called only once.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Finds the three buttons and the video section, and sends each button's clicks to target.onClick.
 * A required view missing from the layout makes Utils fail here.
 */
public class UnscheduledCallStepLayout_ViewBinding implements Unbinder {
    private UnscheduledCallStepLayout target;

    public UnscheduledCallStepLayout_ViewBinding(UnscheduledCallStepLayout target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.call_bt, "field 'mCallBt' and method 'onClick'");
        target.mCallBt = Utils.castView(view, R.id.call_bt, "field 'mCallBt'",
                Button.class);
        // DebouncingOnClickListener ignores a second click that comes before the main thread's
        // next posted task runs, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.call_physician_bt, "field 'mCallPhysicianBt' and method 'onClick'");
        target.mCallPhysicianBt = Utils.castView(view, R.id.call_physician_bt,
                "field 'mCallPhysicianBt'", Button.class);

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.call_video_bt, "field 'mVideoBt' and method 'onClick'");
        target.mVideoBt = Utils.castView(view, R.id.call_video_bt,
                "field 'mVideoBt'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The video section is only looked up and cast; it gets no click listener.
        target.videoView =
                Utils.findRequiredViewAsType(source, R.id.video_call_view,
                        "field 'videoView'",
                        LinearLayout.class);
    }

    @Override
    public void unbind() {
        UnscheduledCallStepLayout target = this.target;
        // A second call throws because the first one cleared target; clearing the fields drops the
        // layout's references to the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCallBt = null;
        target.mCallPhysicianBt = null;
        target.mVideoBt = null;
        target.videoView = null;
    }
}
