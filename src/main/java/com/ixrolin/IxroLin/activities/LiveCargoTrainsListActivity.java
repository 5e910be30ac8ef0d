/*
 * Reuses LiveTrainsListActivity for cargo trains by setting the layout, header, cache key and row
 * flag, then letting the parent build the screen and call the cargo endpoint through fetchTrains.
 */
package com.ixrolin.IxroLin.activities;

import android.os.Bundle;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.TrainList;

import retrofit2.Call;

/**
 * The live list for cargo trains, without the "all live trains" row.
 */
public class LiveCargoTrainsListActivity extends LiveTrainsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layout = R.layout.activity_live_cargo_trains_list;
        header = R.string.live_cargo_tracking;
        cacheKey = "k_live_cargo_trains";
        withAllTrainsRow = false;
        // The fields must be set before super.onCreate, because it reads them while building the
        // screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    Call<TrainList> fetchTrains(GetDataService service) {
        return service.getLiveCargoTrains();
    }
}
