/*
 * Shows a searchable list of stations. The list shown at first comes from the Paper cache
 * "k_all_stations". A server fetch then replaces it and rewrites the cache. Typing in the search
 * field filters the adapter on each change. The "source" extra chooses the header text, and when
 * the "k_all_trrains" cache is missing or empty the trains are fetched and cached too.
 */
package com.ixrolin.IxroLin.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.StationsAdapter;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.Station;
import com.ixrolin.IxroLin.models.StationList;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainList;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStationActivity extends AppCompatActivity {

    private final String TAG = "SelectStationActivity";
    ProgressDialog progressDialog;
    /**
     * Defaults to empty. Only "schedules" (in any letter case) switches the header to the
     * schedules title.
     */
    public String source="";
    private List<Station> stationList=new ArrayList<>();
    private AdView mAdView;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_trains_list);
        // Keeps the soft keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ListView listTrains = findViewById(R.id.list_trains);
        EditText etSearch = findViewById(R.id.et_search);
        TextView tvHeader = findViewById(R.id.tv_header);

        tvHeader.setText(getResources().getString(R.string.station_updates));

        Bundle bundle= getIntent().getExtras();
        // The extras bundle may be null here, so it is checked before reading "source".
        if(bundle != null && bundle.containsKey("source")) {
            source=bundle.getString("source");
            if(source.equalsIgnoreCase("schedules"))
                tvHeader.setText(getResources().getString(R.string.station_schedules));
        }

        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Paper returns the empty default when nothing is cached, so the adapter always gets a
        // non-null list.
        stationList = Paper.book().read("k_all_stations", new ArrayList<>());
        StationsAdapter adapter = new StationsAdapter(this, android.R.layout.simple_list_item_1, stationList);
        listTrains.setAdapter(adapter);


        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<StationList> call = service.getAllStations();

        call.enqueue(new Callback<StationList>() {
            @Override
            public void onResponse(Call<StationList> call, Response<StationList> response) {
                // Retrofit gives a null body for non-2xx responses, so on those the cached list
                // stays on screen.
                StationList body = response.body();

                if (body != null) {
                    // Copies the server stations into a new list before handing it to the adapter
                    // and the cache.
                    stationList = new ArrayList<>(body.getStations());
                    adapter.updateList(stationList);

                    // Cached after the update, so the next visit shows this list immediately.
                    Paper.book().write("k_all_stations",stationList);

                }
            }

            // A network failure leaves the cached list unchanged.
            @Override
            public void onFailure(Call<StationList> call, Throwable t) {
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filters on each keystroke using the adapter's own Filter.
                adapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Trains are fetched only when that key holds null or an empty list. A non-empty cache is
        // kept as it is and not refreshed here.
        List<Train> list = Paper.book().read("k_all_trrains", null);
        if (list == null || list.size() == 0) {

            Call<TrainList> call2 = service.getAllTrains();

            call2.enqueue(new Callback<TrainList>() {
                @Override
                public void onResponse(Call<TrainList> call, Response<TrainList> response) {
                    TrainList trainList = response.body();

                    if (trainList != null) {
                        List<Train> list = new ArrayList<>(trainList.getTrains());
                        // Stored under the same "k_all_trrains" key read above, so later visits
                        // skip this fetch.
                        Paper.book().write("k_all_trrains", list);
                    }

                }

                @Override
                public void onFailure(Call<TrainList> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Loads an interstitial for this screen and shows it as soon as it arrives. The reference is
     * cleared on dismiss, on a show failure and on a load failure.
     */
    private void loadAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(
                this,
                getString(R.string.trains_stations_list_id),
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        if (mAdManagerInterstitialAd != null) {
                            mAdManagerInterstitialAd.show(SelectStationActivity.this);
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
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }
}
