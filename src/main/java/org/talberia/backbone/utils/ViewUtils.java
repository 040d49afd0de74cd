package org.talberia.backbone.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.talberia.backbone.R;

/**
 * View helpers of the framework.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A fragment made from its class name through its no-argument constructor.
     */
    public static Fragment createFragment(String className) {
        try {
            // The class must be public with a public no-argument constructor. The fragment manager
            // needs the same constructor to recreate it later.
            return (Fragment) Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot make the fragment " + className, e);
        }
    }

    public static boolean isTablet(Context context) {
        // Screen sizes are ordered constants, so >= LARGE counts both large and xlarge screens as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A dialog with a step's help text, closed with OK.
     */
    public static Dialog showHelpDialog(Context context, String title, String message) {
        // Only builds the dialog; the caller must call show(). A null OK listener just dismisses
        // it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.rsb_ok, null)
                .create();
    }

    /**
     * A dialog with a step's message, closed with OK.
     */
    public static Dialog showPopUpDialog(Context context, String message) {
        // With a null title the dialog shows no title area.
        return showHelpDialog(context, null, message);
    }
}
