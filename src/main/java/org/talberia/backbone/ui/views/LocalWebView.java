package org.talberia.backbone.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view for the study's own HTML that tells its owner when the page has loaded, its title,
 * and when a page element goes full screen.
 */
public class LocalWebView extends WebView {

    private LocalWebViewCallbacks callbacks;

    public LocalWebView(Context context) {
        this(context, null);
    }

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Page-finished events come from this client. Title and full-screen events arrive only
        // after setCustomChromeClient is called.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Callbacks may be unset. Events are then dropped.
                if (callbacks != null) {
                    callbacks.onPageDataLoaded();
                }
            }
        });
    }

    public void setCallbacks(LocalWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Shows a page element that goes full screen (e.g. a video) over the activity's window.
     */
    public void setCustomChromeClient(Activity activity) {
        // The client holds the activity to reach its window.
        setWebChromeClient(new WebChromeClient() {
            private View customView;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callbacks != null) {
                    callbacks.onTitleLoaded(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The view is kept so that hiding removes the same view from the decor view.
                customView = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                if (callbacks != null) {
                    callbacks.onShowCustomView();
                }
            }

            @Override
            public void onHideCustomView() {
                // Hiding without an earlier show only notifies the callbacks.
                if (customView != null) {
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
                    customView = null;
                }
                if (callbacks != null) {
                    callbacks.onHideCustomView();
                }
            }
        });
    }

    public interface LocalWebViewCallbacks {

        void onPageDataLoaded();

        void onTitleLoaded(String title);

        void onShowCustomView();

        void onHideCustomView();
    }
}
