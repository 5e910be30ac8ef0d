/*
 * Gson fills this from a station's train list. Only the two names have setters, so a caller can
 * replace them after parsing. HelperRulesTest builds one from ArrivalTime alone to feed
 * Helper.getETA.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A train that stops at one station, with its times there ("HH:mm").
 */
public class TrainByStation implements Serializable {
    /**
     * A boxed Integer, so it is null when the reply omits TrainNumber.
     */
    @SerializedName("TrainNumber")
    @Expose
    private Integer trainNumber;

    @SerializedName("TrainName")
    @Expose
    private String trainName;

    @SerializedName("TrainNameUR")
    @Expose
    private String trainNameUR;

    @SerializedName("ArrivalTime")
    @Expose
    private String arrivalTime;

    @SerializedName("DepartureTime")
    @Expose
    private String departureTime;

    public Integer getTrainNumber() {
        return trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainNameUR() {
        return trainNameUR;
    }

    public void setTrainNameUR(String trainNameUR) {
        this.trainNameUR = trainNameUR;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }
}
