/*
 * Robolectric tests of the train screens against the test server: the live and cargo lists, the
 * train picker for schedules and updates, a train's stops, and the map's notice for a train that
 * is not live. The static helpers here are shared with StationScreensTest. start builds a screen
 * through setup, list blocks until an adapter holds an exact row count, row renders an adapter row
 * anew, and open clicks a row and returns the Intent it fires.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.ixrolin.IxroLin.activities.LiveCargoTrainsListActivity;
import com.ixrolin.IxroLin.activities.LiveTrainsListActivity;
import com.ixrolin.IxroLin.activities.MapActivity;
import com.ixrolin.IxroLin.activities.SelectTrainActivity;
import com.ixrolin.IxroLin.activities.TrainSchedulesActivity;
import com.ixrolin.IxroLin.models.Train;

import io.paperdb.Paper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainScreensTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the screen visible, so its lists begin
        // loading at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list, once the server's answer has filled it with n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView l = a.findViewById(id);
        // Waits for exactly n rows, so a list that settles at any other count fails by time-out.
        TestSupport.waitFor(n + " rows", () -> l.getAdapter().getCount() == n);
        return l;
    }

    static View row(ListView l, int i) {
        // Passing no view to reuse makes the adapter inflate a new row, so each call reflects the
        // adapter's current data and settings.
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the row and returns the screen it opens, waiting for a server answer if need be. */
    static Intent open(Activity a, ListView l, int i) {
        row(l, i).performClick();
        // A one-element array lets the lambda keep the Intent; getNextStartedActivity removes what
        // it returns, so a second call would not see it again.
        Intent[] next = new Intent[1];
        TestSupport.waitFor("next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent source(String source) {
        return new Intent().putExtra("source", source);
    }

    private static int icon(View row) {
        // The drawable resource id that the live marker was created from, used to tell ic_live
        // from ic_not_live.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_live)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveListMarksSearchesOpensMapAndPicksDirection() {
        LiveTrainsListActivity a = start(LiveTrainsListActivity.class, new Intent());
        // Seven rows: a first "All Live Trains" entry plus the six trains stored under
        // k_live_trains.
        ListView l = list(a, R.id.list_trains, 7);
        assertEquals("All Live Trains", text(row(l, 0), R.id.tv_train_name));
        assertEquals(R.drawable.ic_live, icon(row(l, 1)));
        assertEquals("Tezgam", text(row(l, 4), R.id.tv_train_name));
        assertEquals(R.drawable.ic_not_live, icon(row(l, 4)));
        assertEquals(6, Paper.book().<List<Train>>read("k_live_trains").size());

        EditText search = a.findViewById(R.id.et_search);
        // The search matches Urdu script too; "TEZ" then leaves two rows, the second of which is a
        // train that is not live.
        search.setText("گ");
        list(a, R.id.list_trains, 4);
        search.setText("TEZ");
        list(a, R.id.list_trains, 2);
        row(l, 1).performClick();
        assertNull("a train that is not live opens nothing", shadowOf(a).getNextStartedActivity());
        Intent map = open(a, l, 0);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(7, ((Train) map.getSerializableExtra("train")).getTrainNumber().intValue());

        search.setText("");
        list(a, R.id.list_trains, 7);
        // Item 0 of the direction popup is up and item 1 is down; each choice must reach both the
        // map's extra and the list screen's own trainType field.
        String[] types = {"up", "down"};
        for (int i = 0; i < 2; i++) {
            row(l, 0).performClick();
            ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.List);
            picker.performItemClick(null, i, i);
            map = shadowOf(a).getNextStartedActivity();
            assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(types[i], map.getStringExtra("train_type"));
            assertEquals(types[i], a.trainType);
        }
    }

    @Test
    public void cargoListOpensTheFreightTrainOnTheMap() {
        LiveCargoTrainsListActivity a = start(LiveCargoTrainsListActivity.class, new Intent());
        // The cargo list holds one train, number 301.
        ListView l = list(a, R.id.list_trains, 1);
        assertEquals("Freight Express", text(row(l, 0), R.id.tv_train_name));
        Intent map = open(a, l, 0);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(301, ((Train) map.getSerializableExtra("train")).getTrainNumber().intValue());
    }

    @Test
    public void trainSchedulesListTheChosenTrainsStops() {
        SelectTrainActivity select = start(SelectTrainActivity.class, source("schedules"));
        assertEquals("Train Schedules", text(select.getWindow().getDecorView(), R.id.tv_header));
        Intent next = open(select, list(select, R.id.list_trains, 7), 0);

        TrainSchedulesActivity a = start(TrainSchedulesActivity.class, next);
        assertEquals("Khyber Mail", text(a.getWindow().getDecorView(), R.id.tv_header));
        ListView l = list(a, R.id.list_stations, 7);
        String[][] stops = {{"Karachi Cantt", "Arr: 10:00 PM", "Dep: 10:00 PM"},
                {"Lahore Junction", "Arr: 05:00 PM", "Dep: 05:30 PM"},
                {"Peshawar Cantt", "Arr: 03:30 AM", "Dep: 03:30 AM"}};
        // Rows 0, 4 and 6 are the first, a middle and the last of seven stops; 1, 0 and 2 are
        // TimelineView's LINE_START, LINE_NORMAL and LINE_END.
        int[] at = {0, 4, 6};
        int[] lineTypes = {1, 0, 2};
        for (int i = 0; i < 3; i++) {
            View r = row(l, at[i]);
            assertEquals(stops[i][0], text(r, R.id.tv_station_name));
            assertEquals(stops[i][1], text(r, R.id.tv_arrival));
            assertEquals(stops[i][2], text(r, R.id.tv_departure));
            assertEquals(lineTypes[i], ((TimelineView) r.findViewById(R.id.timeline)).getLineType());
        }
    }

    @Test
    public void trainUpdatesOfATrainThatIsNotLiveSaysSoAndClose() {
        SelectTrainActivity select = start(SelectTrainActivity.class, source("updates"));
        assertEquals("Train Updates", text(select.getWindow().getDecorView(), R.id.tv_header));
        // Row 3 of the train picker is train number 8.
        Intent next = open(select, list(select, R.id.list_trains, 7), 3);
        assertEquals(8, ((Train) next.getSerializableExtra("train")).getTrainNumber().intValue());

        MapActivity map = start(MapActivity.class, next);
        String notLive = map.getString(R.string.train_not_live);
        // The notice follows a server answer, so the looper is run until the toast's text matches
        // the string resource; the map then closes 1.6 seconds later.
        TestSupport.waitFor("not-live notice", () -> notLive.equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.advance(1600);
        assertTrue(map.isFinishing());
    }
}
