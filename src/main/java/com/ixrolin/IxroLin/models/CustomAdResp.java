/*
 * Holds the list Gson reads from the JSON "data" key; the field stays null when that key is
 * absent.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomAdResp {
    @SerializedName("data")
    @Expose
    private List<CustomAd> data = null;

    public List<CustomAd> getData() {
        return data;
    }

    public void setData(List<CustomAd> data) {
        this.data = data;
    }
}
