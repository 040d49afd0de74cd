/*
 * An ArrayList of CustomNotification; its notifications field is a separate list, apart from the
 * elements of this one.
 */
package com.thread.TURBO.model;

import java.util.ArrayList;

public class CustomNotificationList extends ArrayList<CustomNotification> {

    public ArrayList<CustomNotification> notifications;
}
