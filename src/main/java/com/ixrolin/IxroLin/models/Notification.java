/*
 * Gson model of one notification, with its title, description and creation time read from the
 * "Title", "Description" and "CreatedDate" keys; it has only getters.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("Description")
    @Expose
    private String description;

    /**
     * "yyyy-MM-dd'T'HH:mm:ss", as NotificationAdapter parses it.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
