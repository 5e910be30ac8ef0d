/*
 * Gson wrapper holding the station list read from the JSON "Response" key; it is null if the key
 * is absent.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationList {
    @SerializedName("Response")
    private List<Station> stations;

    public StationList() {
    }

    public List<Station> getStations() {
        return stations;
    }
}
