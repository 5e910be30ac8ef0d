/*
 * Gson wrapper holding the train list read from the JSON "Response" key; it is null if the key is
 * absent.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainList {
    @SerializedName("Response")
    private List<Train> trains;

    public TrainList() {
    }

    public List<Train> getTrains() {
        return trains;
    }
}
