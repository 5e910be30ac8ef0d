/*
 * Gson wrapper for a train's stations, read from the JSON "Response" key. Java serialization of it
 * succeeds only if StationByTrain is serializable too.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StationsByTrainsList implements Serializable {
    @SerializedName("Response")
    private List<StationByTrain> response;

    public StationsByTrainsList() {
    }

    public List<StationByTrain> getResponse() {
        return response;
    }

    public void setResponse(List<StationByTrain> response) {
        this.response = response;
    }
}
