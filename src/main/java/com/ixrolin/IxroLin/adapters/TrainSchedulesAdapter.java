/*
 * Turns one train's stops into timeline rows. Each row shows the stop name in the saved language,
 * the arrival and departure in twelve-hour form, and a marker whose line shape depends on whether
 * the row is first, last or in between. The list is kept in its own field and getCount reads it,
 * because the super constructor is given no items. The delay text is hidden on every row.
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
import com.ixrolin.IxroLin.models.StationByTrain;

import io.paperdb.Paper;

import java.util.List;

/**
 * Timeline of one train's stops, with arrival and departure shown in twelve-hour form.
 */
public class TrainSchedulesAdapter extends ArrayAdapter {
    List<StationByTrain> data;
    Context context;

    public TrainSchedulesAdapter(Context context, List<StationByTrain> data) {
        super(context, R.layout.train_schedules_list_item);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The base adapter holds no items, so the count must come from data.
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every row and convertView is not reused.
        View v = View.inflate(context, R.layout.train_schedules_list_item, null);
        StationByTrain stop = data.get(position);

        // The language is read for each row, with "en" when nothing has been saved.
        String lang = Paper.book().read("k_selected_lang", "en");
        ((TextView) v.findViewById(R.id.tv_station_name)).setText(
                lang.equalsIgnoreCase("ur") ? stop.getStationNameUr() : stop.getStationName());
        setTime((TextView) v.findViewById(R.id.tv_arrival), R.string.arrival_pre, stop.getArrivalTime());
        setTime((TextView) v.findViewById(R.id.tv_departure), R.string.deptarture_pre, stop.getDepartureTime());
        v.findViewById(R.id.tv_delay).setVisibility(View.GONE);

        // Timeline line type: 1 for the first row, 2 for the last row, 0 otherwise
        TimelineView timeline = v.findViewById(R.id.timeline);
        // The first test wins, so a single stop gets 1; five stops give 1, 0, 0, 0, 2.
        timeline.initLine(position == 0 ? 1 : position == data.size() - 1 ? 2 : 0);
        timeline.setMarkerInCenter(true);
        timeline.setMarker(context.getResources().getDrawable(R.drawable.icon_green));
        return v;
    }

    private void setTime(TextView tv, int label, String time) {
        // A null time hides its line; a time that does not parse is shown as given, after the
        // label.
        tv.setVisibility(time == null ? View.GONE : View.VISIBLE);
        if (time != null) {
            tv.setText(context.getString(label) + " " + Helper.formatTimeToTwelveHours(time));
        }
    }
}
