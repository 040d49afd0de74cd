/*
 * Declares the sharing presenter: it reads the sharing data and its option map using a Context,
 * and starts a share for a chosen option string.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import android.content.Context;

import com.thread.TURBO.model.LearnModel;

import java.util.Map;

import mvp.BasePresenter;

public interface SpreadWordPresenter extends BasePresenter<SpreadWordView> {
    void handleShare(String option, Context context);

    Map<String, LearnModel.SocialSharing.SharingOptions> getSharingOptions(Context context);

    LearnModel.SocialSharing getSocialSharing(Context context);
}
