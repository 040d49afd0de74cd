/*
 * Holds one row of the account-switch list: the row type, the account's email, name, username and
 * mobile, and whether the row is the signed-in account. Values are set once in the constructor and
 * are only read afterwards.
 */
package com.thread.TURBO.ui.fragment.profile.accounts;

public class AccountItem {
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_ADD_ACCOUNT = 1;
    /**
     * Never given to a row; AccountListFragment posts it in AccountToggleEvent when the sign-out
     * view is tapped.
     */
    public static final int TYPE_LOG_OUT_ACCOUNT = 2;

    private int type;
    private String email;
    private String name;
    /**
     * The adapter shows the check mark only when this is true.
     */
    private boolean selected;
    private String username;
    private String mobile;


    AccountItem(int type, String email, String name, boolean selected, String username, String mobile) {
        this.type = type;
        this.email = email;
        this.name = name;
        this.selected = selected;
        this.username = username;
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    boolean isSelected() {
        return selected;
    }
}
