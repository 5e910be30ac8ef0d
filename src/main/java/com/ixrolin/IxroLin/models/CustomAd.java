/*
 * Holds an ad's image and link, read by Gson from the "Image" and "Url" keys.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomAd {
    @SerializedName("Image")
    @Expose
    private String image;

    @SerializedName("Url")
    @Expose
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
