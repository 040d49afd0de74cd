package events;

/**
 * Posted on the EventBus when a row of the accounts list is picked (an account, or "add an account").
 */
public class AccountToggleEvent {
    /**
     * type tells an account row from the "add an account" row; email, username and mobile describe
     * the picked account.
     */
    private final int type;
    private final String email;
    private final String username;
    private final String mobile;

    public AccountToggleEvent(int type, String email, String username, String mobile) {
        this.type = type;
        this.email = email;
        this.username = username;
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }
}
