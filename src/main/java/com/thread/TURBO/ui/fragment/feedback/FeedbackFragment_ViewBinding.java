/*
 * Fills the summary text, question container and send button of a FeedbackFragment when
 * ButterKnife.bind runs on its root view. These lookups are optional, so an id missing from the
 * hierarchy leaves its field null instead of throwing.
 */
package com.thread.TURBO.ui.fragment.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

/**
 * Binds the views of {@link FeedbackFragment}.
 */

public class FeedbackFragment_ViewBinding implements Unbinder {

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View view) {
    target.summary = Utils.findOptionalViewAsType(view, R.id.tv_feedback_summary, "field 'summary'", TextView.class);
    target.mainContainer = Utils.findOptionalViewAsType(view, R.id.ll_container, "field 'mainContainer'", LinearLayout.class);
    target.sendBtn = Utils.findOptionalViewAsType(view, R.id.bt_send, "field 'sendBtn'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
