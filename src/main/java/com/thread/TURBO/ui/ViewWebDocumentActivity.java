package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a piece of HTML (such as a consent section's "learn more" text) under a title.
 */
public class ViewWebDocumentActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";

    public static Intent newIntentForContent(Context context, String title, String content) {
        return new Intent(context, ViewWebDocumentActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONTENT, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title extra sets a null title.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The WebView is the whole content view; no layout file is inflated.
        WebView webView = new WebView(this);
        // The base URL is null, so relative links and images in the HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_CONTENT), "text/html", "UTF-8", null);
        setContentView(webView);
    }
}
