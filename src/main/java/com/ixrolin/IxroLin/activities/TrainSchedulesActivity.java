/*
 * Shows the ordered stops of one train passed in by the caller, with the train's name in the
 * header, today's date, and a banner ad that appears once loaded. The stop list comes from the
 * "stations" extra and the train from the "station" extra. Both are read once in onCreate, and the
 * list goes straight to TrainSchedulesAdapter with no filtering or network step.
 */
package com.ixrolin.IxroLin.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.TrainSchedulesAdapter;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.StationsByTrainsList;
import com.ixrolin.IxroLin.models.Train;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainSchedulesActivity extends AppCompatActivity {

    /**
     * Starts as an empty list and is replaced only by a non-null response, so the adapter never
     * gets null.
     */
    List<StationByTrain> data = new ArrayList<>();
    private final String TAG = TrainSchedulesActivity.class.getSimpleName();
    private AdView mAdView;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Read from the "station" extra, which here carries a Train.
     */
    Train train = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same layout as the station updates screen, so both share the list, header and
        // date views.
        setContentView(R.layout.activity_train_schedules);
        TextView tvDate = findViewById(R.id.tv_date);
        // The date shows a two-digit day, a short month name and a four-digit year, formatted in
        // the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        tvDate.setText(sdf.format(new Date()));

        // The back arrow in the header just finishes the activity.
        findViewById(R.id.iv_header_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Extras are read without a null check, so callers must start this activity with them.
        Bundle bundle = getIntent().getExtras();

        if(bundle.containsKey("stations"))
        {
            StationsByTrainsList stationList = (StationsByTrainsList) bundle.getSerializable("stations");

            // Only a non-null response replaces the default empty list.
            if(stationList != null && stationList.getResponse() != null)
                data = stationList.getResponse();
        }

        if(bundle.containsKey("station"))
        {
            train = (Train) bundle.getSerializable("station");

            // The header keeps the layout's text when the train or its name is missing.
            if(train != null && train.getTrainName() != null)
            {
                TextView tvHeader = findViewById(R.id.tv_header);
                tvHeader.setText(train.getTrainName());

                // The language choice is read from the default Paper book and defaults to "en";
                // for "ur" the header switches to getTrainNameUR.
                String lang = Paper.book().read("k_selected_lang", "en");

                if(lang.equalsIgnoreCase("ur"))
                {
                    tvHeader.setText(train.getTrainNameUR());
                }
            }
        }

        ListView lvStations = findViewById(R.id.list_stations);
        // Unlike the station updates screen, the adapter gets the full data list at once, so rows
        // show immediately.
        TrainSchedulesAdapter adapter = new TrainSchedulesAdapter(this, data);

        lvStations.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner becomes visible only after an ad loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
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
                            mAdManagerInterstitialAd.show(TrainSchedulesActivity.this);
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
