package dimension;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * Uses the system density: 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
