package com.thread.TURBO.ui.layout;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class SearchingDocumentStepLayout_ViewBinding implements Unbinder {

    public SearchingDocumentStepLayout_ViewBinding(SearchingDocumentStepLayout layout, View view) {
        // Throws if the view has no iv_syncing child, so a layout without it fails when the view
        // is bound.
        layout.mIvSync = Utils.findRequiredViewAsType(view,
                R.id.iv_syncing, "field 'mIvSync'", ImageView.class);
    }

    @Override
    public void unbind() {
        // No reference to the target is kept, so there is nothing to release.
    }
}
