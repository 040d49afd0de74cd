/*
 * Loads the social sharing section of the learn content through the app's storage manager, caches
 * it, and serves its summary and option map. Both getters fill the same cache, so whichever runs
 * first does the load. handleShare turns a chosen option's display text into an Android intent and
 * starts it.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LearnModel;

import java.util.Map;

import org.talberia.backbone.utils.TextUtils;

public class SpreadWordPresenterImpl implements SpreadWordPresenter {

    private SpreadWordView view;
    private LearnModel.SocialSharing socialSharing;

    @Override
    public Map<String, LearnModel.SocialSharing.SharingOptions> getSharingOptions(Context context) {
        // The first call loads the data; later calls return the cached object even when a
        // different Context is passed.
        if (socialSharing == null) {
            LearnModel learnModel = MainApp.storageManager.getResourceManager().getLearnSections().create(context);
            socialSharing = learnModel.getSocialSharing();
        }
        return socialSharing.getSharingOptions();
    }

    @Override
    public LearnModel.SocialSharing getSocialSharing(Context context) {
        if (socialSharing == null) {
            LearnModel learnModel = MainApp.storageManager.getResourceManager().getLearnSections().create(context);
            socialSharing = learnModel.getSocialSharing();
        }
        return socialSharing;
    }

    @Override
    public void handleShare(String option, Context context) {

        Intent sendIntent;
        // Matching is on exact strings: any other text does nothing, and a null option throws
        // NullPointerException because switching on a null String does.
        switch (option) {
            case "Share via Email":
                // ACTION_SENDTO with a mailto URI and an empty address limits the chooser to email
                // apps and leaves the recipient blank.
                sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", ""));
                // Requires an "email" key in the option map; its subject becomes the message text,
                // and a missing key fails here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getSharingOptions(context).get("email").getSubject());
                context.startActivity(Intent.createChooser(sendIntent, Sydalio.getStringForView(context.getResources(),R.string.send_with)));
                break;
            case "Share via SMS":
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An "sms:" URI with no number opens a messaging app without a recipient.
                intent.setData(Uri.parse("sms:"));
                context.startActivity(intent);
                break;
            case "Share on Twitter":
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(""+ TextUtils.urlEncode("Twitter")));
                context.startActivity(twitterIntent);
                break;
        }
    }

    @Override
    public void attachView(SpreadWordView view) {
        this.view = view;
    }
}
