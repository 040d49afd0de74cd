package common;

/**
 * Told whether the participant's profile could be fetched.
 */
public interface ProfileCallback {

    /**
     * Carries no profile, only the outcome.
     */
    void onSuccess();

    /**
     * No reason for the failure is passed on.
     */
    void onFailed();
}
