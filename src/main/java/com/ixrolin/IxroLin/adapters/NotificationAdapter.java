/*
 * Shows notifications, each row giving the trimmed title, the trimmed description and how long ago
 * it was created. The superclass gets no items, so getCount and getView read only the list given
 * to the constructor.
 */
package com.ixrolin.IxroLin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.TimeAgo;
import com.ixrolin.IxroLin.models.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter {
    Context context;
    List<Notification> notifications;


    public NotificationAdapter(Context context, List<Notification> notifications, int resource) {
        super(context, resource);

        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.list_notification_item, null);
        Notification notification = notifications.get(position);

        // The created date is parsed as a local date and time with no zone, in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date startDate = null;
        try {
            // If the parse or any later step throws, the exception is swallowed. Title and
            // description are set only after a successful parse, so a failed parse leaves every
            // text as the layout default.
            startDate = sdf.parse(notification.getCreatedDate());

            long createdTime = startDate.getTime();

            ((TextView) view.findViewById(R.id.tv_heading)).setText(notification.getTitle().trim());
            ((TextView) view.findViewById(R.id.tv_content)).setText(notification.getDescription().trim());

            // A date before the epoch gives a negative time, and the time-ago text is left empty.
            if (createdTime > -1) {
                ((TextView) view.findViewById(R.id.tv_issued)).setText(TimeAgo.getTimeAgo(createdTime));
            } else {
                ((TextView) view.findViewById(R.id.tv_issued)).setText("");
            }


        } catch (Exception e) {

        }


        return view;
    }


}
