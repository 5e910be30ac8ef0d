/*
 * Lists every train through the parent list screen: it reads the "source" extra first to choose
 * the header, then lets the parent show the cached and the fetched trains. Its adapter sets a
 * click on every row. For "schedules", a click fetches the train's stops behind a progress dialog
 * and opens the schedule screen with them; for any other value it opens the train's live map. The
 * source check ignores case.
 */
package com.ixrolin.IxroLin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.adapters.LiveTrainsAdapter;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.StationsByTrainsList;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searchable list of all trains. The "source" extra says what a chosen train opens: its live map
 * ("updates") or its stops ("schedules").
 */
public class SelectTrainActivity extends LiveTrainsListActivity {
    /**
     * Stays empty unless the intent carries "source"; empty is handled the same as updates.
     */
    String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("source")) {
            source = bundle.getString("source");
        }
        // Set before super.onCreate, which reads header, cacheKey and withAllTrainsRow while
        // building the screen.
        header = source.equalsIgnoreCase("schedules") ? R.string.train_schedules : R.string.train_updates;
        // The key is spelled "k_all_trrains", as the station screens read it.
        cacheKey = "k_all_trrains";
        withAllTrainsRow = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    Call<TrainList> fetchTrains(GetDataService service) {
        return service.getAllTrains();
    }

    @Override
    LiveTrainsAdapter createAdapter(List<Train> trains) {
        return new LiveTrainsAdapter(this, android.R.layout.simple_list_item_1, trains) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The click is set on the view the parent built, and setOnClickListener replaces
                // any listener that view already had.
                View v = super.getView(position, convertView, parent);
                // Read when the row is bound and captured by the listener, so a reused view opens
                // the train of its current row.
                final Train train = (Train) getItem(position);
                // Every train can be chosen here, live or not.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTrainSelected(train);
                    }
                });
                return v;
            }
        };
    }

    private void onTrainSelected(final Train train) {
        if (!source.equalsIgnoreCase("schedules")) {
            // MapActivity itself tells when the train is not live.
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("train", train);
            startActivity(intent);
            return;
        }
        // Not cancelable, so the dialog stays until one of the callbacks below removes it.
        Helper.showProgress(this, false);
        // The train id is sent as text; both callbacks remove the dialog before doing anything
        // else.
        RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class)
                .getAllStationsByTrain("" + train.getTrainId())
                .enqueue(new Callback<StationsByTrainsList>() {
                    @Override
                    public void onResponse(Call<StationsByTrainsList> call, Response<StationsByTrainsList> response) {
                        Helper.removeProgress(SelectTrainActivity.this);
                        // A null body only closes the dialog, and the user stays on the list.
                        if (response.body() != null) {
                            Intent intent = new Intent(SelectTrainActivity.this, TrainSchedulesActivity.class);
                            intent.putExtra("stations", response.body());
                            // TrainSchedulesActivity reads the Train under "station".
                            intent.putExtra("station", train);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<StationsByTrainsList> call, Throwable t) {
                        // A failure closes the dialog without any message.
                        Helper.removeProgress(SelectTrainActivity.this);
                    }
                });
    }
}
