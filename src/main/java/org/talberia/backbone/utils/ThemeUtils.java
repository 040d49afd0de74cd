package org.talberia.backbone.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colours and themes read from the current theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    public static int getTextColorPrimary(Context context) {
        return getThemeColor(context, android.R.attr.textColorPrimary);
    }

    /**
     * The theme the PIN code screen is shown in: the app's theme.
     */
    public static int getPassCodeTheme(Context context) {
        // Gives 0 when the manifest sets no application theme.
        return context.getApplicationInfo().theme;
    }

    private static int getThemeColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Gives 0 when the theme does not define the attribute.
            return array.getColor(0, 0);
        } finally {
            // TypedArrays are shared and must go back to the pool, so recycle runs even if
            // getColor throws.
            array.recycle();
        }
    }
}
