package sync;

import android.content.Context;

/**
 * The SDK's translation downloader for one context, as Sydalio.createDownloader hands it out.
 */
public class TranslationLoader {

    private final Context context;

    public TranslationLoader(Context context) {
        // Keeps the application context, so holding the loader keeps no activity alive.
        this.context = context.getApplicationContext();
    }
}
