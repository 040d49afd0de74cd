package com.thread.TURBO;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StudyBackend;
import backend.TestBackend;

/**
 * The app's start, as the README's start command runs it: MainApp is created from the manifest, the
 * launcher opens with the study backend stand-in running, and on a first launch the country and
 * language selection screen lists the server's countries. Prints the screen's visible texts and writes
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstLaunchTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, which
     * stopBackend stops.
     */
    private final StudyBackend backend = StudyBackend.start();

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstLaunchListsTheServersCountries() throws Exception {
        backend.addStudy("47745f36-999b-4b51-9229-68aac2077336", "6081586b-a7d6-4944-a258-6b02bd3d9b5b")
                .language("en", "English", "en-US").language("de", "Deutsch", "de-DE")
                .country("gb", "United Kingdom", "GB", "GBR", "en")
                .country("de", "Germany", "DE", "DEU", "de", "en");
        // A first launch (nothing left of an earlier test's app); the app's base-URL setting points it at the stand-in.
        TestBackend.freshApp();
        TestBackend.pointAppAt(backend);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountryAndLanguageSelectionActivity screen = AppFlow.next(splash, CountryAndLanguageSelectionActivity.class);
        // Two is the number of countries added above. A partial list keeps the wait going.
        AppFlow.waitUntil("the server's countries",
                () -> SplashActivity.countryItems != null && SplashActivity.countryItems.size() == 2);
        screen = AppFlow.current(screen);
        show(screen.getWindow().getDecorView(), "Country and language selection");
        // The system property start.screenshot overrides the path. A bare file name has no parent,
        // and mkdirs in screenshot then throws.
        screenshot(screen.getWindow().getDecorView(), new File(System.getProperty("start.screenshot", "target/start-screen.png")));

        screen.findViewById(R.id.country_container).performClick();
        AppFlow.idle();
        // This assumes the picker is the activity's first fragment.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        List<String> texts = show(picker.getDialog().getWindow().getDecorView(), "Country list");
        assertTrue(texts.toString(), texts.contains("Germany") && texts.contains("United Kingdom"));
    }

    /**
     * Lays the tree out, prints its visible non-empty texts under the title, and returns them in
     * tree order.
     */
    private static List<String> show(View root, String title) {
        layout(root);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with all of its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void layout(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Exact display-size specs give every view a size before texts are read or pixels drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        AppFlow.idle();
    }

    private static void screenshot(View root, File file) throws Exception {
        layout(root);
        // createBitmap throws on a zero width or height, which is why layout runs first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
