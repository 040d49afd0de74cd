/*
 * ButterKnife binding for ThankYouStepLayout that fills its six view fields from the
 * fragment_thank_you layout inflated in initialize.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class ThankYouStepLayout_ViewBinding implements Unbinder {
    public ThankYouStepLayout_ViewBinding(ThankYouStepLayout target, View source) {
        // Every id must exist with the matching widget type or the lookup throws, so removing a
        // view from the layout also means removing its field and its line here.
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mDone = Utils.findRequiredViewAsType(source, R.id.btDone, "field 'mDone'", Button.class);
        target.mCopyright = Utils.findRequiredViewAsType(source, R.id.copyrightText, "field 'mCopyright'" , TextView.class);
        target.tvBody = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tvBody'", TextView.class);
        target.ivCustom = Utils.findRequiredViewAsType(source, R.id.ivCustom, "field 'ivCustom'" , ImageView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'" , ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
