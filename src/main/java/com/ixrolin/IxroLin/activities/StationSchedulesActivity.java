/*
 * Shows the trains at one station from the "trains" extra, under a header with the station's name
 * and today's date. The Urdu name is used when the saved language is "ur" and the default name
 * otherwise; a missing station leaves the header as the layout has it. A missing list, or one
 * without a response, shows an empty list, because data starts as an empty list. The banner ad is
 * shown once one loads.
 */
package com.ixrolin.IxroLin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.StationSchedulesAdapter;
import com.ixrolin.IxroLin.models.Station;
import com.ixrolin.IxroLin.models.TrainByStation;
import com.ixrolin.IxroLin.models.TrainsByStationList;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The trains that stop at one station, with their times there, as passed in the intent extras.
 */
public class StationSchedulesActivity extends AppCompatActivity {
    List<TrainByStation> data = new ArrayList<>();
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_schedules);
        ((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("dd MMM, yyyy").format(new Date()));
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        TrainsByStationList trainList = (TrainsByStationList) bundle.getSerializable("trains");
        if (trainList != null && trainList.getResponse() != null) {
            // The response list itself is handed to the adapter.
            data = trainList.getResponse();
        }
        Station station = (Station) bundle.getSerializable("station");
        if (station != null) {
            // Falls back to "en" when no language has been saved.
            String lang = Paper.book().read("k_selected_lang", "en");
            ((TextView) findViewById(R.id.tv_header)).setText(
                    lang.equalsIgnoreCase("ur") ? station.getStationNameUr() : station.getStationName());
        }

        ((ListView) findViewById(R.id.list_stations)).setAdapter(new StationSchedulesAdapter(this, data));

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
}
