/*
 * Checks the Helper and TimeAgo text rules against fixed inputs under Robolectric, which supplies
 * the application context that the delay strings need. One test covers delay and clock formatting.
 * The other covers values that roll into the next day, or that fall just past minute, hour and day
 * limits measured from the real current time.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.TimeAgo;
import com.ixrolin.IxroLin.models.TrainByStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    @Test
    public void delayAndClockTexts() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("On time", Helper.formatDelayTime(app, 0));
        assertEquals("25 min", Helper.formatDelayTime(app, 25));
        // 75 minutes splits into 1 hour and 15 minutes; 120 gives the plural hrs and still prints
        // 0 min.
        assertEquals("1 hr 15 min", Helper.formatDelayTime(app, 75));
        assertEquals("2 hrs 0 min", Helper.formatDelayTime(app, 120));

        assertEquals("12:20 AM", Helper.formatTimeToTwelveHours("00:20"));
        assertEquals("01:05 PM", Helper.formatTimeToTwelveHours("13:05"));
        // Input that is not an HH:mm time comes back unchanged.
        assertEquals("not a time", Helper.formatTimeToTwelveHours("not a time"));

        assertEquals("05 Mar", Helper.formatTrainStartDate("70503"));
    }

    @Test
    public void etaAndTimeAgoCrossDays() {
        TrainByStation train = new Gson().fromJson("{\"ArrivalTime\":\"23:50\"}", TrainByStation.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("dd MMM", Locale.ENGLISH).format(tomorrow.getTime());
        // 23:50 plus 20 minutes is 00:10, so the date part must be tomorrow's, in the same dd MMM
        // form built here.
        assertEquals(day + ", 12:10 AM", Helper.getETA(train, 20));

        long now = System.currentTimeMillis();
        long minute = 60000;
        assertEquals("just now", TimeAgo.getTimeAgo(now - 20000));
        // Each case sits one second past a boundary: 59 min 1 s stays in minutes, 23 h 1 s stays
        // in hours, and 72 h 1 s gives days.
        assertEquals("59 minutes ago", TimeAgo.getTimeAgo(now - 59 * minute - 1000));
        assertEquals("23 hours ago", TimeAgo.getTimeAgo(now - 23 * 60 * minute - 1000));
        assertEquals("yesterday", TimeAgo.getTimeAgo(now - 47 * 60 * minute));
        assertEquals("3 days ago", TimeAgo.getTimeAgo(now - 72 * 60 * minute - 1000));
    }
}
