/*
 * Shows trains, styled as live or not live, with a text filter over both train names. The
 * constructor's list is kept as the filter source, and filtering swaps in the shown list that
 * getCount, getItem and getView all read. A first row whose label is the all-live-trains string
 * asks for a direction and opens the map for it. Other rows open the map for one train, but only
 * when that train is live. For the direction choice, the hosting context must be a
 * LiveTrainsListActivity.
 */
package com.ixrolin.IxroLin.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.activities.LiveTrainsListActivity;
import com.ixrolin.IxroLin.activities.MapActivity;
import com.ixrolin.IxroLin.models.Train;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class LiveTrainsAdapter extends ArrayAdapter {
    Context context;
    List<Train> trains;
    List<Train> originalTrains;

    public LiveTrainsAdapter(Context context, int textViewResourceId,
                             List<Train> trains) {
        super(context, textViewResourceId, trains);
        this.context = context;
        this.trains = trains;
        originalTrains = trains;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty and is replaced, so later reads of trains do not meet null.
        if (trains == null) {
            trains = new ArrayList<Train>();
        }
        return trains.size();
    }

    // The shown (filtered) list, as getCount counts it
    @Override
    public Object getItem(int position) {
        return trains.get(position);
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so every branch below sets its own colours and icon
        // rather than undoing a recycled row's state.
        View v = LayoutInflater.from(context).inflate(R.layout.live_trains_list_item, null);
        CardView mCardView = v.findViewById(R.id.cardView);
        final TextView tv = v.findViewById(R.id.tv_train_name);
        final ImageView iv = v.findViewById(R.id.iv_live);
        Train train = trains.get(position);
        tv.setText(train.getTrainName());

        // The stored language defaults to "en"; with "ur", the UR name replaces the name set
        // above.
        String lang = Paper.book().read("k_selected_lang", "en");
        if (lang.equalsIgnoreCase("ur")) {
            tv.setText(train.getTrainNameUR());
        }

        // The header row must be first and must show exactly the all-live-trains text, compared
        // without case after the language choice. A train row with that text in any other position
        // is styled normally.
        if (position == 0 && tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.all_live_trains))) {

            mCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

            tv.setTextColor(context.getResources().getColor(R.color.white));
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_white));

        } else {

            mCardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));

            // A null live flag counts as not live and gives grey text and the not-live icon.
            if (train.getIsLive() != null && train.getIsLive()) {
                tv.setTextColor(context.getResources().getColor(R.color.text_color));
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.disable_gray));
                iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_not_live));
            }

        }

        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // This repeats the header test from the styling, reading the row's label again at
                // click time.
                if (position == 0 && tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.all_live_trains))) {

                    try {
                        final Dialog dialog = new Dialog(context);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.multi_train_list_popup);
                        dialog.setTitle("Select Trains Type");
                        TextView tv_heading = dialog.findViewById(R.id.tv_heading);
                        tv_heading.setText("Select Train Type");
                        final ListView listView = dialog.findViewById(R.id.List);
                        // The direction choices come from the train_types array; only their
                        // positions are used below.
                        String[] dataArray = context.getResources().getStringArray(R.array.train_types);
                        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, dataArray);
                        listView.setAdapter(listAdapter);
                        dialog.show();

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> listNames, View arg1, int position,
                                                    long arg3) {

                                LiveTrainsListActivity liveTrainsListActivity = (LiveTrainsListActivity) context;
                                // This position is the dialog row and hides the outer one: row 0
                                // picks "up" and any other row "down". The choice is stored on the
                                // activity and also sent to MapActivity as train_type.
                                liveTrainsListActivity.trainType = position == 0 ? "up" : "down";

                                Intent intent = new Intent(context, MapActivity.class);
                                intent.putExtra("train_type", position == 0 ? "up" : "down");
                                context.startActivity(intent);

                                // The dialog closes after a choice, and setCancelable lets back
                                // close it without one.
                                dialog.dismiss();

                            }
                        });
                    } catch (Exception e) {

                    }

                } else if (train.getIsLive() != null && train.getIsLive()) {

                    // Only live trains reach this point; tapping a row for a train that is not
                    // live, or has a null flag, does nothing.
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("train", train);
                    context.startActivity(intent);

                }


            }
        });
        return v;
    }

    /**
     * @param result the trains to set
     */
    public void updateList(List<Train> result) {
        // The shown list is pointed back at the source before clearing and refilling, so new
        // results land in the list the filter searches and appear unfiltered.
        this.trains = originalTrains;
        this.trains.clear();
        this.trains.addAll(result);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<Train> results = new ArrayList<Train>();

                if (constraint != null) {
                    if (constraint.length() == 0) {

                        // An empty query returns the source list object itself rather than a copy.
                        results = originalTrains;


                    } else {
                        for (final Train item : originalTrains) {
                            // Matching ignores case and searches the name and the UR name joined
                            // by a space. For example, "exp" matches a train named "Night Express"
                            // whatever its UR name is.
                            if ((item.getTrainName() + " " + item.getTrainNameUR()).toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                results.add(item);
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {

                    // A null query is handled like an empty one.
                    results = originalTrains;


                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // This runs on the UI thread after the worker-thread filtering pass, and it is the
                // only place the shown list is swapped.
                trains = (ArrayList<Train>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
