/*
 * Declares the Retrofit endpoints for trains, stations, notifications, user registration and ads.
 * Each method returns a Call, which sends nothing until the caller executes or enqueues it. Paths
 * without a leading slash resolve against the Retrofit base URL.
 */
package com.ixrolin.IxroLin.interfaces;

import com.ixrolin.IxroLin.models.CustomAdResp;
import com.ixrolin.IxroLin.models.NotificationResp;
import com.ixrolin.IxroLin.models.StationList;
import com.ixrolin.IxroLin.models.StationsByTrainsList;
import com.ixrolin.IxroLin.models.TrainList;
import com.ixrolin.IxroLin.models.TrainsByStationList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GetDataService {
    @GET("Train/GetTrains")
    Call<TrainList> getAllTrains();

    @GET("Train/GetLiveTrains")
    Call<TrainList> getLiveTrains();

    @GET("Train/GetLiveCargoTrains")
    Call<TrainList> getLiveCargoTrains();

    @GET("Train/GetTrainStationsByTrainId")
    Call<StationsByTrainsList> getAllStationsByTrain(@Query("id") String id);

    @GET("Station/GetStations")
    Call<StationList> getAllStations();

    @GET("Station/GetStationTrainsByStationId")
    Call<TrainsByStationList> getAllTrainsByStation(@Query("id") String id);

    /**
     * The two-day window is fixed in the path, so callers cannot change it.
     */
    @GET("PushNotification/GetNotificationsForApp?Days=2")
    Call<NotificationResp> getNotifications();


    @FormUrlEncoded
    @POST("UserRecord/SetUserData")
    Call<Void> postUserRegistration(@FieldMap Map<String, String> data);

    @GET
    Call<CustomAdResp> getCustomAds(@Url String url);

}
