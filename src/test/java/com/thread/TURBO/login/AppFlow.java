package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the app as a participant would: follows the screens it opens and waits for the backend
 * stand-in's answers (delivered on the main looper).
 */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Runs the main-looper tasks that are due now. Delayed posts stay queued until the clock
     * moves, as settle() does.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background answers arrive until the condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock because background answers come from real threads, not
        // from the paused looper's clock.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Idling before the check counts answers that were already posted. The 20 ms sleep
            // then gives the background threads time.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of looping on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The screen as it is now: when it restarted itself (finish + start of its own intent), the
     * new instance, created and shown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T current(T screen) {
        // Restarts are followed one after another until an instance is not finishing.
        // getNextStartedActivity removes the intent it returns, so an intent to another class is
        // taken off the queue and the given screen is returned.
        while (screen.isFinishing()) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null || !intent.getComponent().getClassName().equals(screen.getClass().getName())) {
                return screen;
            }
            screen = (T) Robolectric.buildActivity(screen.getClass(), intent).setup().get();
            idle();
        }
        return screen;
    }

    /** The screen the given one started next, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the oldest started intent off the queue, so successive calls see started screens
        // in the order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts the screen shows (TextViews of its window, laid out as on a phone), one list. */
    public static java.util.List<String> texts(Activity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        // An exact phone-sized measure and layout gives views their sizes and makes RecyclerViews
        // bind their rows. Without it, rows would be missing from the texts.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Lets running animations end (a step that slides out is then gone). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps the shown view whose text is the given one. */
    public static void tap(Activity screen, String text) {
        // Animations end first, so a step that slid out is gone. texts() lays out the window so
        // that rows exist before the search.
        settle();
        texts(screen);
        android.view.View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + screen.getClass().getSimpleName(), view);
        view.performClick();
        idle();
    }

    /** The first shown view under v whose text is t. */
    public static android.view.View withText(android.view.View v, String t) {
        // Only shown views match. The first match wins, depth-first in child order.
        if (v instanceof android.widget.TextView && t.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), t);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children. Empty texts
        // are never added.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the picker behind the given row (a bottom sheet listing items in R.id.rv_selection)
     * and taps the item at the position.
     */
    public static void pick(androidx.fragment.app.FragmentActivity screen, int rowId, int position) {
        screen.findViewById(rowId).performClick();
        idle();
        java.util.List<androidx.fragment.app.Fragment> shown = screen.getSupportFragmentManager().getFragments();
        // The sheet is taken to be the fragment added last.
        androidx.fragment.app.Fragment sheet = shown.get(shown.size() - 1);
        androidx.recyclerview.widget.RecyclerView list = sheet.getView().findViewById(com.thread.TURBO.R.id.rv_selection);
        // measure(0, 0) means UNSPECIFIED. The layout then binds rows, and
        // findViewHolderForAdapterPosition returns a holder only for a position whose row was laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The finished screen's result, handed to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity starter) {
        // The finished screen's own intent is the request that started it, which lets the
        // starter's pending request for a result be matched.
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The dialog shown last (null when none). */
    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown last (a progress dialog, shown while a request runs, is no alert). */
    public static String dialogMessage() {
        android.app.Dialog d = null;
        // Dialogs are seen in the order they were shown, so the last non-progress dialog wins.
        // Returns null when there is none or when it has no message view.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!(shown instanceof android.app.ProgressDialog)) d = shown;
        }
        android.widget.TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) of the alert shown last. */
    public static void press(int which) {
        press(dialog(), which);
    }

    /** The same, of the showing alert with that message (the last such: an earlier request's alert may come after it). */
    public static void press(String message, int which) {
        android.app.Dialog d = null;
        // Only dialogs still showing with exactly this message count, and the last such one is
        // pressed.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView m = shown.findViewById(android.R.id.message);
            if (shown.isShowing() && m != null && message.contentEquals(m.getText())) d = shown;
        }
        assertNotNull("no dialog says " + message, d);
        press(d, which);
    }

    private static void press(android.app.Dialog d, int which) {
        // The two AlertDialog classes are unrelated, so each needs its own cast. Any other kind of
        // dialog fails the cast.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        idle();
    }
}
