/*
 * A Gson-mapped station record: the StationId, StationName and StationNameUR keys fill three
 * private fields, which only getters expose, so values come solely from parsing.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Station implements Serializable {
    @SerializedName("StationId")
    @Expose
    private Integer stationId;

    @SerializedName("StationName")
    @Expose
    private String stationName;

    @SerializedName("StationNameUR")
    @Expose
    private String stationNameUr;

    public Integer getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationNameUr() {
        return stationNameUr;
    }
}
