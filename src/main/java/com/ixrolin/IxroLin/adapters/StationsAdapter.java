/*
 * Lists stations with a text filter over both station names. Tapping a station fetches that
 * station's trains from the server and opens either the station updates screen or the station
 * schedules screen with them. The fetch is asynchronous: a progress dialog covers it, and both the
 * response callback and the failure callback dismiss it. The screen chosen depends on the source
 * field of the hosting SelectStationActivity; any other context opens schedules.
 */
package com.ixrolin.IxroLin.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.activities.SelectStationActivity;
import com.ixrolin.IxroLin.activities.StationSchedulesActivity;
import com.ixrolin.IxroLin.activities.StationUpdatesActivity;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.models.Station;
import com.ixrolin.IxroLin.models.TrainsByStationList;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationsAdapter extends ArrayAdapter {
    Context context;
    List<Station> stations;
    List<Station> originalStations;

    public StationsAdapter(Context context, int textViewResourceId, List<Station> stations) {
        super(context, textViewResourceId, stations);
        this.context = context;
        this.stations = stations;
        originalStations = stations;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty and is replaced, so the count is 0.
        if (stations == null) {
            stations = new ArrayList<Station>();
        }
        return stations.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView. The layout is borrowed from the
        // live-trains list, so its live icon is hidden.
        View v = LayoutInflater.from(context).inflate(R.layout.live_trains_list_item, null);
        TextView tv = v.findViewById(R.id.tv_train_name);
        ImageView iv = v.findViewById(R.id.iv_live);
        iv.setVisibility(View.GONE);
        tv.setText(stations.get(position).getStationName());

        // The stored language defaults to "en"; with "ur", the Ur name replaces the name set
        // above.
        String lang = Paper.book().read("k_selected_lang", "en");
        if (lang.equalsIgnoreCase("ur")) {
            tv.setText(stations.get(position).getStationNameUr());
        }

        final Station station = stations.get(position);

        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                // The dialog is shown before the request starts, and both callbacks below close
                // it.
                progressDialog.show();

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // The station id is converted to text for the request.
                Call<TrainsByStationList> call = service.getAllTrainsByStation("" + station.getStationId());
                call.enqueue(new Callback<TrainsByStationList>() {
                    @Override
                    public void onResponse(Call<TrainsByStationList> call, Response<TrainsByStationList> response) {
                        try {
                            progressDialog.dismiss();
                            TrainsByStationList trainsByStationList = response.body();

                            // Only a SelectStationActivity whose source is "updates", in any
                            // letter case, opens StationUpdatesActivity. Every other case,
                            // including a different context type, opens StationSchedulesActivity
                            // with the same two extras.
                            if (context instanceof SelectStationActivity &&
                                    ((SelectStationActivity) context).source.equalsIgnoreCase("updates")) {

                                Intent intent = new Intent(context, StationUpdatesActivity.class);
                                intent.putExtra("trains", trainsByStationList);
                                intent.putExtra("station", station);
                                context.startActivity(intent);

                            } else {

                                Intent intent = new Intent(context, StationSchedulesActivity.class);
                                intent.putExtra("trains", trainsByStationList);
                                intent.putExtra("station", station);
                                context.startActivity(intent);

                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<TrainsByStationList> call, Throwable t) {
                        try {
                            // On a network failure the dialog is closed and the user stays on the
                            // list with no message.
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });


            }
        });

        return v;
    }

    /**
     * @param result the stations to set
     */
    public void updateList(List<Station> result) {
        try {
            // Clears and refills whichever list stations refers to at that moment. Before any
            // filtering, that is the same object as originalStations, so the filter then searches
            // the new items.
            this.stations.clear();
            this.stations.addAll(result);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<Station> results = new ArrayList<Station>();

                if (constraint != null) {
                    if (constraint.length() == 0) {

                        // An empty query returns the source list object itself.
                        results = originalStations;


                    } else {
                        for (final Station item : originalStations) {
                            // Matching ignores case and searches the name and the Ur name joined
                            // by a space. For example, "main" matches any station whose name or Ur
                            // name contains "Main".
                            if ((item.getStationName() + " " + item.getStationNameUr()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                                results.add(item);
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {

                    // A null query is handled like an empty one.
                    results = originalStations;


                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // This runs on the UI thread after the worker-thread filtering, and it is the only
                // place the shown list is swapped.
                stations = (ArrayList<Station>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
