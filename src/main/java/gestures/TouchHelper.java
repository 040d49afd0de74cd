package gestures;

import android.app.Activity;
import android.view.MotionEvent;

import com.thread.TURBO.accounts.model.AccountSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.session.AccountManager;
import app.session.StudySwitcher;

/**
 * The home screen's helpers for signing in again after a session timeout, formatting the study
 * dates it sends, and spotting the hidden time-travel gesture (three fingers down).
 */
public class TouchHelper {
    private final AccountManager accountManager;
    private final StudySwitcher studySwitcher;

    /**
     * The screen that hosts the helper.
     */
    public interface Listener {
        void openStartScreen();

        void refreshNotificationList();
    }

    public TouchHelper(Activity activity, AccountManager accountManager, StudySwitcher studySwitcher) {
        this.accountManager = accountManager;
        this.studySwitcher = studySwitcher;
    }

    /**
     * Starts the stored session of the account again; without one the user is sent to the start
     * screen to sign in.
     */
    public void signInAgain(Activity host, String email, String username, String mobile) {
        AccountSession session = accountManager.getSessionByEmail(email);
        if (session == null) {
            session = accountManager.getSessionByUsername(username);
        }
        if (session == null) {
            session = accountManager.getSessionByMobile(mobile);
        }
        if (session != null && session.getSessionInfo() != null) {
            studySwitcher.switchToSelectedAccount(email, username, mobile);
        } else if (host instanceof Listener) {
            ((Listener) host).openStartScreen();
        }
    }

    public String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public boolean isTimeTravelGesture(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3;
    }
}
