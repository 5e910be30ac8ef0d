/*
 * Gson wrapper for the trains at a station, read from the JSON "Response" key. The list stays null
 * when the key is absent or before setResponse is called.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainsByStationList implements Serializable {
    @SerializedName("Response")
    @Expose
    private List<TrainByStation> response = null;

    public TrainsByStationList() {
    }

    public List<TrainByStation> getResponse() {
        return response;
    }

    public void setResponse(List<TrainByStation> response) {
        this.response = response;
    }
}
