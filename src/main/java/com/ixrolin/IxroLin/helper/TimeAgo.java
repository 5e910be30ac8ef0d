/*
 * Turns an epoch-millisecond time into a phrase by sorting its age into buckets.
 */
package com.ixrolin.IxroLin.helper;

/**
 * How long ago an epoch-millisecond time was, in words.
 */
public class TimeAgo {
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative diff and also lands here.
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < HOUR_MILLIS) {
            // Whole units by integer division: 150 minutes ago gives "2 hours ago", and 36 hours
            // ago gives "yesterday".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < DAY_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 2 * DAY_MILLIS) {
            return "yesterday";
        }
        return diff / DAY_MILLIS + " days ago";
    }
}
