/*
 * Robolectric tests of the station screens against the test server: the station picker with its
 * search, a station's schedule, and its live updates filtered to "up" trains. Helpers borrowed
 * from TrainScreensTest start screens, wait for lists to fill and render rows fresh from their
 * adapters. The updates tests can shift a ride's expected time before the screen opens. They read
 * the ride's record from the server's data file, change late_by and send the record over the live
 * feed, so ordering can be checked against the real clock.
 */
package com.ixrolin.IxroLin;

import static com.ixrolin.IxroLin.TrainScreensTest.list;
import static com.ixrolin.IxroLin.TrainScreensTest.open;
import static com.ixrolin.IxroLin.TrainScreensTest.row;
import static com.ixrolin.IxroLin.TrainScreensTest.source;
import static com.ixrolin.IxroLin.TrainScreensTest.start;
import static com.ixrolin.IxroLin.TrainScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixrolin.IxroLin.activities.SelectStationActivity;
import com.ixrolin.IxroLin.activities.StationSchedulesActivity;
import com.ixrolin.IxroLin.activities.StationUpdatesActivity;
import com.ixrolin.IxroLin.models.TrainsByStationList;

import io.paperdb.Paper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    /**
     * Format of an estimated arrival on screen: day and month with 12-hour time but no year, so
     * due() prepends the year to parse it.
     */
    private static final String ETA = "dd MMM, hh:mm a";

    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    private static String header(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_header);
    }

    /** The station list for updates, once it and the train list the updates screen needs are in. */
    private static SelectStationActivity updatesList() {
        SelectStationActivity a = start(SelectStationActivity.class, source("updates"));
        assertEquals("Station Updates", header(a));
        // The updates screen needs the cached train list, so tests do not go on until Paper holds
        // it under this key.
        TestSupport.waitFor("train list", () -> Paper.book().read("k_all_trrains") != null);
        return a;
    }

    /** Opens the station's updates, picks "up" in the type popup and waits for the outcome. */
    private static StationUpdatesActivity upTrains(SelectStationActivity select, int station) {
        // Waits for all nine stations, clicks the one at the given index and expects it to open
        // the updates screen.
        Intent next = open(select, list(select, R.id.list_trains, 9), station);
        assertEquals(StationUpdatesActivity.class.getName(), next.getComponent().getClassName());
        StationUpdatesActivity a = start(StationUpdatesActivity.class, next);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List)).performItemClick(null, 0, 0);
        ListView l = a.findViewById(R.id.list_stations);
        // Either rows appear or a toast is shown, which covers a station with nothing to list.
        TestSupport.waitFor("station updates",
                () -> l.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static List<View> rows(StationUpdatesActivity a) {
        ListView l = a.findViewById(R.id.list_stations);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            out.add(row(l, i));
        }
        return out;
    }

    private static Calendar todayAt(String hhmm) {
        Calendar c = Calendar.getInstance();
        // Parses "HH:mm" by position: "07:00" gives hour 7 and minute 0, with seconds cleared; the
        // day stays today.
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /** When a row's expected arrival next comes: today, or tomorrow once it is past. */
    private static long due(View row) throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy " + ETA, Locale.ENGLISH)
                .parse(now.get(Calendar.YEAR) + " " + text(row, R.id.tv_est_arrival)));
        // A row showing today's date at 11:05 AM, read at 14:00, is already past, so it counts as
        // 11:05 tomorrow.
        if (c.before(now)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /** Sets a ride's delay so that it is expected fromNow minutes from now at a stop due at hhmm. */
    private static int expectIn(String train, String ride, String hhmm, int fromNow) throws Exception {
        // Reads the ride's full record from the server's data file, so only late_by changes in
        // what is sent.
        JSONObject r = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONObject("rides").getJSONObject(train).getJSONObject(ride);
        // late_by is the number of minutes from the stop's scheduled time today to now plus
        // fromNow. At 10:00, a 07:00 stop and fromNow 30 give 210; a negative fromNow means the
        // ride is expected that many minutes ago.
        int late = Math.round((System.currentTimeMillis() + fromNow * 60000L
                - todayAt(hhmm).getTimeInMillis()) / 60000f);
        // The value is sent as a string, and the test goes on only after the live feed relays it.
        TestSupport.sendTrainUpdate(ride, r.put("late_by", "" + late));
        return late;
    }

    @Test
    public void stationSchedulesListTheChosenStationsTrains() {
        SelectStationActivity select = start(SelectStationActivity.class, source("schedules"));
        assertEquals("Station Schedules", header(select));
        ListView stations = list(select, R.id.list_trains, 9);
        EditText search = select.findViewById(R.id.et_search);
        search.setText("CANTT");
        list(select, R.id.list_trains, 3);
        // A search in Urdu script must also match, leaving only Lahore Junction.
        search.setText("لاہور");
        assertEquals("Lahore Junction", text(row(list(select, R.id.list_trains, 1), 0), R.id.tv_train_name));

        // stations is the same ListView, now filtered to one row, so index 0 is Lahore Junction.
        StationSchedulesActivity a = start(StationSchedulesActivity.class, open(select, stations, 0));
        assertEquals("Lahore Junction", header(a));
        ListView l = list(a, R.id.list_stations, 6);
        View first = row(l, 0);
        assertEquals("Khyber Mail", text(first, R.id.tv_station_name));
        assertEquals("Arr: 05:00 PM", text(first, R.id.tv_arrival));
        assertEquals("Dep: 05:30 PM", text(first, R.id.tv_departure));
    }

    @Test
    public void stationSchedulesShowATrainWithoutANameAsBlank() {
        // The first train has only an Urdu name and the second only an English one, so each
        // language leaves one row blank.
        TrainsByStationList trains = new Gson().fromJson("{\"Response\":["
                + "{\"TrainNumber\":1,\"TrainNameUR\":\"خیبر میل\",\"ArrivalTime\":\"17:00\"},"
                + "{\"TrainNumber\":3,\"TrainName\":\"Tezgam\",\"ArrivalTime\":\"12:00\"}]}",
                TrainsByStationList.class);
        ListView l = list(start(StationSchedulesActivity.class, new Intent().putExtra("trains", trains)),
                R.id.list_stations, 2);
        assertEquals("", text(row(l, 0), R.id.tv_station_name));
        assertEquals("Tezgam", text(row(l, 1), R.id.tv_station_name));
        // row() builds a fresh view each time, so the language stored here shows in the next rows
        // read.
        Paper.book().write("k_selected_lang", "ur");
        assertEquals("خیبر میل", text(row(l, 0), R.id.tv_station_name));
        assertEquals("", text(row(l, 1), R.id.tv_station_name));
    }

    @Test
    public void stationUpdatesListUpTrainsNotYetPastSoonestFirst() throws Exception {
        // With no source extra, the picker still titles itself for updates.
        assertEquals("Station Updates", header(start(SelectStationActivity.class, new Intent())));
        SelectStationActivity select = updatesList();
        // as on a first visit, the updates screen finds no train list cached
        Paper.book().delete("k_all_trrains");
        // Index 6 of the nine stations is Lahore Junction, as the header check shows.
        StationUpdatesActivity lahore = upTrains(select, 6);
        assertEquals("Lahore Junction UP", header(lahore));
        List<View> rows = rows(lahore);
        List<String> names = new ArrayList<>();
        for (View r : rows) {
            names.add(text(r, R.id.tv_train_name));
            assertFalse(text(r, R.id.tv_delay).isEmpty() || text(r, R.id.tv_last_updated).isEmpty());
        }
        // Khyber Mail is due from Multan, Tezgam's first ride is due at Lahore; Green Line has arrived.
        assertEquals(new HashSet<>(Arrays.asList("Khyber Mail", "Tezgam")), new HashSet<>(names));
        // Together with the set check, this rules out a train listed twice.
        assertEquals(2, names.size());
        View tezgam = rows.get(names.indexOf("Tezgam"));
        assertEquals("12:00 PM", text(tezgam, R.id.tv_sch_arrival));
        assertEquals("40 min", text(tezgam, R.id.tv_delay));
        assertTrue("soonest first", due(rows.get(0)) <= due(rows.get(1)));

        StationUpdatesActivity karachi = upTrains(select, 0);
        // Station 0 has no upcoming up trains; the screen shows a notice and closes only after 1.6
        // seconds of looper time.
        assertEquals("Sorry, no upcoming trains right now", ShadowToast.getTextOfLatestToast());
        assertFalse(karachi.isFinishing());
        TestSupport.advance(1600);
        assertTrue(karachi.isFinishing());
    }

    @Test
    public void aTrainJustDueSortsAfterOneDueLaterToday() throws Exception {
        // Sets train 1's ride 11512 to have reached its 11:15 stop ten minutes ago, and train 7's
        // ride 71612 to reach its 07:00 stop in thirty minutes.
        expectIn("1", "11512", "11:15", -10);
        int late = expectIn("7", "71612", "07:00", 30);
        // At Multan Cantt Tezgam's first ride is already past, so its second ride counts.
        List<View> rows = rows(upTrains(updatesList(), 4));
        assertEquals(2, rows.size());
        assertEquals("Tezgam", text(rows.get(0), R.id.tv_train_name));
        // The expected estimate is 07:00 today plus the late minutes, in the screen's format; with
        // late at 210 it reads 10:30 AM.
        Calendar eta = todayAt("07:00");
        eta.add(Calendar.MINUTE, late);
        assertEquals(new SimpleDateFormat(ETA, Locale.ENGLISH).format(eta.getTime()),
                text(rows.get(0), R.id.tv_est_arrival));
        // The ride whose estimate is ten minutes gone must come second, after Tezgam.
        assertEquals("Khyber Mail", text(rows.get(1), R.id.tv_train_name));
    }
}
