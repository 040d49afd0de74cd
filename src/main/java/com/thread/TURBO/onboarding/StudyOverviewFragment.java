/*
 * Shows a study overview screen with a title in a TextView and an HTML body in a LocalWebView,
 * which is added to the layout's root LinearLayout. newInstance puts the title and a details
 * string into the argument bundle, and onCreate copies them into fields. Both fields are set only
 * when the fragment is built through newInstance. onCreateView asks the resource manager to turn
 * details into a file path, reads that file's HTML, and loads it into the web view.
 */
package com.thread.TURBO.onboarding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.Util;

import org.talberia.backbone.ui.views.LocalWebView;

public class StudyOverviewFragment extends Fragment {

  /**
   * Read from the arguments in onCreate and used in onCreateView; null if the fragment was created
   * without arguments.
   */
  private String title;
  private String details;

  /**
   * Create an instance of the fragment
   * @return an instance of the fragment
   */
  public static StudyOverviewFragment newInstance(String title, String details) {
    StudyOverviewFragment fragment = new StudyOverviewFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("details", details);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      title = getArguments().getString("title");
      details = getArguments().getString("details");
    }
  }

  @SuppressLint("SetJavaScriptEnabled") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_study_overview, container, false);

    LinearLayout wrapperView = (LinearLayout) view.findViewById(R.id.rootView);
    TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
    // String.valueOf turns a null title into the text "null" instead of passing null on.
    Sydalio.setText(titleView, String.valueOf(title));

    // The web view is built in code rather than inflated, and it is appended after the views the
    // layout already holds, so it sits below the title.
    LocalWebView webView = new LocalWebView(container.getContext());
    String filePath = MainApp.storageManager.getResourceManager().generateAbsolutePath(getActivity(), 0,
        details);

    webView.setCustomChromeClient(getActivity());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(true);
    // The HTML is passed in as a string with a base URL inside android_asset/html, so relative
    // references in the page resolve against that assets folder.
    webView.loadDataWithBaseURL("file:///android_asset/html/quillEditorCustomScript.js",
        Util.readHtml(filePath), "text/html", "UTF-8", null);
    // The localization hook is attached only when localization is enabled; otherwise the page is
    // shown as loaded.
    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
      Sydalio.attachToWebView(webView);
    }

    wrapperView.addView(webView);
    return view;
  }

}
