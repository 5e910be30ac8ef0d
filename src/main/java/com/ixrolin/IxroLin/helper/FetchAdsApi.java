/*
 * Fetches a list of ad entries from a remote endpoint in the background with Retrofit and Gson,
 * and reports the outcome through a callback supplied by the caller. callApiDirectly builds a new
 * Retrofit client from Constants.API_URL on every call, creates the private service and enqueues
 * the request. A non-empty list goes to onSuccess, while an HTTP error, a null or empty body, or a
 * network failure goes to onFailure.
 */
package com.ixrolin.IxroLin.helper;

import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class FetchAdsApi {

    private static final String TAG = "ApiManager";

    // Define the callback interface
    public interface ApiResponseCallback {
        /**
         * Called only with a non-null, non-empty list.
         */
        void onSuccess(List<ApiResponse> response);
        void onFailure(Throwable t);
    }

    // Method to make the API call and handle the response
    public void callApiDirectly(ApiResponseCallback callback) {
        // Retrofit rejects a base URL that does not end in "/", since the relative path below is
        // joined onto it.
        String baseUrl = Constants.API_URL;

        // Create Retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Create API service
        ApiService apiService = retrofit.create(ApiService.class);

        // Make the API call
        Call<List<ApiResponse>> call = apiService.getApiResponse();

        // enqueue returns at once, and on Android Retrofit runs these callbacks on the main
        // thread.
        call.enqueue(new Callback<List<ApiResponse>>() {
            @Override
            public void onResponse(Call<List<ApiResponse>> call, Response<List<ApiResponse>> response) {
                if (response.isSuccessful()) {
                    List<ApiResponse> apiResponses = response.body();
                    // An empty list counts as a failure, so callers never see an empty list in
                    // onSuccess.
                    if (apiResponses != null && !apiResponses.isEmpty()) {
                        Log.d(TAG, "API Call Success: " + apiResponses);
                        callback.onSuccess(apiResponses);
                    } else {
                        Log.d(TAG, "API Response is empty or null");
                        callback.onFailure(new Throwable("API Response is empty or null"));
                    }
                } else {
                    Log.d(TAG, "API Call Failed with code: " + response.code());
                    // The status code goes into the message, so a 404 reply gives "API Call Failed
                    // with code: 404".
                    callback.onFailure(new Throwable("API Call Failed with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<ApiResponse>> call, Throwable t) {
                Log.e(TAG, "API Call Failure: " + t.getMessage());
                // Transport errors are passed on unchanged rather than wrapped.
                callback.onFailure(t);
            }
        });
    }

    // Define the API service interface
    private interface ApiService {
        @GET("ads/get-ads")
        Call<List<ApiResponse>> getApiResponse();
    }

    // Define the response data class
    public static class ApiResponse {
        /**
         * The JSON key names differ from the field names: "ImageLink" fills imageUrl and
         * "ImageClickLink" fills imageLink.
         */
        @com.google.gson.annotations.SerializedName("ImageLink")
        public String imageUrl;

        @com.google.gson.annotations.SerializedName("ImageClickLink")
        public String imageLink;

        /**
         * If "Timer" is absent, Gson leaves this int at 0.
         */
        @com.google.gson.annotations.SerializedName("Timer")
        public int timer;

        @Override
        public String toString() {
            return "ApiResponse{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", imageLink='" + imageLink + '\'' +
                    ", timer=" + timer +
                    '}';
        }
    }
}
