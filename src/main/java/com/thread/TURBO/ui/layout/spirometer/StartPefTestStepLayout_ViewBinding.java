/*
 * ButterKnife binding for StartPefTestStepLayout; it fills the target bar, the actual bar and the
 * blow message from the inflated layout_spiro_start_test.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class StartPefTestStepLayout_ViewBinding implements Unbinder {
    public StartPefTestStepLayout_ViewBinding(StartPefTestStepLayout target, View source) {
        // Each lookup throws at bind time when its id is absent or of another widget type.
        target.imgActual = Utils.findRequiredViewAsType(source, R.id.imgActual, "field 'imgActual'", ImageView.class);
        target.imgTarget = Utils.findRequiredViewAsType(source, R.id.imgTarget, "field 'imgTarget'", ImageView.class);
        target.mBlow = Utils.findRequiredViewAsType(source, R.id.blow, "field 'mBlow'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
