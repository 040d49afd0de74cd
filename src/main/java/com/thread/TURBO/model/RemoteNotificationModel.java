package com.thread.TURBO.model;

/**
 * A push message as the app shows it: text, title and what a tap opens.
 */
public class RemoteNotificationModel {
    /**
     * This is a plain holder with no checks, and every field stays null until its setter is
     * called.
     */
    private String message;
    private String title;
    private String appointmentid;
    private String deeplink;
    private String click_action;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppointmentid() {
        return appointmentid;
    }

    public void setAppointmentid(String appointmentid) {
        this.appointmentid = appointmentid;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setClick_action(String click_action) {
        this.click_action = click_action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
