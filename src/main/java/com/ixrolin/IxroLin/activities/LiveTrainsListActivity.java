/*
 * Builds a searchable list of trains that first shows the list cached under cacheKey and then
 * replaces it with the server's answer, which is cached in its turn. Subclasses set the layout,
 * header, cache key and leading-row flag through the package fields before calling onCreate. They
 * can also override createAdapter and fetchTrains to change what a row does and which endpoint is
 * called. showTrains rebuilds the rows on each call, puts the "all live trains" row first when
 * withAllTrainsRow is set, and hands them to the same adapter. A failed or empty response leaves
 * the cached list showing.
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
import com.ixrolin.IxroLin.adapters.LiveTrainsAdapter;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainList;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searchable list of the live trains, led by the "all live trains" row that opens the map of
 * every live train in one direction. The cached list shows first and is then refreshed.
 */
public class LiveTrainsListActivity extends AppCompatActivity {
    /**
     * Set by LiveTrainsAdapter when a direction is picked from the "all live trains" row.
     */
    public String trainType = "";
    // The cargo and train-selection screens reuse this one with their own values.
    int layout = R.layout.activity_live_trains_list;
    int header = R.string.live_tracking;
    String cacheKey = "k_live_trains";
    /**
     * When true, showTrains puts the made-up "all live trains" row before the trains; subclasses
     * that list plain trains set it to false.
     */
    boolean withAllTrainsRow = true;
    /**
     * Created in onCreate before any list is shown; showTrains and the search box both work
     * through it.
     */
    LiveTrainsAdapter adapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ((TextView) findViewById(R.id.tv_header)).setText(getString(header));
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listTrains = findViewById(R.id.list_trains);
        // Starts empty and is filled by showTrains, so one adapter serves both the cached list and
        // the fetched list.
        adapter = createAdapter(new ArrayList<Train>());
        listTrains.setAdapter(adapter);
        // The cache is read before the request goes out, so the last saved list shows at once;
        // with nothing saved, only the leading row appears, if there is one.
        showTrains(Paper.book().read(cacheKey, new ArrayList<Train>()));

        fetchTrains(RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class))
                .enqueue(new Callback<TrainList>() {
                    @Override
                    public void onResponse(Call<TrainList> call, Response<TrainList> response) {
                        TrainList trainList = response.body();
                        // A null body or a null train list leaves both the cache and the shown
                        // rows as they were.
                        if (trainList != null && trainList.getTrains() != null) {
                            // The same list is written to the cache and then shown, so the next
                            // opening starts from it.
                            List<Train> trains = new ArrayList<>(trainList.getTrains());
                            Paper.book().write(cacheKey, trains);
                            showTrains(trains);
                        }
                    }

                    // On failure the cached rows stay in place and nothing is reported.
                    @Override
                    public void onFailure(Call<TrainList> call, Throwable t) {
                    }
                });

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hook for subclasses; SelectTrainActivity returns an adapter whose rows open the chosen train
     * on click.
     */
    LiveTrainsAdapter createAdapter(List<Train> trains) {
        return new LiveTrainsAdapter(this, android.R.layout.simple_list_item_1, trains);
    }

    /**
     * Hook for subclasses to choose the endpoint; onCreate enqueues the call once.
     */
    Call<TrainList> fetchTrains(GetDataService service) {
        return service.getLiveTrains();
    }

    private void showTrains(List<Train> trains) {
        // A new list is built on each call, so the leading row is not doubled when the fetched
        // trains replace the cached ones.
        List<Train> rows = new ArrayList<>();
        if (withAllTrainsRow) {
            // LiveTrainsAdapter knows this row by its name in the first position.
            String all = getString(R.string.all_live_trains);
            // The same localized text fills both text fields of this placeholder Train, and the
            // numbers are zero.
            rows.add(new Train(0, 0, all, all, "", true, true));
        }
        rows.addAll(trains);
        adapter.updateList(rows);
    }
}
