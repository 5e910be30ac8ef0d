/*
 * Shows the stops passed in under "stations" as a list that the search box filters, and keeps the
 * train, delay and last-update text from the same extras in public fields. onCreate reads the
 * extras first, so those fields are filled before the adapter is created with this activity as its
 * context. Each change in the search field passes the current text to the adapter's filter. The
 * banner ad view is shown only once an ad has loaded.
 */
package com.ixrolin.IxroLin.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.ChooseStationsAdapter;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.Train;

import java.util.ArrayList;

/**
 * The stops still ahead of the tracked train, to pick the one to be alerted before. The adapter
 * hands the train, delay and last update on to the alert screen.
 */
public class ChooseStationActivity extends AppCompatActivity {
    /**
     * Public, like lateBy and lastupdated, so they can be handed on with a chosen stop; all three
     * are read from the extras in onCreate.
     */
    public Train selectedTrain;
    public String lateBy = "";
    public String lastupdated = "";
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_trains_list);
        // Keeps the keyboard closed when the screen opens, even though the layout has a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        selectedTrain = (Train) bundle.getSerializable("train");
        // A missing "lateby" or "lastupdated" extra leaves the empty string here, not null.
        lateBy = bundle.getString("lateby", "");
        lastupdated = bundle.getString("lastupdated", "");

        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.choose_station));
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MapActivity.preArrival hands the stops from the next one on.
        final ChooseStationsAdapter adapter = new ChooseStationsAdapter(this, android.R.layout.simple_list_item_1,
                (ArrayList<StationByTrain>) bundle.getSerializable("stations"));
        ((ListView) findViewById(R.id.list_trains)).setAdapter(adapter);

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; clearing the box passes an empty sequence to the
                // adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        // The listener is set after loadAd, and only onAdLoaded makes the view visible, so a
        // failed load leaves it as the layout set it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
}
