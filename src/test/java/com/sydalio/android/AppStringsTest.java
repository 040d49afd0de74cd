package com.sydalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.DisplaySelectedLanguageActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An activity's context goes through the translation SDK; with translations off (as the app's
 * configuration has them) the screen shows the app's own strings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStringsTest {

    @Test
    public void activityContextIsWrappedAndShowsAppStrings() {
        DisplaySelectedLanguageActivity activity =
                Robolectric.buildActivity(DisplaySelectedLanguageActivity.class).setup().get();

        // The ViewPump wrapper may sit under other wrappers. The walk stops at it or at a context
        // that wraps nothing.
        Context context = activity.getBaseContext();
        while (!(context instanceof ViewPumpContextWrapper) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertTrue(context instanceof ViewPumpContextWrapper);
        // With translations off, the title is exactly the app's own resource string.
        assertEquals(activity.getString(R.string.profile_language_title),
                activity.getSupportActionBar().getTitle().toString());
    }
}
