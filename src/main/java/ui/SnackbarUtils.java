/*
 * Builds styled Material snackbars: makeSnackbar adds an optional action, dismisses the snackbar
 * on a tap on its body, colours the action text from a resource and the message white.
 * showSnackbar unpacks a SnackbarOptions bundle into the same call. The snackbar is returned
 * without being shown, so the caller must call show().
 */
package ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.thread.TURBO.R;

import rx.functions.Action1;

public final class SnackbarUtils {

    /**
     * Looks up the message view by its Material id first. If that fails, it takes the first child
     * only when its class is exactly TextView, so subclasses are rejected, and otherwise returns
     * null.
     */
    public static TextView findTextView(Snackbar snackbar) {
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        if (textView != null) {
            return textView;
        }

        ViewGroup v = (ViewGroup) snackbar.getView();
        View child = v.getChildAt(0);
        if (child.getClass() == TextView.class) {
            return (TextView) child;
        }

        return null;
    }

    private static void dismissSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    public static Snackbar makeSnackbar(String message, String actionText, int showSpan, Action1<View> action, View container) {
        final Snackbar snackbar = Snackbar.make(container, message, showSpan);

        // Material hides the action button when the listener is null or the label is empty, as
        // with the default options.
        snackbar.setAction(actionText, action == null ? null : action::call);
        snackbar.getView().setOnClickListener(v -> dismissSnackbar(snackbar, v));

        TextView textView;

        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(container.getContext(), R.color.snackbar_action_color));

        textView = findTextView(snackbar);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
        }

        return snackbar;
    }

    public static Snackbar showSnackbar(SnackbarOptions options, View container) {
        return makeSnackbar(options.message, options.actionLabel, options.duration, options.action, container);
    }

    public static class SnackbarOptions {
        public String message = "";
        public String actionLabel = "";
        /**
         * An indefinite duration keeps the snackbar up until it is dismissed, for example by the
         * body tap set in makeSnackbar.
         */
        public int duration = Snackbar.LENGTH_INDEFINITE;
        public Action1<View> action = null;
    }
}
