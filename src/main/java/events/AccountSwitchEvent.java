package events;

/**
 * Posted on the EventBus by StudySwitcher when a switch to another account has finished, or failed
 * (the message says why).
 */
public class AccountSwitchEvent {
    private final boolean success;
    private final String message;

    /**
     * When success is false, message gives the reason shown for the failure.
     */
    public AccountSwitchEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
