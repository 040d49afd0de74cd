/*
 * Looks up colors, dimension sizes, drawables and formatted localized strings through the
 * Resources of the context stored under APP_CONTEXT.
 */
package app.prefs;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sydalio.android.Sydalio;

public class ResourceUtils {
    /**
     * APP_CONTEXT is held only in memory, so until a context has been put, get returns null and
     * every method here throws NullPointerException.
     */
    public static int getColor(int color) {
        return PreferenceStore.get(PrefKeys.APP_CONTEXT).getResources().getColor(color);
    }

    public static int getDimensionPixelSize(int dimension) throws Resources.NotFoundException {
        return PreferenceStore.get(PrefKeys.APP_CONTEXT).getResources().getDimensionPixelSize(dimension);
    }

    public static Drawable getDrawable(int id) throws Resources.NotFoundException {
        return PreferenceStore.get(PrefKeys.APP_CONTEXT).getResources().getDrawable(id);
    }

    /**
     * get locale string using sydalio libarary
     */
    public static String getString(int id, Object... args) {
        // Resolves the string through Sydalio, formatting it with args.
        return Sydalio.getFormattedString(PreferenceStore.get(PrefKeys.APP_CONTEXT).getResources(), id, args);
    }
}
