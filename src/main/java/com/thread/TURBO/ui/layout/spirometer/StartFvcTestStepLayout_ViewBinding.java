/*
 * ButterKnife binding for StartFvcTestStepLayout; ButterKnife.bind finds this class by name and
 * runs its constructor on the layout inflated in initialize.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class StartFvcTestStepLayout_ViewBinding implements Unbinder {
    public StartFvcTestStepLayout_ViewBinding(StartFvcTestStepLayout target, View source) {
        // Each lookup throws if its id is missing or holds another widget type, so
        // layout_spiro_start_test must contain imgActual, imgTarget and blow.
        target.imgActual = Utils.findRequiredViewAsType(source, R.id.imgActual, "field 'imgActual'", ImageView.class);
        target.imgTarget = Utils.findRequiredViewAsType(source, R.id.imgTarget, "field 'imgTarget'", ImageView.class);
        target.mBlowTv = Utils.findRequiredViewAsType(source, R.id.blow, "field 'mBlowTv'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
