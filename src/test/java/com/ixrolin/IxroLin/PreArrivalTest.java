/*
 * Follows the pre-arrival alert from the map. The map's button opens ChooseStationActivity, a stop
 * opens PreArrivalNotificationActivitiy, a lead-time button schedules an alarm, and
 * NotificationPublisher turns that alarm's intent into a notification that reopens the map. Other
 * cases build the alert screen directly from extras made by alert(), to check which lead times are
 * offered and that an alarm is still scheduled without the train extra. Each test starts from
 * TestSupport.freshInstall(), and afterwards closes the maps opened through MapTest's helpers.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrolin.IxroLin.activities.ChooseStationActivity;
import com.ixrolin.IxroLin.activities.MapActivity;
import com.ixrolin.IxroLin.activities.PreArrivalNotificationActivitiy;
import com.ixrolin.IxroLin.helper.NotificationPublisher;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.Train;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PreArrivalTest {
    /**
     * Milliseconds in a minute.
     */
    private static final long MIN = 60000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    @After
    public void closeMaps() {
        // MapTest keeps opened maps in a static list, so a fresh instance closes the ones this
        // class opened through MapTest.open.
        new MapTest().closeMaps();
    }

    /**
     * Consumes the next started intent, asserts its target class and brings that activity to
     * resumed.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void alertFromTheMapRingsBeforeTheStopAndReopensTheMap() throws Exception {
        // Multan Cantt (12:30) is ride 21512's next stop; a delay puts its ETA two hours ahead.
        Calendar arrival = Calendar.getInstance();
        arrival.set(Calendar.HOUR_OF_DAY, 12);
        arrival.set(Calendar.MINUTE, 30);
        arrival.set(Calendar.SECOND, 0);
        arrival.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // late is chosen so that arrival plus late lands two hours from now. At 14:00, for
        // example, now plus 120 min is 16:00, which is 210 minutes after 12:30. Division
        // truncates, and late is negative before 10:30.
        long late = (now + 120 * MIN - arrival.getTimeInMillis()) / MIN;
        // The report is sent before the map opens; waiting until the last-updated tag equals now
        // confirms that this report is the one on screen.
        TestSupport.sendTrainUpdate("21512", MapTest.ride(30.5, 72.5, 5, 7, (int) late, now, "a"));
        MapActivity map = MapTest.open(2);
        TestSupport.waitFor("fix", () -> ("" + now).equals(map.findViewById(R.id.tv_last_updated).getTag()));

        map.findViewById(R.id.btn_pre_arrival).performClick();
        // peek leaves the intent queued, so next() below can still start the chooser from it.
        Intent toChooser = shadowOf(map).peekNextStartedActivity();
        assertEquals("" + late, toChooser.getStringExtra("lateby"));
        assertEquals("" + now, toChooser.getStringExtra("lastupdated"));
        Activity chooser = next(map, ChooseStationActivity.class);
        ListView stops = chooser.findViewById(R.id.list_trains);
        // Four stops remain, starting with the next one.
        assertEquals(4, stops.getAdapter().getCount());
        View first = stops.getAdapter().getView(0, null, stops);
        assertEquals("Multan Cantt", ((TextView) first.findViewById(R.id.tv_train_name)).getText().toString());
        first.performClick();

        Activity alert = next(chooser, PreArrivalNotificationActivitiy.class);
        // button4 is the 60-minute lead, as the thank-you text confirms.
        alert.findViewById(R.id.button4).performClick();
        TextView thanks = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_thank_msg);
        assertTrue(thanks.getText().toString().contains("60"));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The trigger is the ETA minus 60 minutes, that is 12:30 plus (late − 60) minutes; with
        // late 210 that is 15:00, one hour before 16:00.
        assertEquals(arrival.getTimeInMillis() + (late - 60) * MIN, alarm.getTriggerAtMs());

        // The receiver is called by hand with the intent stored in the alarm's PendingIntent, in
        // place of the alarm firing.
        new NotificationPublisher().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification and its registered channel must both use my_channel_01.
        assertEquals("my_channel_01", n.getChannelId());
        assertEquals("my_channel_01", nm.getNotificationChannel("my_channel_01").getId());
        assertEquals("Khyber Mail will reach Multan Cantt in about 60 minutes.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification reopens MapActivity for train 2.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, (int) ((Train) open.getSerializableExtra("train")).getTrainId());
    }

    /** The alert screen's extras for a stop reached arriveIn minutes from now plus lateBy. */
    private Intent alert(int arriveIn, int lateBy) {
        long now = System.currentTimeMillis();
        // The stop time is a time of day with seconds, taken arriveIn minutes from now; the date
        // itself is not kept.
        String at = new SimpleDateFormat("HH:mm:ss").format(new Date(now + arriveIn * MIN));
        StationByTrain stop = new Gson().fromJson(
                "{\"StationDetailsId\":3,\"StationName\":\"Rohri\",\"ArrivalTime\":\"" + at + "\"}", StationByTrain.class);
        Intent intent = new Intent(app, PreArrivalNotificationActivitiy.class).putExtra("station", stop)
                .putExtra("train", new Train(6, 6, "Green Line", "6 Green Line", "", true, true))
                .putExtra("lateby", "" + lateBy).putExtra("lastupdated", "" + now);
        return intent;
    }

    /** Which lead times stay on for a stop reached arriveIn minutes from now plus lateBy. */
    private String buttons(int arriveIn, int lateBy) {
        Activity a = Robolectric.buildActivity(PreArrivalNotificationActivitiy.class, alert(arriveIn, lateBy))
                .setup().get();
        String out = "";
        for (int id : new int[] {R.id.button, R.id.button2, R.id.button3, R.id.button4}) {
            out += a.findViewById(id).isEnabled() ? "+" : "-";
        }
        return out;
    }

    @Test
    public void onlyLeadTimesThatFitBeforeTheEtaAreOffered() {
        // An ETA 40 minutes ahead leaves the first two lead times on, 16 minutes ahead leaves
        // none, and a time of day an hour in the past turns all four on.
        assertEquals("++--", buttons(10, 30));
        assertEquals("----", buttons(16, 0));
        assertEquals("++++", buttons(-60, 0));
    }

    @Test
    public void anAlertWithoutItsTrainStillRings() {
        Intent intent = alert(90, 0);
        // Without the train extra, the first lead-time button must still schedule an alarm.
        intent.removeExtra("train");
        Activity a = Robolectric.buildActivity(PreArrivalNotificationActivitiy.class, intent).setup().get();
        a.findViewById(R.id.button).performClick();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
