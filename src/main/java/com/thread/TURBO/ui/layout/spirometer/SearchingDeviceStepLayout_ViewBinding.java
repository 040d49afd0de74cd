package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import binding.ViewFinder;

public class SearchingDeviceStepLayout_ViewBinding implements Unbinder
{
	/**
	 * Binds the sync icon by id and type.
	 */
	public SearchingDeviceStepLayout_ViewBinding(SearchingDeviceStepLayout target, View source)
	{
		target.mIvSync = ViewFinder.findViewAsType(source, R.id.iv_syncing, "field 'mIvSync'", ImageView.class);
	}
}
