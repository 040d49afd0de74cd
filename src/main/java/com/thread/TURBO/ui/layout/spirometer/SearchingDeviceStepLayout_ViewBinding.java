/*
 * Binds the sync ImageView of SearchingDeviceStepLayout by id; findRequiredViewAsType raises an
 * error naming mIvSync if the view is missing, and unbind does nothing.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class SearchingDeviceStepLayout_ViewBinding implements Unbinder
{
	public SearchingDeviceStepLayout_ViewBinding(SearchingDeviceStepLayout target, View source)
	{
		target.mIvSync = Utils.findRequiredViewAsType(source, R.id.iv_syncing, "field 'mIvSync'", ImageView.class);
	}

	@Override
	public void unbind()
	{
	}
}
