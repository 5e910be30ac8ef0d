/*
 * Shows the trains still due at one station in a chosen direction, ordered by expected arrival.
 * The station and its schedule come from intent extras. After the user picks up or down in a
 * popup, a Socket.IO connection opens and, once connected, asks for the live "all-trains"
 * snapshot. Trains found in that snapshot go to GetTrainsSchedules, which loads each train's route
 * from the Paper cache or the web service and keeps the trains whose live position puts this
 * station still ahead. The task reports once per train through publishProgress, and after the last
 * report the kept trains are sorted and shown.
 */
package com.ixrolin.IxroLin.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.StationUpdatesAdapter;
import com.ixrolin.IxroLin.helper.Constants;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.Station;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.StationsByTrainsList;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainByStation;
import com.ixrolin.IxroLin.models.TrainCoordinate;
import com.ixrolin.IxroLin.models.TrainList;
import com.ixrolin.IxroLin.models.TrainsByStationList;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationUpdatesActivity extends AppCompatActivity {

    /**
     * The full station schedule from the "trains" extra; it stays empty when the extra is missing
     * and is only filtered, never shown directly.
     */
    List<TrainByStation> data = new ArrayList<>();
    StationUpdatesAdapter adapter;
    private final String TAG = StationUpdatesActivity.class.getSimpleName();
    private AdView mAdView;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    TextView tvHeader;
    /**
     * Set from the "station" extra; its id is what checkIfStationPassed looks for along each
     * train's route.
     */
    Station station = null;
    /**
     * Empty until the popup choice sets it to "up" or "down"; the socket filter reads it.
     */
    String trainsType = "";


    /**
     * Created only after a direction is chosen, so it is null if the activity closes before that.
     */
    Socket socket;



    Map<String, JSONObject> trainsJsonMap = new HashMap<>();

    /**
     * Shown after a direction is chosen, and dismissed either when results are displayed or when
     * the socket disconnects.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_schedules);
        TextView tvDate = findViewById(R.id.tv_date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        tvDate.setText(sdf.format(new Date()));

        findViewById(R.id.iv_header_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        Bundle bundle = getIntent().getExtras();

        // Extras are read without a null check, so this activity expects to be started with them.
        if(bundle.containsKey("trains"))
        {
            TrainsByStationList trainList = (TrainsByStationList) bundle.getSerializable("trains");

            if(trainList != null && trainList.getResponse() != null)
                data = trainList.getResponse();
        }

        // tvHeader is assigned only when the station has a name, and the direction popup later
        // appends to it.
        if(bundle.containsKey("station"))
        {
            station = (Station) bundle.getSerializable("station");

            if(station != null && station.getStationName()!= null)
            {
                tvHeader = findViewById(R.id.tv_header);
                tvHeader.setText(station.getStationName());

                // The language choice is read from the default Paper book and defaults to "en";
                // for "ur" the header switches to getStationNameUr.
                String lang = Paper.book().read("k_selected_lang", "en");

                if(lang.equalsIgnoreCase("ur"))
                {
                    tvHeader.setText(station.getStationNameUr());
                }
            }
        }

        ListView lvStations = findViewById(R.id.list_stations);
        // The list starts empty; rows appear only when GetTrainsSchedules finishes and calls
        // setData.
        adapter = new StationUpdatesAdapter(this, new ArrayList<>());

        lvStations.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only after an ad actually loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Nothing is fetched until a direction is picked in this popup; cancelling it leaves the
        // list empty.
        launchTrainTypeSelectionPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting stops further socket callbacks once the activity is gone.
        if(socket != null) socket.disconnect();
    }

    private void launchTrainTypeSelectionPopup() {
        try {
            final Dialog dialog = new Dialog(StationUpdatesActivity.this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.multi_train_list_popup);
            dialog.setTitle("Select Trains Type");

            TextView tvHeading = dialog.findViewById(R.id.tv_heading);
            tvHeading.setText("Select Train Type");

            ListView listView = dialog.findViewById(R.id.List);
            // Position 0 of train_types maps to "up", and every other position maps to "down".
            String[] types = getResources().getStringArray(R.array.train_types);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types);
            listView.setAdapter(adapter);
            dialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    trainsType = position == 0 ? "up" : "down";
                    // Appends the direction to the header, so a header "X" becomes "X UP".
                    tvHeader.setText(tvHeader.getText().toString() + " " + trainsType.toUpperCase());
                    // The socket opens only now, so the filter in getTrainsStatusInitially sees
                    // the chosen trainsType.
                    setupSocketIO();
                    dialog.dismiss();
                    // This dialog is dismissed later by GetTrainsSchedules when the list is ready,
                    // or by the socket's disconnect handler.
                    progressDialog = new ProgressDialog(StationUpdatesActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            });
        } catch (Exception e) {

        }
    }

    private void setupSocketIO() {

        try {
            // IO.socket can throw for a malformed URL; the catch then leaves socket null and
            // nothing is requested.
            socket = IO.socket(Constants.TRAIN_FEED_SOCKET_URL);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Each connect event asks for the full snapshot through
                    // getTrainsStatusInitially.
                    getTrainsStatusInitially();
                }

            });
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Dismissing here keeps the spinner from staying up after the connection
                    // drops.
                    if(progressDialog != null) progressDialog.dismiss();
                }

            });
            socket.connect();
        } catch (Exception e) {

        }
    }

    private void getTrainsStatusInitially() {
        if (socket != null) {
            // once() registers the reply handler before the emit below, so the reply has a handler
            // when it arrives, and the handler is removed after one reply.
            socket.once("all-trains", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The payload maps train numbers, as strings, to objects holding that train's
                    // live coordinate entries.
                    JSONObject allTrainsJson = (JSONObject) args[0];

                    if (allTrainsJson == null) return;

                    List<TrainByStation> trainByStations = new ArrayList<>();

                    for (TrainByStation trainByStation : data) {
                        // Odd numbers are kept for "up" and even numbers for "down"; for example,
                        // with "up" train 101 is kept (101 % 2 == 1) and train 102 is skipped.
                        int trainNumber = trainByStation.getTrainNumber();

                        //FOR DISPLAYING TRAINS AS PER SELECTED TYPE (up, down)
                        if ((trainsType.equalsIgnoreCase("up") && (trainNumber % 2 == 0)) ||
                                trainsType.equalsIgnoreCase("down") && (trainNumber % 2 == 1)) {
                            continue;
                        }
                        try {
                            // A train is kept only if the snapshot has a non-empty entry under its
                            // number (for example key "101") and the schedule gives an arrival
                            // time, which the sort needs later.
                            if (!allTrainsJson.has("" + trainNumber) || allTrainsJson.getJSONObject("" + trainNumber).length() <= 0 || trainByStation.getArrivalTime() == null)
                                continue;
                            trainByStations.add(trainByStation);
                        } catch (Exception e) {
                        }
                    }

                    // AsyncTask must be started from the main thread, but this listener runs on
                    // the socket's thread, so execution hops over first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetTrainsSchedules getTrainsSchedules = new GetTrainsSchedules();
                            getTrainsSchedules.allTrainsJson = allTrainsJson;
                            getTrainsSchedules.station = station;
                            getTrainsSchedules.execute(trainByStations);
                        }
                    });
                }
            });
            socket.emit("all-trains", "");
        }
    }

    /**
     * Input is the filtered list of trains; output goes through results and
     * resultTrainCoordinatesMap, not through the return value.
     */
    private class GetTrainsSchedules extends AsyncTask<List<TrainByStation>, Void, List<TrainByStation>> {

        // Filled from the background thread on a cache hit and from the main thread otherwise.
        Map<Integer, TrainCoordinate> resultTrainCoordinatesMap = Collections.synchronizedMap(new HashMap<>());
        /**
         * Trains found to be still heading to the station, in the order their checks finished.
         */
        List<TrainByStation> results = Collections.synchronizedList(new ArrayList<>());
        List<TrainByStation> trainByStations = new ArrayList<>();
        Station station;
        private JSONObject allTrainsJson;
        /**
         * Counts publishProgress calls so far; the list is shown once this reaches
         * trainByStations.size().
         */
        int count = 0;

        @Override
        protected List<TrainByStation> doInBackground(List<TrainByStation>... trains) {

            trainByStations = trains[0];

            // An empty input publishes once, so count becomes 1, which is not below 0, and the
            // no-trains message and close follow.
            if (trainByStations == null || trainByStations.size() == 0) {
                publishProgress();
                return null;
            }


            for (TrainByStation trainByStation : trainByStations) {

                // The "KEY_BOOK_STATIONS" book caches each train's route under its number as a
                // string.
                Book book = Paper.book("KEY_BOOK_STATIONS");
                List<StationByTrain> stationsByTrain = book.read("" + trainByStation.getTrainNumber(), null);

                if (stationsByTrain == null || stationsByTrain.size() == 0) {
                    // On a cache miss, getTrainId runs synchronously on this background thread.
                    // The route request then runs asynchronously, so its reply may arrive after
                    // doInBackground has returned.
                    Call<StationsByTrainsList> getTrainsSchedulesCall = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class)
                            .getAllStationsByTrain(getTrainId(trainByStation));

                    getTrainsSchedulesCall.enqueue(new Callback<StationsByTrainsList>() {
                        @Override
                        public void onResponse(Call<StationsByTrainsList> call, Response<StationsByTrainsList> response) {

                            try {

                                if (response.body() == null) {
                                    publishProgress();
                                    return;
                                }
                                List<StationByTrain> stationsByTrain = response.body().getResponse();
                                // Stores the route so that later runs take the cached branch.
                                book.write("" + trainByStation.getTrainNumber(), stationsByTrain);
                                checkIfStationPassed(stationsByTrain, trainByStation, allTrainsJson.getJSONObject("" + trainByStation.getTrainNumber()));
                            } catch (JSONException e) {
                                // A train whose snapshot entry cannot be read still counts as one
                                // report, so the list can complete.
                                publishProgress();
                            }

                        }

                        @Override
                        public void onFailure(Call<StationsByTrainsList> call, Throwable t) {
                            // A failed request counts as one report without adding the train.
                            publishProgress();
                        }
                    });
                } else {
                    try {
                        // On a cache hit, the train is checked right here on the background
                        // thread.
                        checkIfStationPassed(stationsByTrain, trainByStation, allTrainsJson.getJSONObject("" + trainByStation.getTrainNumber()));
                    }catch (JSONException e)
                    {

                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Each train is expected to report once; with three trains, the third call makes count
            // 3 and triggers the sort and display.
            count++;
            Log.d("TRACKER", count + "");
            if(count < trainByStations.size()) return;

            StationUpdatesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Sorts by expected arrival: the scheduled "HH:mm" plus late_by minutes, on
                    // today's date, moved to tomorrow if already past. At 23:00, a train due at
                    // 22:50 and 5 minutes late becomes 22:55 tomorrow, so a train due at 23:30
                    // today sorts before it.
                    Collections.sort(results, new Comparator<TrainByStation>() {
                        @Override
                        public int compare(TrainByStation o1, TrainByStation o2) {
                            TrainCoordinate t1 = resultTrainCoordinatesMap.get(o1.getTrainNumber());
                            TrainCoordinate t2 = resultTrainCoordinatesMap.get(o2.getTrainNumber());
                            try {

                                Calendar c1 = Calendar.getInstance();
                                Calendar c2 = Calendar.getInstance();
                                // The arrival time is split on ":" into hour and minute. A value
                                // that fails to parse, or a train with no stored coordinate, falls
                                // into the catch and compares as equal.
                                c1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(o1.getArrivalTime().split(":")[0]));
                                c1.set(Calendar.MINUTE, Integer.parseInt(o1.getArrivalTime().split(":")[1]));
                                c1.set(Calendar.SECOND, 0);

                                c2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(o2.getArrivalTime().split(":")[0]));
                                c2.set(Calendar.MINUTE, Integer.parseInt(o2.getArrivalTime().split(":")[1]));
                                c2.set(Calendar.SECOND, 0);

                                c1.add(Calendar.MINUTE, Integer.parseInt(t1.late_by));
                                c2.add(Calendar.MINUTE, Integer.parseInt(t2.late_by));

                                Calendar currentCal = Calendar.getInstance();

                                if (c1.compareTo(currentCal) < 0)
                                    c1.add(Calendar.DAY_OF_MONTH, 1);

                                if (c2.compareTo(currentCal) < 0)
                                    c2.add(Calendar.DAY_OF_MONTH, 1);

                                return c1.compareTo(c2);
                            } catch (Exception e) {

                            }

                            return 0;
                        }
                    });

                    // The adapter receives the synchronized list and map themselves.
                    adapter.setData(results);
                    adapter.setTrainsJsonMap(resultTrainCoordinatesMap);
                    adapter.notifyDataSetChanged();

                    if (progressDialog != null) progressDialog.dismiss();

                    // With no results, the user sees a toast and the activity closes 1.5 seconds
                    // later.
                    if (results.size() == 0) {
                        Toast.makeText(StationUpdatesActivity.this, "Sorry, no upcoming trains right now", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }
                }
            });
        }

        /**
         * Completion is driven from onProgressUpdate, because network replies can arrive after
         * doInBackground has returned null.
         */
        @Override
        protected void onPostExecute(List<TrainByStation> result) {
            super.onPostExecute(result);
        }

        /**
         * Picks the first coordinate entry of a train whose position still has this station ahead.
         * If one is found, it records that coordinate and keeps the train. Either way it then
         * reports one progress step.
         */
        private void checkIfStationPassed(List<StationByTrain> stationsByTrain, TrainByStation trainByStation, JSONObject trainJson) {
            boolean isPassed;
            Iterator<String> keys = trainJson.keys();

            // Stays null when no coordinate entry qualifies
            String key = null;
            // Each key is one coordinate entry for the train.
            while(keys.hasNext()) {
                String candidate = keys.next();
                try {
                    JSONObject coordinateJson = trainJson.getJSONObject(candidate);
                    TrainCoordinate t = new Gson().fromJson(coordinateJson.toString(), TrainCoordinate.class);

                    isPassed = true;
                    // Walks the route in order. Meeting the entry's next_st first, or meeting
                    // neither stop, keeps the entry; meeting this station first rejects it. With
                    // route ids 1, 2, 3, station 3 and next_st 2: id 1 matches neither, id 2
                    // matches next_st, so the entry qualifies.
                    for (int k = 0; k < stationsByTrain.size(); k++) {
                        StationByTrain stationByTrain = stationsByTrain.get(k);

                        // next_st is checked before the station id, so a train whose next stop is
                        // this station still qualifies.
                        if(stationByTrain.getStationDetailsId().intValue() == Integer.parseInt(t.next_st))
                        {
                            isPassed = true;
                            break;
                        }

                        if(stationByTrain.getStationDetailsId().intValue() == station.getStationId().intValue()) {
                            isPassed = false;
                            break;
                        }

                    }

                    if(isPassed) {
                        key = candidate;
                        break;
                    }

                } catch (Exception e) {
                    // An entry that fails to parse is logged, and the next key is tried.
                    Log.d("TRACKER", e.getLocalizedMessage());
                }
            }


            // The chosen entry is parsed again to build the stored coordinate.
            if(key != null)
                try {
                    JSONObject coordinateJson = trainJson.getJSONObject(key);
                    TrainCoordinate t = new Gson().fromJson(coordinateJson.toString(), TrainCoordinate.class);
                    resultTrainCoordinatesMap.put(trainByStation.getTrainNumber(), t);
                    results.add(trainByStation);
                } catch (Exception e) {
                    Log.d("TRACKER", e.getLocalizedMessage());
                }
            // One progress report per train checked, whether it was kept or not.
            publishProgress();
        }

        /**
         * Maps a train number to its train id through the cached "k_all_trrains" list. Returns
         * null when the number is not in the list. When the list is not cached yet, it is fetched
         * here, on the task's background thread, and stored for later calls; null is returned
         * only if that fails.
         */
        private String getTrainId(TrainByStation trainByStation) {
            List<Train> trains = Paper.book().read("k_all_trrains", null);
            if(trains == null)
            {
                Call<TrainList> trainListCall = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class)
                        .getAllTrains();

                try {
                    TrainList trainList = trainListCall.execute().body();

                    if(trainList == null)
                        return null;
                    trains = new ArrayList<>(trainList.getTrains());
                    Paper.book().write("k_all_trrains", trains);
                } catch (IOException e) {
                    return null;
                }
            }

            // The intValue comparison compares the numbers, not the Integer references.
            for (Train train : trains)
                if (train.getTrainNumber().intValue() == trainByStation.getTrainNumber().intValue()) {
                    // Appending "" turns the numeric id into the String that the route request
                    // takes.
                    return train.getTrainId() + "";
                }


            return null;
        }

    }

    private void loadAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getString(R.string.train_station_updates_id), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        // The mAdManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        if (mAdManagerInterstitialAd != null) {
                            mAdManagerInterstitialAd.show(StationUpdatesActivity.this);
                        } else {
                            Log.d(TAG, "The interstitial ad wasn't ready yet.");

                        }


                        mAdManagerInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        mAdManagerInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        mAdManagerInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mAdManagerInterstitialAd = null;
                    }
                });

    }
}
