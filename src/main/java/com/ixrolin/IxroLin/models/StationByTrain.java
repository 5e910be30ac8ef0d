/*
 * Holds one route stop as Gson reads it from the keys named in each @SerializedName annotation.
 * There are no setters, so every value comes from parsing. PreArrivalTest builds one from JSON
 * holding only StationDetailsId, StationName and ArrivalTime, and passes it as a Serializable
 * intent extra.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a train's route. Times are "HH:mm"; CrossedDateTime is "yyyy-MM-dd HH:mm:ss".
 */
public class StationByTrain implements Serializable {
    @SerializedName("StationDetailsId")
    @Expose
    private Integer stationDetailsId;

    @SerializedName("StationName")
    @Expose
    private String stationName;

    @SerializedName("StationNameUR")
    @Expose
    private String stationNameUr;

    /**
     * Latitude and longitude are primitive doubles, so a reply without them leaves 0.0 rather than
     * null, unlike the boxed Integer id.
     */
    @SerializedName("Latitude")
    @Expose
    private double latitude;

    @SerializedName("Longitude")
    @Expose
    private double longitude;

    @SerializedName("ArrivalTime")
    @Expose
    private String arrivalTime;

    @SerializedName("DepartureTime")
    @Expose
    private String departureTime;

    /**
     * A reply without IsCrossed parses as false.
     */
    @SerializedName("IsCrossed")
    @Expose
    private boolean isCrossed;

    @SerializedName("CrossedDateTime")
    @Expose
    private String crossedDateTime;

    public Integer getStationDetailsId() {
        return stationDetailsId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationNameUr() {
        return stationNameUr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public boolean isCrossed() {
        return isCrossed;
    }

    public String getCrossedDateTime() {
        return crossedDateTime;
    }
}
