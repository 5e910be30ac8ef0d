/*
 * Callback through which an implementer receives a list of notifications.
 */
package com.ixrolin.IxroLin.interfaces;

import com.ixrolin.IxroLin.models.Notification;

import java.util.List;

public interface NotificationReceiver {
    void onNotificationReceiving(List<Notification> notificationList);
}
