/*
 * Fills ThankyouStepLayout's progress, image and title fields by id from the given view; each
 * lookup requires the view to exist, the last two are type-checked, and unbind does nothing.
 */
package com.thread.TURBO.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class ThankyouStepLayout_ViewBinding implements Unbinder {
	public ThankyouStepLayout_ViewBinding(ThankyouStepLayout layout, View view) {
		layout.mProgressBar = Utils.findRequiredView(view, R.id.progress,"field 'mProgressBar'");
		layout.mImage = Utils.findRequiredViewAsType(view, R.id.image, "field 'mImage'", ImageView.class);
		layout.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
	}
	
	@Override
	public void unbind() {
	
	}
}
