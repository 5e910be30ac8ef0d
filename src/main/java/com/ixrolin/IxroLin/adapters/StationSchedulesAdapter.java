/*
 * Draws a timeline of the trains at a station. Each row shows a train name and its arrival and
 * departure in 12-hour form, plus a marker whose connecting line depends on where the row sits.
 * Rows come from the adapter's own list, not from ArrayAdapter's storage.
 */
package com.ixrolin.IxroLin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.models.TrainByStation;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class StationSchedulesAdapter extends ArrayAdapter {
    List<TrainByStation> data;
    Context context;

    public StationSchedulesAdapter(Context context, List<TrainByStation> data) {
        super(context, R.layout.train_schedules_list_item);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the count is 0 instead of failing.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.train_schedules_list_item, null);

        TextView tv_station_name = v.findViewById(R.id.tv_station_name);
        TextView tv_arrival = v.findViewById(R.id.tv_arrival);
        TextView tv_departure = v.findViewById(R.id.tv_departure);
        TextView tv_delay = v.findViewById(R.id.tv_delay);

        final TrainByStation t = data.get(position);

        // A missing name shows as blank.
        if (t.getTrainName() == null) {
            // The blank value is written back into the model object, so every later reader of that
            // object also sees an empty name.
            t.setTrainName("");
        }

        tv_station_name.setText(t.getTrainName().trim());

        String lang = Paper.book().read("k_selected_lang", "en");
        if (lang.equalsIgnoreCase("ur")) {
            if (t.getTrainNameUR() == null) {
                // A null UR name gets the same write-back before it is trimmed and shown.
                t.setTrainNameUR("");
            }
            tv_station_name.setText(t.getTrainNameUR().trim());
        }

        // A null time hides its line. For example, a row with no arrival time shows only the
        // departure.
        if (t.getArrivalTime() == null) {
            tv_arrival.setVisibility(View.GONE);
        } else {
            tv_arrival.setVisibility(View.VISIBLE);
            tv_arrival.setText(context.getResources().getString(R.string.arrival_pre) + " " +
                    Helper.formatTimeToTwelveHours(t.getArrivalTime()));
        }

        if (t.getDepartureTime() == null) {
            tv_departure.setVisibility(View.GONE);
        } else {
            tv_departure.setVisibility(View.VISIBLE);
            tv_departure.setText(context.getResources().getString(R.string.deptarture_pre) + " "
                    + Helper.formatTimeToTwelveHours(t.getDepartureTime()));
        }

        // The delay line is always hidden in this list.
        tv_delay.setVisibility(View.GONE);

        // Timeline line type: 1 for the first row, 2 for the last row, 0 otherwise
        int line;

        // Position 0 is checked first, so a one-row list draws type 1. With three rows the types
        // are 1, 0 and 2.
        if (position == 0) {
            line = 1;
        } else {
            if (position == data.size() - 1) {
                line = 2;
            } else {
                line = 0;
            }
        }

        TimelineView mTimelineView = v.findViewById(R.id.timeline);
        mTimelineView.initLine(line);
        mTimelineView.setMarkerInCenter(true);
        mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.icon_green));

        return v;
    }
}
