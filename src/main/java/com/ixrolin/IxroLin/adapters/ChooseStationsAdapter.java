/*
 * Lists the stations of a train so the user can pick one, with a text filter over both station
 * names. The constructor's list serves as the filter's source and as the shown list. Filtering
 * swaps the shown list for a list of matches, and updateList refills the source and shows it
 * again. Tapping a row sends the station, plus the train, delay and update time held by the
 * hosting ChooseStationActivity, to PreArrivalNotificationActivitiy and then closes the chooser.
 */
package com.ixrolin.IxroLin.adapters;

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
import com.ixrolin.IxroLin.activities.ChooseStationActivity;
import com.ixrolin.IxroLin.activities.PreArrivalNotificationActivitiy;
import com.ixrolin.IxroLin.models.StationByTrain;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class ChooseStationsAdapter extends ArrayAdapter {
    Context context;
    List<StationByTrain> stations;
    List<StationByTrain> originalStations;

    public ChooseStationsAdapter(Context context, int textViewResourceId,
                                 List<StationByTrain> stations) {
        super(context, textViewResourceId, stations);
        this.context = context;
        this.stations = stations;
        // Both fields start as the same list object, the set the filter searches, which
        // updateList rewrites and shows.
        originalStations = stations;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // getCount can run before any list is set, so a null list is replaced by an empty one and
        // the count is 0.
        if (stations == null) {
            stations = new ArrayList<StationByTrain>();
        }
        return stations.size();
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView. The layout is shared with the
        // live-trains list, so its live icon is hidden here.
        View v = LayoutInflater.from(context).inflate(R.layout.live_trains_list_item, null);
        TextView tv = v.findViewById(R.id.tv_train_name);
        ImageView iv = v.findViewById(R.id.iv_live);
        iv.setVisibility(View.GONE);
        tv.setText(stations.get(position).getStationName());

        // The stored language setting decides the label and defaults to "en"; with "ur", the Ur
        // name replaces the name set just above.
        String lang = Paper.book().read("k_selected_lang", "en");
        if (lang.equalsIgnoreCase("ur")) {
            tv.setText(stations.get(position).getStationNameUr());
        }

        final StationByTrain station = stations.get(position);

        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The adapter must be built with a ChooseStationActivity as its context, because
                // that activity's selectedTrain, lateBy and lastupdated fields are sent along with
                // the chosen station.
                ChooseStationActivity chooseStationActivity = ((ChooseStationActivity) context);

                Intent intent = new Intent(context, PreArrivalNotificationActivitiy.class);
                intent.putExtra("station", station);
                intent.putExtra("train", chooseStationActivity.selectedTrain);
                intent.putExtra("lateby", chooseStationActivity.lateBy);
                intent.putExtra("lastupdated", chooseStationActivity.lastupdated);
                context.startActivity(intent);

                // Finishing the chooser after starting the next screen keeps it off the back
                // stack.
                chooseStationActivity.finish();

            }
        });

        return v;
    }

    /**
     * @param result the stations to set
     */
    public void updateList(List<StationByTrain> result) {
        try {
            // The shown list is pointed back at the source first, so a refill after filtering
            // updates the list the filter searches rather than an old list of matches.
            this.stations = originalStations;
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
                List<StationByTrain> results = new ArrayList<StationByTrain>();

                if (constraint != null) {
                    if (constraint.length() == 0) {

                        // An empty query returns the source list object itself, so later
                        // updateList changes show up unfiltered.
                        results = originalStations;


                    } else {
                        for (final StationByTrain item : originalStations) {
                            // Matching ignores case and searches the name and the Ur name joined
                            // by a space. For example, the query "n s" matches a station whose
                            // name ends in "n" and whose Ur name starts with "s".
                            if ((item.getStationName() + " " + item.getStationNameUr()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                                results.add(item);
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {

                    // A null query is handled like an empty one and gives the whole source list.
                    results = originalStations;


                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // This runs on the UI thread after performFiltering has finished on a worker
                // thread, so the shown list is swapped only here and then redrawn.
                stations = (ArrayList<StationByTrain>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
