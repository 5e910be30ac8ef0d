/*
 * Shows live train positions on a Google map, fed by a Socket.IO connection that onCreate opens
 * before anything else. With a "train" extra, it fetches that train's station list over Retrofit,
 * caches it with Paper, draws station markers and sends a train-status request. A single ride in
 * the reply is shown directly, while several are offered in a pick list. The chosen ride key is
 * then subscribed to for position updates, which refresh the info panel, station icons and an
 * animated train marker. With a "train_type" extra, it sends an all-trains request instead and
 * keeps one marker per ride of the odd (up) or even (down) train numbers. State such as stations,
 * nextStation, prevStation, lateBy and trainCoordinate is shared by these callbacks, and onStart,
 * onStop and onDestroy attach, detach and tear down the socket listeners.
 */
package com.ixrolin.IxroLin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.maps.android.data.kml.KmlLayer;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.Constants;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.MarkerAnimation;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.helper.TimeAgo;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.interfaces.LatLngInterpolator;
import com.ixrolin.IxroLin.models.Station;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.StationsByTrainsList;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainCoordinate;

import io.paperdb.Paper;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * mMap stays null until onMapReady receives the map from getMapAsync, so marker work that runs
 * earlier depends on the try blocks around it.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "MapActivity";
    private GoogleMap mMap;
    TextView tvLastUpdate, tvDeptDate, tvNextStation, tvEta, tvSpeed, tvDelay, tvAvgSpeed;
    RelativeLayout llBottom;
    Train selectedTrain;
    /**
     * Train number as text, sent as trainId in the train-status request; onCreate overwrites the
     * initial value whenever a train extra is present.
     */
    String trackerType = "70";
    /**
     * Key of the ride being followed. It stays empty until setupDataSnapshotInitially picks a
     * ride, and while it is empty the ride listener discards updates and onStart and onStop do
     * nothing.
     */
    String selectedRide = "";
    TrainCoordinate trainCoordinate;
    Marker trainMarker;
    /**
     * Delay in minutes parsed from the latest late_by field. getETA adds it to scheduled arrivals,
     * so station snippets and the ETA text depend on it.
     */
    int lateBy = 0;
    /**
     * Cached by getStationName, so the station list is searched only when next_st changes; getETA
     * and preArrival read it afterwards.
     */
    StationByTrain nextStation;
    /**
     * Last station that updateStationMarkers marked as passed; when the next update names the same
     * station, the marker walk is skipped.
     */
    StationByTrain prevStation;
    /**
     * Kept in route order, which updateStationMarkers relies on to grey stations up to the
     * previous one and which preArrival relies on to cut the list at the next station.
     */
    private List<StationByTrain> stations = new ArrayList<>();
    /**
     * Keyed by station details id in single-train mode and by ride key in all-trains mode; the two
     * key kinds never share one map because the modes are exclusive per activity.
     */
    private HashMap<Integer, Marker> markers = new HashMap<>();
    TextView textView;
    LinearLayout llNextStation, llETA, llSpeed, llDelay;
    View notifView, finalDestView;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    private AdView mAdView;
    Button btnPreArrival;
    Socket socket;
    private boolean isAllTrains = false;
    private String trainType = "";
    /**
     * Every pair here is unregistered in onDestroy.
     */
    private HashMap<DatabaseReference, ValueEventListener> listeners = new HashMap<>();
    private List<Station> allStations = new ArrayList<>();

    /**
     * Root of whichever database Helper.chooseAppropriateDB picks for the selected train.
     */
    DatabaseReference myRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // The socket must exist before the Retrofit callback or the all-trains branch use it. If
        // creation fails, socket stays null and both branches skip their socket work.
        setupSocketIO();

        tvNextStation = findViewById(R.id.tv_next_station);
        tvEta = findViewById(R.id.tv_eta);
        llBottom = findViewById(R.id.ll_bottom_view);
        tvSpeed = findViewById(R.id.tv_speed);
        tvDelay = findViewById(R.id.tv_delay);
        tvAvgSpeed = findViewById(R.id.tv_avg_speed);
        tvLastUpdate = findViewById(R.id.tv_last_updated);
        tvDeptDate = findViewById(R.id.tv_start_date);
        llNextStation = findViewById(R.id.ll_next_station);
        llETA = findViewById(R.id.ll_eta);
        llSpeed = findViewById(R.id.ll_speed);
        llDelay = findViewById(R.id.ll_delay);
        notifView = findViewById(R.id.notif_view);
        finalDestView = findViewById(R.id.tv_final_destination);
        btnPreArrival = findViewById(R.id.btn_pre_arrival);

        textView = findViewById(R.id.toolbar_title);
        // The map loads asynchronously and may be ready before or after the station list arrives,
        // which is why both onMapReady and the Retrofit callback try to draw station markers.
        initMap();

        // The train extra is checked first, so it wins when both extras are present; with neither,
        // only the ad setup below runs.
        Bundle data = getIntent().getExtras();
        if (data.containsKey("train")) {
            selectedTrain = (Train) getIntent().getSerializableExtra("train");
            trackerType = "" + selectedTrain.getTrainNumber();
            myRef = FirebaseDatabase.getInstance(
                    Helper.chooseAppropriateDB(selectedTrain))
                    .getReference();

            textView.setText(selectedTrain.getTrainName());
            // The Urdu train name replaces the default title only when the stored language is ur,
            // compared without regard to case; the default when nothing is stored is en.
            String lang = Paper.book().read("k_selected_lang", "en");
            if (lang.equalsIgnoreCase("ur")) {
                textView.setText(selectedTrain.getTrainNameUR());
            }
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // The station list is requested by train id, while the socket request below uses the
            // train number held in trackerType.
            Call<StationsByTrainsList> call = service.getAllStationsByTrain("" + selectedTrain.getTrainId());
            call.enqueue(new Callback<StationsByTrainsList>() {
                @Override
                public void onResponse(Call<StationsByTrainsList> call, Response<StationsByTrainsList> response) {
                    StationsByTrainsList body = response.body();
                    if (body != null) {
                        // The list is copied and also written to Paper under the train name, so
                        // onMapReady can rebuild markers from the cache if the map was not ready
                        // yet.
                        stations = new ArrayList<>(body.getResponse());
                        Paper.book().write(selectedTrain.getTrainName(), stations);
                    }

                    // once means only the first train-status reply is handled, and the listener is
                    // registered before the emit below so the reply cannot arrive unheard.
                    if (socket != null) {
                        socket.once("train-status", new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    JSONObject jsonData = ((JSONObject) args[0]);
                                    // An empty reply means no ride of this train is live, so the
                                    // user is told and the screen closes.
                                    if (jsonData == null
                                            || jsonData.length() == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                currentlyTrainNotLive();
                                            }
                                        });
                                        return;
                                    }
                                    // Each top-level key is one ride, so more than one key means
                                    // the user must choose.
                                    if (jsonData.length() > 1) { // multiple rides
                                        Iterator<String> it = jsonData.keys();
                                        SimpleDateFormat simpleDateFormat = null;
                                        Date dateObj = null;
                                        List rides = new ArrayList();
                                        // dates keeps the raw keys in the same order as the
                                        // display labels in rides, so a clicked position maps back
                                        // to its key.
                                        List dates = new ArrayList();

                                        while (it.hasNext()) {
                                            String date = it.next();
                                            dates.add(date);
                                            try {
                                                // The last four characters are read as ddMM and
                                                // shown as dd MMM; for example, a key ending in 0503
                                                // is listed as 05 Mar. A key that is too short or
                                                // not a date is listed unchanged because the catch
                                                // leaves date as the raw key.
                                                date = date.substring(date.length() - 4, date.length());
                                                simpleDateFormat = new SimpleDateFormat("ddMM");
                                                dateObj = simpleDateFormat.parse(date);
                                                simpleDateFormat.applyPattern("dd MMM");
                                                date = simpleDateFormat.format(dateObj);
                                            } catch (Exception e) {
                                            }
                                            rides.add(date);
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Dialog dialog = new Dialog(MapActivity.this);
                                                // The dialog cannot be cancelled, so the screen
                                                // waits until a ride is chosen.
                                                dialog.setCancelable(false);
                                                dialog.setContentView(R.layout.multi_train_list_popup);
                                                dialog.setTitle("Select Train");
                                                ListView listView = dialog.findViewById(R.id.List);
                                                listView.setAdapter(
                                                        new ArrayAdapter(
                                                                MapActivity.this, android.R.layout.simple_list_item_1, rides
                                                        ));

                                                try {
                                                    dialog.show();
                                                } catch (Exception e) {
                                                }

                                                listView.setOnItemClickListener(
                                                        new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                try {
                                                                    // The raw key, not the display label, selects the
                                                                    // ride and its JSON object.
                                                                    setupDataSnapshotInitially(dates.get(position).toString(), jsonData.getJSONObject(dates.get(position).toString()));
                                                                } catch (Exception e) {
                                                                }
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                );
                                            }
                                        });

                                    } else if (jsonData.length() == 1) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With one ride, its key is taken without asking the
                                                // user.
                                                String key = jsonData.keys().next();
                                                try {
                                                    setupDataSnapshotInitially(key, jsonData.getJSONObject(key));
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        JSONObject jsonTrainNum = new JSONObject();
                        try {
                            // A failed put leaves the request object empty, and it is still sent.
                            jsonTrainNum.put("trainId", trackerType);
                        } catch (Exception e) {
                        }
                        socket.emit("train-status", jsonTrainNum);
                    }

                    // Runs after the socket setup whether or not a station list arrived. If the
                    // map is not ready yet, each addMarker fails inside createAllMarkers' catch,
                    // and onMapReady draws the markers later.
                    createAllMarkers();
                }

                @Override
                public void onFailure(Call<StationsByTrainsList> call, Throwable t) {
                    // Without the station list the ride status is still asked for, as with a
                    // null body.
                    onResponse(call, Response.<StationsByTrainsList>success(null));
                }
            });
        } else if (data.containsKey("train_type")) {
            // All-trains mode hides the single-train panel and shows one marker per live ride.
            isAllTrains = true;
            trainType = getIntent().getStringExtra("train_type");
            llBottom.setVisibility(View.GONE);
            // Entry 0 of train_types names the up direction, and entry 1 is used for any other
            // value.
            String typeName = trainType.equalsIgnoreCase("up") ? getResources().getStringArray(R.array.train_types)[0] : getResources().getStringArray(R.array.train_types)[1];
            textView.setText(typeName);

            // One icon per direction is shared by every ride marker in this mode.
            BitmapDescriptor bitmap = trainType.equalsIgnoreCase("up") ? BitmapDescriptorFactory.fromResource(R.drawable.pin_green) : BitmapDescriptorFactory.fromResource(R.drawable.pin_green_down);
            if (socket != null) {
                // The reply maps train numbers to objects, each of which maps ride keys to
                // coordinate objects.
                socket.once("all-trains", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        final JSONObject jsonData = ((JSONObject) args[0]);
                        if (jsonData == null) {
                            return;
                        } else {
                            Iterator<String> it = jsonData.keys();
                            while (it.hasNext()) {
                                final String trainNumber = it.next();
                                if (trainNumber.isEmpty()) {
                                    continue;
                                }
                                // Up keeps odd train numbers and down keeps even ones; for
                                // example, 45 is shown for up and 46 is skipped. Any other
                                // trainType skips neither.
                                if (trainType.equalsIgnoreCase("up") &&
                                        (Integer.parseInt(trainNumber) % 2 == 0)) {
                                    continue;
                                } else if (trainType.equalsIgnoreCase("down") &&
                                        (Integer.parseInt(trainNumber) % 2 == 1)) {
                                    continue;
                                }
                                try {
                                    final JSONObject object = jsonData.getJSONObject(trainNumber);
                                    Iterator<String> rideKeys = object.keys();
                                    while (rideKeys.hasNext()) {
                                        final String rideKey = rideKeys.next();
                                        final JSONObject data = object.getJSONObject(rideKey);
                                        // A ride with an empty object has no position yet and gets
                                        // neither a marker nor a listener.
                                        if (data.length() == 0) {
                                            continue;
                                        }
                                        // Places the marker from the snapshot in the reply before
                                        // live updates start.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateDataForRideInAllTrainsScenario(trainNumber, rideKey, data.toString(), bitmap);
                                            }
                                        });

                                        // Later positions arrive on a socket event named after the
                                        // ride key itself; a null payload leaves the marker where
                                        // it is.
                                        Emitter.Listener rideListener = new Emitter.Listener() {
                                            @Override
                                            public void call(Object... args) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (args[0] != null) {
                                                            updateDataForRideInAllTrainsScenario(trainNumber, rideKey, args[0].toString(), bitmap);
                                                        }
                                                    }
                                                });
                                            }
                                        };
                                        socket.on(rideKey, rideListener);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                });
                socket.emit("all-trains", "");
            }

        }

        // The banner stays hidden until an ad has loaded.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * IO.socket can throw for a malformed URL, which the catch absorbs, leaving socket null. The
     * connect and disconnect listeners do nothing.
     */
    private void setupSocketIO() {
        try {
            socket = IO.socket(Constants.TRACKER_SOCKET_URL);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });

            socket.connect();
        } catch (Exception e) {
        }
    }

    /**
     * The hasListeners check means that calling this from both setupDataSnapshotInitially and
     * onStart registers only one listener for the ride.
     */
    private void setupRideSocketListener(String key) {
        if (socket != null && !socket.hasListeners(key)) {
            socket.on(key, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Object dataObject = args[0];
                    // A null payload for the followed ride is treated as the ride no longer being
                    // live.
                    if (dataObject == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentlyTrainNotLive();
                            }
                        });
                        return;
                    }

                    String jsonDataStr = dataObject.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Updates are ignored until a ride has been chosen.
                            if (selectedRide.isEmpty()) {
                                return;
                            }
                            // Gson returns null for a null or empty JSON string, which here closes
                            // the screen the same way currentlyTrainNotLive does.
                            trainCoordinate = new Gson().fromJson(jsonDataStr, TrainCoordinate.class);
                            if (trainCoordinate == null) {
                                Toast.makeText(MapActivity.this, getResources().getString(R.string.train_not_live), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MapActivity.this.finish();
                                    }
                                }, 1500);
                            } else {
                                Date lastUpdatedTS = Helper.parseServerTimestamp(trainCoordinate.last_updated);
                                long diff = new Date().getTime() - lastUpdatedTS.getTime();
                                // Age of the fix in whole minutes; the integer division truncates
                                // before the conversion to double. For example, a diff of 330000
                                // ms gives 330 s and then 5 minutes.
                                double diffMinutes = (diff / 1000) / 60;


                                // The out-of-coverage banner is shown when the fix is older than
                                // Constants.DELAY_FOR_OUT_OF_COVERAGE minutes or when st equals v,
                                // ignoring case, and is hidden otherwise.
                                if (diffMinutes > Constants.DELAY_FOR_OUT_OF_COVERAGE ||
                                        trainCoordinate.st.equalsIgnoreCase("v")) {
                                    notifView.setVisibility(View.VISIBLE);
                                } else {
                                    notifView.setVisibility(View.GONE);
                                }

                                LatLng trainLatLng = new LatLng(Double.valueOf(trainCoordinate.lat), Double.valueOf(trainCoordinate.lon));
                                try {
                                    // A next_st of -1 switches the panel to the final-destination
                                    // layout and disables the pre-arrival button. Any other value
                                    // restores the normal rows.
                                    if (trainCoordinate.next_st.equalsIgnoreCase("-1")) {
                                        llNextStation.setVisibility(View.GONE);
                                        llETA.setVisibility(View.GONE);
                                        llSpeed.setVisibility(View.GONE);
                                        llDelay.setVisibility(View.GONE);
                                        finalDestView.setVisibility(View.VISIBLE);
                                        notifView.setVisibility(View.GONE);
                                        btnPreArrival.setEnabled(false);
                                    } else {
                                        llNextStation.setVisibility(View.VISIBLE);
                                        llETA.setVisibility(View.VISIBLE);
                                        llSpeed.setVisibility(View.VISIBLE);
                                        llDelay.setVisibility(View.VISIBLE);
                                        finalDestView.setVisibility(View.GONE);
                                        btnPreArrival.setEnabled(true);
                                    }

                                    // A number that fails to parse ends this block at the catch,
                                    // leaving later fields showing their old values.
                                    lateBy = Integer.parseInt(trainCoordinate.late_by);

                                    // getStationName also updates nextStation, which getETA reads
                                    // on the next statement, so this order matters.
                                    tvNextStation.setText(
                                            getStationName(Integer.parseInt(trainCoordinate.next_st))
                                    );

                                    tvEta.setText(getETA(nextStation, lateBy));
                                    tvSpeed.setText(
                                            Integer.parseInt(trainCoordinate.sp) + " " + getString(R.string.speed_unit)
                                    );

                                    tvDelay.setText(Helper.formatDelayTime(MapActivity.this, lateBy));
                                    // last_updated is read here as a long for TimeAgo, and
                                    // elsewhere through Helper.parseServerTimestamp.
                                    tvLastUpdate.setText(TimeAgo.getTimeAgo(Long.parseLong(trainCoordinate.last_updated)));

                                } catch (Exception ex) {
                                }

                                try {
                                    // Kept in its own try so a failure in the station markers does
                                    // not stop the train marker from moving.
                                    updateStationMarkers(Integer.parseInt(trainCoordinate.prev_st));
                                } catch (Exception ex) {
                                }

                                if (trainMarker != null) {
                                    // An existing marker glides to the new fix along a spherical
                                    // path, and the camera follows with an animation.
                                    MarkerAnimation.animateMarkerToGB(trainMarker, trainLatLng, new LatLngInterpolator.Spherical());
                                    trainMarker.setTitle(getResources().getString(R.string.last_update) +
                                            ": " + Helper.getTimeFormat(Helper.parseServerTimestamp(trainCoordinate.last_updated)));
                                    mMap.animateCamera(CameraUpdateFactory.newLatLng(trainLatLng));

                                    // Hiding and reshowing an open info window makes it redraw
                                    // with the new title.
                                    if (trainMarker.isInfoWindowShown()) {
                                        trainMarker.hideInfoWindow();
                                        trainMarker.showInfoWindow();
                                    }
                                } else {
                                    try {
                                        BitmapDescriptor up = BitmapDescriptorFactory.fromResource(R.drawable.up);
                                        BitmapDescriptor down = BitmapDescriptorFactory.fromResource(R.drawable.down);
                                        BitmapDescriptor finalIcon = up;
                                        // An even train number uses the down icon and an odd
                                        // number uses the up icon.
                                        if (selectedTrain.getTrainNumber() % 2 == 0) {
                                            finalIcon = down;
                                        }
                                        trainMarker = mMap.addMarker(new MarkerOptions()
                                                .position(trainLatLng)
                                                .icon(finalIcon).
                                                        anchor(0.5f, 0.5f));
                                        trainMarker.setTitle(getResources().getString(R.string.last_update) +
                                                ": " + Helper.getTimeFormat(Helper.parseServerTimestamp(trainCoordinate.last_updated)));
                                        // The first placement jumps the camera to the train at
                                        // zoom 11 instead of animating.
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(trainLatLng, 11f));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * trainNumber is used for the marker title. rideKey must parse as an int and identifies the
     * marker in markers. An existing marker is moved; otherwise a new
     * one is created.
     */
    private void updateDataForRideInAllTrainsScenario(String trainNumber, String rideKey, String json, BitmapDescriptor bitmap) {
        // A null coordinate leaves any existing marker untouched.
        TrainCoordinate coordinate = new Gson().fromJson(json, TrainCoordinate.class);
        if (coordinate == null) {
            return;
        }
        LatLng latLng = new LatLng(Double.valueOf(coordinate.lat), Double.valueOf(coordinate.lon));

        // rideKey must parse as an int; a non-numeric key throws NumberFormatException here.
        if (markers.containsKey(Integer.parseInt(rideKey))) {
            Marker marker = markers.get(Integer.parseInt(rideKey));
            marker.setSnippet("Speed: " + coordinate.sp + " km/hr\n" + "Last Updated: " +
                    Helper.getTimeFormat(Helper.parseServerTimestamp(coordinate.last_updated)));
            MarkerAnimation.animateMarkerToGB(marker, latLng, new LatLngInterpolator.Spherical());

            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        } else {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .anchor(0.5f, 0.5f));
            // The title is looked up in the cached live-train list and is empty when the number is
            // not found there.
            marker.setTitle(getTrainName(Integer.parseInt(trainNumber)));
            marker.setSnippet("Speed: " + coordinate.sp + " km/hr\n" + "Last Updated: " +
                    Helper.getTimeFormat(Helper.parseServerTimestamp(coordinate.last_updated)));
            markers.put(Integer.parseInt(rideKey), marker);
        }
    }

    private void updateTrainDataForTesting(DataSnapshot dataSnapshot) {
        try {
            // Wraps the snapshot's map value under the snapshot key, for example {key: {...}}, and
            // emits it as train-update. A value that is not such a map fails the cast or
            // conversion, and the catch drops it.
            JSONObject base = new JSONObject(((HashMap<String, String>) dataSnapshot.getValue()));
            JSONObject object = new JSONObject();
            object.put(dataSnapshot.getKey(), base);

            if (socket != null) {
                socket.emit("train-update", object);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the not-live message, then finishes after 1500 ms so the toast is seen before the
     * screen closes.
     */
    private void currentlyTrainNotLive() {
        Toast.makeText(MapActivity.this, getResources().getString(R.string.train_not_live), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MapActivity.this.finish();
            }
        }, 1500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ride listener removed in onStop is added back only when a ride has already been
        // chosen.
        if (!selectedRide.isEmpty()) {
            if (socket != null && !socket.hasListeners(selectedRide)) {
                setupRideSocketListener(selectedRide);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!selectedRide.isEmpty()) {
            if (socket != null) {
                // off removes every listener on the ride's event, so no updates are processed
                // while the screen is hidden; the socket itself stays connected until onDestroy.
                socket.off(selectedRide);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // firebase listeners
        for (Map.Entry<DatabaseReference, ValueEventListener> item : listeners.entrySet()) {
            // Each Firebase listener recorded in listeners is detached from its own reference.
            item.getKey().removeEventListener(item.getValue());
        }

        if (socket != null) {
            // Disconnecting ends all socket events, including the per-ride listeners of all-trains
            // mode.
            socket.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Shows the chosen ride's first fix and subscribes to its updates. It mirrors the update
     * listener, but also fills the start date, tags and blinks the last-update text, and moves
     * rather than animates the camera.
     */
    private void setupDataSnapshotInitially(String key, JSONObject object) {
        trainCoordinate = new Gson().fromJson(object.toString(), TrainCoordinate.class);
        if (trainCoordinate == null) {
            Toast.makeText(MapActivity.this, getResources().getString(R.string.train_not_live), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapActivity.this.finish();
                }
            }, 1500);
            return;
        } else {
            // selectedRide is set before the listener is attached, so its first callback is not
            // discarded by the empty-ride check.
            selectedRide = key;
            setupRideSocketListener(key);
        }

        Date lastUpdatedTS = Helper.parseServerTimestamp(trainCoordinate.last_updated);
        long diff = new Date().getTime() - lastUpdatedTS.getTime();
        double diffMinutes = (diff / 1000) / 60;

        // The banner is only ever shown here; later updates may hide it.
        if (diffMinutes > Constants.DELAY_FOR_OUT_OF_COVERAGE ||
                trainCoordinate.st.equalsIgnoreCase("v")) {
            findViewById(R.id.notif_view).setVisibility(View.VISIBLE);
        }

        LatLng trainLatLng = new LatLng(Double.valueOf(trainCoordinate.lat), Double.valueOf(trainCoordinate.lon));
        if (trainCoordinate.next_st.equalsIgnoreCase("-1")) {
            llNextStation.setVisibility(View.GONE);
            llETA.setVisibility(View.GONE);
            llSpeed.setVisibility(View.GONE);
            llDelay.setVisibility(View.GONE);
            finalDestView.setVisibility(View.VISIBLE);
            notifView.setVisibility(View.GONE);
            btnPreArrival.setEnabled(false);
        }

        // Unlike the listener, these parses are not in a try. A malformed number throws out of
        // this method, and both callers catch it, leaving the panel partly filled.
        lateBy = Integer.parseInt(trainCoordinate.late_by);

        tvNextStation.setText(
                getStationName(Integer.parseInt(trainCoordinate.next_st))
        );
        tvEta.setText(
                getETA(nextStation, lateBy)
        );
        tvSpeed.setText(
                Integer.parseInt(trainCoordinate.sp) + " " + getString(R.string.speed_unit)
        );
        tvDelay.setText(Helper.formatDelayTime(MapActivity.this, lateBy));
        tvLastUpdate.setText(TimeAgo.getTimeAgo(Long.parseLong(trainCoordinate.last_updated)));
        // The raw timestamp string is kept on the view as its tag.
        tvLastUpdate.setTag(trainCoordinate.last_updated);
        // The start date is derived from the ride key by Helper.formatTrainStartDate.
        tvDeptDate.setText(Helper.formatTrainStartDate(selectedRide));

        // Starts a blink cycle that repeats every 600 ms until the activity is destroyed.
        blinkTextView(tvLastUpdate);

        try {
            updateStationMarkers(Integer.parseInt(trainCoordinate.prev_st));
        } catch (Exception ex) {
        }

        // The train marker normally does not exist yet on this first call, so the else branch
        // creates it.
        if (trainMarker != null) {
            MarkerAnimation.animateMarkerToGB(trainMarker, trainLatLng, new LatLngInterpolator.Spherical());
            trainMarker.setTitle(getResources().getString(R.string.last_update) +
                    ": " + Helper.getTimeFormat(Helper.parseServerTimestamp(trainCoordinate.last_updated)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(trainLatLng));

        } else {

            try {
                BitmapDescriptor up = BitmapDescriptorFactory.fromResource(R.drawable.up);
                BitmapDescriptor down = BitmapDescriptorFactory.fromResource(R.drawable.down);
                BitmapDescriptor finalIcon = up;
                if (selectedTrain.getTrainNumber() % 2 == 0) {
                    finalIcon = down;
                }
                trainMarker = mMap.addMarker(new MarkerOptions()
                        .position(trainLatLng)
                        .icon(finalIcon).
                                anchor(0.5f, 0.5f));
                trainMarker.setTitle(getResources().getString(R.string.last_update) +
                        ": " + Helper.getTimeFormat(Helper.parseServerTimestamp(trainCoordinate.last_updated)));
                MarkerAnimation.animateMarkerToGB(trainMarker, trainLatLng, new LatLngInterpolator.Spherical());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(trainLatLng, 11f));
            } catch (Exception exx) {
            }

        }

    }

    /**
     * Stores the map, sets up a custom info window and click handling, draws the route KML and
     * rebuilds station markers if the list is already cached.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(final Marker arg0) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                LinearLayout info = new LinearLayout(MapActivity.this);
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(MapActivity.this);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.LEFT);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(MapActivity.this);
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());
                // An empty snippet is hidden, so untagged markers show just their title; the
                // snippet's line breaks give multi-line content.
                if (snippet.getText().toString().isEmpty()) {
                    snippet.setVisibility(View.GONE);
                } else {
                    snippet.setVisibility(View.VISIBLE);
                }

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });
        LatLng pakistanLatLng = new LatLng(30.3820786, 67.999999);
        // Starts the camera at a fixed centre at zoom 5.3 until a train position is known.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(pakistanLatLng, 5.3f);

        mMap.moveCamera(center);
        try {
            // -1 is passed when no single train is selected, as in all-trains mode.
            int trainNumber = selectedTrain == null ? -1 : selectedTrain.getTrainNumber();
            KmlLayer layer = new KmlLayer(mMap, Helper.getKml(trainNumber), getApplicationContext());
            layer.addLayerToMap();
        } catch (XmlPullParserException e) {
            // A KML that fails to parse or load is logged, and the map works without the route
            // layer.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A station list that arrived before the map could not be drawn then, so its markers are
        // built now from the copy cached under the train name.
        if (!stations.isEmpty()) {
            stations = Paper.book().read(selectedTrain.getTrainName());
            // Drawing is skipped when nothing is stored under the train name.
            if (stations != null) {
                createAllMarkers();
            }
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Untagged markers, which include the train marker, passed stations and all-trains
                // markers, just show the text they already have.
                if (marker.getTag() == null) {
                    marker.showInfoWindow();
                    return true;
                }
                // The tag is the station details id set by createAllMarkers.
                int stationId = (int) marker.getTag();
                for (StationByTrain stn : stations) {
                    if (stn.getStationDetailsId() == stationId) {
                        // A station not yet passed gets a fresh ETA from the current lateBy; a
                        // passed one shows its crossed time, or no snippet when that time is
                        // missing or unparsable.
                        if (!stn.isCrossed()) {
                            marker.setSnippet(
                                    getResources().getString(R.string.eta) + " " + getETA(stn, lateBy) + "\n" +
                                            getString(R.string.sch_arrival) + ": " + Helper.formatTimeToTwelveHours(stn.getArrivalTime().trim()) + "\n" +
                                            getResources().getString(R.string.delay) + " " + Helper.formatDelayTime(MapActivity.this, lateBy)
                            );
                        } else {
                            if (stn.getCrossedDateTime() != null && !stn.getCrossedDateTime().isEmpty()) {
                                try {
                                    String crossDate = stn.getCrossedDateTime();
                                    Date crossedDateTimeObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(crossDate);
                                    marker.setSnippet(getResources().getString(R.string.crossed_at) +
                                            " " + Helper.formatEtaDate(crossedDateTimeObj));
                                } catch (Exception e) {
                                    marker.setSnippet(null);
                                }
                            } else {
                                marker.setSnippet(null);
                            }
                        }
                    }
                }
                marker.showInfoWindow();
                // Returning true consumes the click, so the map does not run its default camera
                // move.
                return true;
            }
        });
    }

    /**
     * Opens ChooseStationActivity with the train, its stations from the next station onward,
     * late_by and last_updated. It does nothing until a ride position and a station list both
     * exist.
     */
    public void preArrival(View view) {
        if (trainCoordinate == null || selectedTrain == null || stations.isEmpty()) {
            return;
        }

        Intent intent = new Intent(MapActivity.this, ChooseStationActivity.class);
        List<StationByTrain> replace = new ArrayList<>();

        if (nextStation != null) {
            boolean canAdd = false;
            // Skips stations until the one matching nextStation, then keeps it and every later
            // one; for example, with A, B, C, D and next station C, the list becomes C, D. When
            // nextStation is null, an empty list is sent.
            for (StationByTrain stationByTrain : stations) {
                if (!canAdd && stationByTrain.getStationDetailsId().intValue() !=
                        nextStation.getStationDetailsId().intValue()) {
                    continue;
                }
                replace.add(stationByTrain);
                canAdd = true;
            }
        }
        intent.putExtra("train", selectedTrain);
        intent.putExtra("stations", (Serializable) replace);
        intent.putExtra("lateby", trainCoordinate.late_by);
        intent.putExtra("lastupdated", trainCoordinate.last_updated);
        startActivity(intent);
    }

    private void initMap() {
        Log.d(TAG, "initMap: initializing map");
        // The maps library is initialised before the fragment from the layout is asked for its
        // map.
        MapsInitializer.initialize(getApplicationContext());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(MapActivity.this);
    }

    /**
     * Holds the marker most recently created by createAllMarkers.
     */
    Marker marker;

    /**
     * Adds lateBy minutes to the parsed scheduled arrival; for example, 14:30 with lateBy 25 gives
     * 14:55 before Helper.formatEtaDate formats it. It returns an empty string when there is no
     * station or arrival time.
     */
    private String getETA(StationByTrain nextStation, int lateBy) {
        if (nextStation == null || nextStation.getArrivalTime() == null) {
            return "";
        }
        Date schArrival = Helper.parseDate(nextStation.getArrivalTime(), false);
        Calendar c = Calendar.getInstance();
        c.setTime(schArrival);
        c.add(Calendar.MINUTE, lateBy);
        return Helper.formatEtaDate(c.getTime());
    }

    private void createAllMarkers() {
        // Adds one marker per station, keyed in markers and tagged with its details id for click
        // lookup. A failure for one station, such as a null map, skips only that station.
        for (int i = 0; i < stations.size(); i++) {

            String stnName = stations.get(i).getStationName();
            // The name language is read for each station, with the Urdu name used when the stored
            // language is ur.
            String lang = Paper.book().read("k_selected_lang", "en");
            if (lang.equalsIgnoreCase("ur")) {
                stnName = stations.get(i).getStationNameUr();
            }

            try {
                marker = mMap.addMarker(new MarkerOptions()
                        .title(stnName)
                        .position(new LatLng(stations.get(i).getLatitude(), stations.get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_30x30))
                        .anchor(0.5f, 0.5f));
                markers.put(stations.get(i).getStationDetailsId(), marker);
                // The snippet uses the lateBy current at creation time; a click on a station not
                // yet passed recomputes it.
                marker.setSnippet(getResources().getString(R.string.eta) + " " + getETA(stations.get(i), lateBy) + "\n" +
                        getString(R.string.sch_arrival) + ": " + Helper.formatTimeToTwelveHours(stations.get(i).getArrivalTime().trim()) + "\n" +
                        getResources().getString(R.string.delay) + " " + Helper.formatDelayTime(MapActivity.this, lateBy));
                marker.setTag(stations.get(i).getStationDetailsId());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the cached nextStation's name when its id matches. Otherwise it searches stations,
     * caches the match as nextStation and returns its name. When nothing matches, it returns the
     * calculating text and leaves nextStation unchanged.
     */
    private String getStationName(Integer nextStationId) {

        if (nextStation != null && nextStation.getStationDetailsId().intValue() == nextStationId.intValue()) {
            String stationName = nextStation.getStationName();
            String lang = Paper.book().read("k_selected_lang", "en");
            if (lang.equalsIgnoreCase("ur")) {
                stationName = nextStation.getStationNameUr();
            }
            return stationName;
        }

        String t = getString(R.string.calculating);

        for (StationByTrain model : stations) {
            if (model.getStationDetailsId().intValue() == nextStationId.intValue()) {
                nextStation = model;
                t = model.getStationName();
                String lang = Paper.book().read("k_selected_lang", "en");
                if (lang.equalsIgnoreCase("ur")) {
                    t = model.getStationNameUr();
                }
                break;
            }
        }
        return t;
    }

    private void updateStationMarkers(Integer prevStationId) {
        StationByTrain prevStation = this.prevStation;
        // The walk is skipped when the previous station is unchanged since the last update.
        if (prevStation != null && prevStation.getStationDetailsId().intValue() == prevStationId.intValue()) {
            return;
        }
        // Walks in route order, greying each station up to and including prevStationId and
        // stopping there. For example, with A, B, C, D and previous B, only A and B turn grey. An
        // id not in the list greys every station and leaves prevStation unchanged, so the walk
        // repeats on every update.
        for (StationByTrain station : stations) {
            Marker marker = markers.get(station.getStationDetailsId());
            // A station without a marker makes markers.get return null and this call throw; both
            // callers catch it.
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gray));
            if (station.getCrossedDateTime() == null || station.getCrossedDateTime().isEmpty()) {
                marker.setSnippet(null);
            } else {
                try {
                    String crossDate = station.getCrossedDateTime();
                    Date crossedDateTimeObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(crossDate);
                    marker.setSnippet(getResources().getString(R.string.crossed_at) + " " + Helper.formatEtaDate(crossedDateTimeObj));
                } catch (Exception ex) {
                    marker.setSnippet(null);
                }

            }
            // Clearing the tag makes a click show the stored crossed-at snippet instead of a
            // recomputed ETA.
            marker.setTag(null);
            if (station.getStationDetailsId().intValue() == prevStationId.intValue()) {
                this.prevStation = station;
                break;
            }
        }
        // set first and last station markers
        markers.get(stations.get(0).getStationDetailsId()).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue));
        markers.get(stations.get(stations.size() - 1).getStationDetailsId()).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue));
    }

    // all trains

    private String getTrainName(int trainNumber) {
        // Reads the live-train list cached under k_live_trains, defaulting to an empty list, and
        // returns the trimmed name of the first train with that number.
        List<Train> trains = Paper.book().read("k_live_trains", new ArrayList<Train>());
        for (Train t : trains) {
            if (t.getTrainNumber() == trainNumber) {
                return t.getTrainName().trim();
            }
        }
        return "";
    }

    /**
     * Toggles the view's visibility every 600 ms. Each toggle schedules the next one on a new
     * thread, and the cycle ends once the activity is destroyed.
     */
    private void blinkTextView(final TextView tv) {
        // The Handler belongs to the calling thread, the UI thread here, so each toggle runs where
        // views may be changed while only the sleep runs on the background thread.
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (Exception ex) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (tv.getVisibility() == View.VISIBLE) {
                            tv.setVisibility(View.INVISIBLE);
                        } else {
                            tv.setVisibility(View.VISIBLE);
                        }
                        // Each toggle schedules the next one, which keeps the cycle going until
                        // isDestroyed stops it.
                        blinkTextView(tv);
                    }
                });
            }
        })).start();
    }

    /**
     * Loads an interstitial ad and shows it as soon as it loads. The reference is cleared after
     * the ad is dismissed or fails to show.
     */
    private void loadAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this,
                getString(R.string.map_activity_id), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        // The mAdManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        // The check always passes because the reference was assigned just above.
                        if (mAdManagerInterstitialAd != null) {
                            mAdManagerInterstitialAd.show(MapActivity.this);
                        } else {
                            Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        }
                        mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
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
                        // A failed load is logged and the reference is cleared, so nothing is
                        // shown.
                        Log.d(TAG, loadAdError.toString());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }
}
