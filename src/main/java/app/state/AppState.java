/*
 * A lazily created, process-wide holder of a user profile and ready and pending flags. Within this
 * class the profile is never assigned, and the flags keep their constructor values of true and
 * false.
 */
package app.state;

import com.thread.TURBO.IRBScreen.UserProfile;

public class AppState {

    private UserProfile profile;
    private boolean isReady;
    private boolean isPending;

    private static AppState instance;

    private AppState() {
        isReady = true;
        isPending = false;
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isPending() {
        return isPending;
    }
}
