/*
 * Gson wrapper whose "Response" key holds the notification list; the getter returns null when the
 * key is absent.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResp {
    @SerializedName("Response")
    @Expose
    private List<Notification> response;

    public List<Notification> getResponse() {
        return response;
    }
}
