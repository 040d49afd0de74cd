package gestures;

import android.app.Activity;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.LogoutManager;
import app.session.AccountManager;
import app.session.StudySwitcher;

/**
 * The home screen's helpers for signing in again after a session timeout, formatting the study
 * dates it sends, and spotting the hidden time-travel gesture (three fingers down).
 */
public class TouchHelper {

    /**
     * The screen that hosts the helper.
     */
    public interface Listener {
        void openStartScreen();

        void refreshNotificationList();
    }

    public TouchHelper(Activity activity, AccountManager accountManager, StudySwitcher studySwitcher) {
    }

    /**
     * The participant's session has ended on the server for good (withdrawn): the device is
     * signed out and the start screen opens to sign in again.
     */
    public void signInAgain(Activity host, String email, String username, String mobile) {
        LogoutManager.getInstance().logout(host);
        // A host that does not implement Listener is only signed out.
        if (host instanceof Listener) {
            ((Listener) host).openStartScreen();
        }
    }

    public String formatDate(long millis, String pattern) {
        // Locale.US keeps digits and month names fixed whatever the device language; the time zone
        // is the device default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public boolean isTimeTravelGesture(MotionEvent event) {
        // Matches once, as the third finger lands: the count includes the new pointer, so a fourth
        // finger does not match.
        return event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3;
    }
}
