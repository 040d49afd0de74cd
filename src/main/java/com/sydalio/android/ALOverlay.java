/*
 * A FrameLayout subclass with no added behavior; its three constructors forward to FrameLayout, so
 * it can be built in code or inflated from XML.
 */
package com.sydalio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ALOverlay extends FrameLayout {

	public ALOverlay(Context context) {
		super(context);
	}
	
	public ALOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ALOverlay(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}

}
