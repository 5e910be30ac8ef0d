/*
 * Shows the trains due at a station with scheduled arrival, estimated arrival, delay and how long
 * ago the train's position was updated. The live figures come from a map of train positions keyed
 * by train number, set through setTrainsJsonMap. The rows come from the list given to the
 * constructor or to setData. Neither setter redraws, so callers must call notifyDataSetChanged
 * after them.
 */
package com.ixrolin.IxroLin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.TimeAgo;
import com.ixrolin.IxroLin.models.TrainByStation;
import com.ixrolin.IxroLin.models.TrainCoordinate;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationUpdatesAdapter extends ArrayAdapter {
    List<TrainByStation> data;
    Context context;

    /**
     * The map starts empty, so until one is set each row shows only its name and scheduled
     * arrival.
     */
    Map<Integer, TrainCoordinate> trainsJsonMap = new HashMap<>();

    public StationUpdatesAdapter(Context context, List<TrainByStation> data) {
        super(context, R.layout.train_schedules_list_item);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.station_updates_list_item, null);


        final TrainByStation train = data.get(position);

        TextView tv_train_name = v.findViewById(R.id.tv_train_name);
        TextView tv_sch_arrival = v.findViewById(R.id.tv_sch_arrival);
        TextView tv_est_arrival = v.findViewById(R.id.tv_est_arrival);
        TextView tv_delay = v.findViewById(R.id.tv_delay);
        TextView tv_last_updated = v.findViewById(R.id.tv_last_updated);

        tv_train_name.setText(train.getTrainName());

        String lang = Paper.book().read("k_selected_lang", "en");
        if (lang.equalsIgnoreCase("ur")) {

            String trainName = train.getTrainNameUR();

            // The UR name replaces the first name only when it is non-null and non-empty.
            if (trainName != null && !trainName.isEmpty()) {
                tv_train_name.setText(trainName);
            }

        }

        try {
            // A train missing from the map gives null here. The scheduled arrival is still set,
            // then reading late_by throws, and the catch skips the other three fields.
            final TrainCoordinate trainCoordinate = trainsJsonMap.get(train.getTrainNumber());

            tv_sch_arrival.setText(Helper.formatTimeToTwelveHours(train.getArrivalTime()));
            // late_by and last_updated are text fields parsed into numbers. Text that is not a
            // number also stops this row's updates at the field where it fails.
            tv_est_arrival.setText(Helper.getETA(train, Integer.parseInt(trainCoordinate.late_by)));
            tv_delay.setText(Helper.formatDelayTime(context, Integer.parseInt(trainCoordinate.late_by)));
            tv_last_updated.setText(TimeAgo.getTimeAgo(Long.parseLong(trainCoordinate.last_updated)));

        } catch (Exception e) {

        }


        return v;
    }

    public void setData(List<TrainByStation> data) {
        this.data = data;
    }

    public void setTrainsJsonMap(Map<Integer, TrainCoordinate> trainsJsonMap) {
        this.trainsJsonMap = trainsJsonMap;
    }
}
