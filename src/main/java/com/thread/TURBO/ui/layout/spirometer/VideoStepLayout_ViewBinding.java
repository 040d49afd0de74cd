/*
 * ButterKnife binding for VideoStepLayout; it fills the next button and the WebView, found under
 * id iv_video, from layout_spirometer_video.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class VideoStepLayout_ViewBinding implements Unbinder {
    public VideoStepLayout_ViewBinding(VideoStepLayout target, View source) {
        // Either lookup throws at bind time if its view is missing.
        target.mBtNext = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'mBtNext'", Button.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {

    }
}
