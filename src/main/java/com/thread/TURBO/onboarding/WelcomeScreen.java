/*
 * Shows a welcome screen with a study name, an optional description and a tappable email-consent
 * text. newInstance passes the title and description through the arguments, and onCreate reads
 * them back. onCreateView binds the three TextViews with ButterKnife before filling them. A tap on
 * the consent text goes through onClick to ConsentFormUtils.emailConsent.
 */
package com.thread.TURBO.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.ConsentFormUtils;

public class WelcomeScreen extends Fragment implements View.OnClickListener {

  private String title;
  private String description;
  /**
   * The three views are assigned by ButterKnife.bind in onCreateView and are null before that
   * call.
   */
  @BindView(R.id.tvEmailConsent) TextView tvEmailConsent;
  @BindView(R.id.tvStudyName) TextView mTvStudyName;
  @BindView(R.id.tvStudyDesc) TextView mTvStudyDesc;

  /**
   * Create an instance of the fragment
   * @return an instance of the fragment
   */
  public static WelcomeScreen newInstance(String title, String desc) {
    WelcomeScreen fragment = new WelcomeScreen();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("desc", desc);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      title = getArguments().getString("title");
      description = getArguments().getString("desc");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_welcome, container, false);
    // Binding must come before the setText calls, because it is what assigns the TextView fields
    // those calls use.
    ButterKnife.bind(this, view);
    Sydalio.setText(mTvStudyName, title);
    // When no description was passed, mTvStudyDesc keeps whatever text the layout gives it.
    if (description != null) {
      Sydalio.setText(mTvStudyDesc, description);
    }
    tvEmailConsent.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View v) {
    // Only the consent view has this listener, but the id check keeps any other view that shares
    // the listener from sending the email.
    if (v.getId() == R.id.tvEmailConsent) {
      ConsentFormUtils.emailConsent(getContext());
    }
  }
}
