/*
 * Gson model of one train, mapping each PascalCase JSON key to a field with a getter and setter.
 * The constructor builds an instance in code. The boxed Integer and Boolean fields let absent JSON
 * keys stay null.
 */
package com.ixrolin.IxroLin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Train implements Serializable {
    @SerializedName("TrainId")
    @Expose
    private Integer trainId;

    @SerializedName("TrainNumber")
    @Expose
    private Integer trainNumber;

    @SerializedName("TrainName")
    @Expose
    private String trainName;

    /**
     * Read from its own JSON key, though the constructor copies trainName into it.
     */
    @SerializedName("TrainNameUR")
    @Expose
    private String trainNameUR;

    @SerializedName("TrainNameWithNumber")
    @Expose
    private String trainNameWithNumber;

    @SerializedName("TrainDescription")
    @Expose
    private String trainDescription;

    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;

    @SerializedName("Imei")
    @Expose
    private String imei;

    @SerializedName("IsLive")
    @Expose
    private Boolean isLive;

    @SerializedName("IsUp")
    @Expose
    private Boolean isUp;


    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives, such as a String, a
     * Double or a map.
     */
    @SerializedName("LocomotiveNumber")
    @Expose
    private Object locomotiveNumber;

    /**
     * Sets trainNameUR to the same value as trainName, and leaves imei, isUp and locomotiveNumber
     * null until their setters run.
     */
    public Train(Integer trainId, Integer trainNumber, String trainName, String trainNameWithNumber, String trainDescription, Boolean isActive, Boolean isLive) {
        this.trainId = trainId;
        this.trainNumber = trainNumber;
        this.trainName = trainName;
        trainNameUR = trainName;
        this.trainNameWithNumber = trainNameWithNumber;
        this.trainDescription = trainDescription;
        this.isActive = isActive;
        this.isLive = isLive;
    }

    public Integer getTrainId() {
        return trainId;
    }

    public void setTrainId(Integer trainId) {
        this.trainId = trainId;
    }

    /**
     * Integer rather than int, so a missing TrainNumber yields null instead of zero.
     */
    public Integer getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(Integer trainNumber) {
        this.trainNumber = trainNumber;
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

    public String getTrainNameWithNumber() {
        return trainNameWithNumber;
    }

    public void setTrainNameWithNumber(String trainNameWithNumber) {
        this.trainNameWithNumber = trainNameWithNumber;
    }

    public String getTrainDescription() {
        return trainDescription;
    }

    public void setTrainDescription(String trainDescription) {
        this.trainDescription = trainDescription;
    }

    /**
     * Returns the boxed value; unboxing it to boolean throws NullPointerException when the field
     * is null.
     */
    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * May be null when the JSON omitted IsLive, so check it before using it in a condition.
     */
    public Boolean getIsLive() {
        return isLive;
    }

    public void setIsLive(Boolean live) {
        isLive = live;
    }

    public Boolean getUp() {
        return isUp;
    }

    public void setUp(Boolean up) {
        isUp = up;
    }

    public Object getLocomotiveNumber() {
        return locomotiveNumber;
    }

    public void setLocomotiveNumber(Object locomotiveNumber) {
        this.locomotiveNumber = locomotiveNumber;
    }


}
