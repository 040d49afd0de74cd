/*
 * Connects the four views of the daily summary layout to DailySummaryStepLayout's fields, looking
 * each one up by id in source. findRequiredViewAsType throws when a view is missing or has another
 * type. ButterKnife.bind in the layout's initialize creates this binding.
 */
package com.thread.TURBO.ui.layout.dailysummary;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class DailySummaryStepLayout_ViewBinding implements Unbinder {
    public DailySummaryStepLayout_ViewBinding(DailySummaryStepLayout target, View source) {
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.time_list, "field 'listView'", ListView.class);
        target.mBtNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtNext'", Button.class);
        target.mCopyright = Utils.findRequiredViewAsType(source, R.id.copyrightText, "field 'mCopyright'", TextView.class);
    }

    /**
     * Clears nothing, so the layout's fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
