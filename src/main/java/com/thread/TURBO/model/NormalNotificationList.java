/*
 * Is itself a list of NormalNotificationModel entries and also holds a separate notifications list
 * field.
 */
package com.thread.TURBO.model;

import java.util.ArrayList;

public class NormalNotificationList extends ArrayList<NormalNotificationModel> {
    public ArrayList<NormalNotificationModel> notifications;
}
