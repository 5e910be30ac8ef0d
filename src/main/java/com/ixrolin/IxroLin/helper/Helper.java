package com.ixrolin.IxroLin.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.models.Train;
import com.ixrolin.IxroLin.models.TrainByStation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Helper {
    private static ProgressDialog progressDialog;

    /**
     * The server sends times as epoch-millisecond text. Text that is not a number gives now.
     */
    public static Date parseServerTimestamp(String timestamp) {
        try {
            return new Date(Long.parseLong(timestamp.trim()));
        } catch (Exception e) {
            return new Date();
        }
    }

    public static Date parseDate(String time) {
        return parseDate(time, false);
    }

    /**
     * Today at the given "HH:mm[:ss]" time; with nextDayIfPassed, a time already past today is
     * taken as tomorrow's.
     */
    public static Date parseDate(String time, boolean nextDayIfPassed) {
        String[] parts = time.trim().split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        c.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
        c.set(Calendar.MILLISECOND, 0);
        if (nextDayIfPassed && c.before(Calendar.getInstance())) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTime();
    }

    /**
     * "HH:mm[:ss]" to "hh:mm AM/PM"; text that is not a time comes back as it is.
     */
    public static String formatTimeToTwelveHours(String time) {
        try {
            return getTimeFormat(parseDate(time));
        } catch (Exception e) {
            return time;
        }
    }

    public static String getTimeFormat(Date date) {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
    }

    public static String formatEtaDate(Date date) {
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(date);
    }

    public static String formatDelayTime(Context context, int minutes) {
        if (minutes <= 0) {
            return context.getString(R.string.delay_none);
        } else if (minutes < 60) {
            return context.getString(R.string.delay_min, minutes);
        } else if (minutes < 120) {
            return context.getString(R.string.delay_hr, minutes / 60, minutes % 60);
        }
        return context.getString(R.string.delay_hrs, minutes / 60, minutes % 60);
    }

    /**
     * The train's expected arrival at the station: its scheduled arrival plus lateBy minutes.
     */
    public static String getETA(TrainByStation train, int lateBy) {
        if (train == null || train.getArrivalTime() == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(train.getArrivalTime(), false));
        c.add(Calendar.MINUTE, lateBy);
        return formatEtaDate(c.getTime());
    }

    /**
     * A ride key ends with the day and month the train left on (ddMM): "70503" gives "05 Mar".
     */
    public static String formatTrainStartDate(String rideKey) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMM", Locale.ENGLISH);
            Date date = format.parse(rideKey.substring(rideKey.length() - 4));
            format.applyPattern("dd MMM");
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The route drawn for a train; -1 (all trains) and trains without a route of their own get
     * the whole network.
     */
    public static int getKml(int trainNumber) {
        switch (trainNumber) {
            case 1:
            case 2:
                return R.raw.khyber_mail;
            case 5:
            case 6:
                return R.raw.greenline;
            case 7:
            case 8:
                return R.raw.tezgam;
            default:
                return R.raw.all_trains;
        }
    }

    public static String chooseAppropriateDB(Train train) {
        return Constants.TRAINS_DB_URL;
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showProgress(Activity activity, boolean cancelable) {
        removeProgress(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void removeProgress(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
