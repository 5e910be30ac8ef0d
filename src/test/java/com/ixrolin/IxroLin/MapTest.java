/*
 * Exercises MapActivity under Robolectric with a GoogleMap whose markers, icons and route lines
 * can be read back. start() keeps each map's controller in the static MAPS list so that
 * closeMaps() can pause, stop and destroy it after the test, and PreArrivalTest reuses that
 * cleanup. Feed reports are built by ride() and pushed with TestSupport.sendTrainUpdate, and
 * map(), marker() and icon() read the outcome. The cases cover a followed ride, a failing
 * stop-list request, a ride picker, no ride, a ride at its last stop, a stale fix and the
 * all-trains maps for each direction.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrolin.IxroLin.activities.LiveTrainsListActivity;
import com.ixrolin.IxroLin.activities.MapActivity;
import com.ixrolin.IxroLin.activities.SelectTrainActivity;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.models.Train;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Static so that PreArrivalTest, through a new MapTest, can close maps opened with these
     * helpers; closeMaps() empties the list each time.
     */
    private static final List<ActivityController<MapActivity>> MAPS = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    /** Closes the maps a test opened, and with them their live-feed connections. */
    @After
    public void closeMaps() {
        for (ActivityController<MapActivity> c : MAPS) {
            c.pause().stop().destroy();
        }
        MAPS.clear();
    }

    static MapActivity start(Intent intent) {
        // setup() brings the map to resumed before it is recorded, and the caller gets the
        // activity of the newest entry.
        MAPS.add(Robolectric.buildActivity(MapActivity.class, intent).setup());
        return MAPS.get(MAPS.size() - 1).get();
    }

    /** A tracker's report, every value a string as the feed sends it. */
    static JSONObject ride(double lat, double lon, int next, int prev, int late, long updated, String st)
            throws Exception {
        // Speed is always 65 and pw always 1; every number goes in as a string, so lat 28.5
        // becomes "28.5" and the epoch-millisecond time becomes its decimal digits.
        return new JSONObject().put("lat", "" + lat).put("lon", "" + lon).put("sp", "65").put("st", st)
                .put("pw", "1").put("next_st", "" + next).put("prev_st", "" + prev).put("late_by", "" + late)
                .put("last_updated", "" + updated);
    }

    /** Picks the train on the train-updates list, as a user does, and opens the map it starts. */
    static MapActivity open(int trainId) {
        // Only the updates source is used here. The row whose Train id matches is clicked, and the
        // intent that click queued starts the map.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectTrainActivity.class);
        Activity list = Robolectric.buildActivity(SelectTrainActivity.class, pick.putExtra("source", "updates"))
                .setup().get();
        ListView lv = list.findViewById(R.id.list_trains);
        // The list fills after setup, so rows are read only once the adapter holds any.
        TestSupport.waitFor("trains", () -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Train) lv.getAdapter().getItem(i)).getTrainId() == trainId) {
                lv.getAdapter().getView(i, null, lv).performClick();
            }
        }
        return start(shadowOf(list).getNextStartedActivity());
    }

    static GoogleMap map(MapActivity a) {
        // getMapAsync delivers the map through a callback, so a one-slot array carries it out of
        // the lambda, and waitFor holds until the callback has run.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        TestSupport.waitFor("map", () -> m[0] != null);
        return m[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // A missing title fails the test with that title named, rather than with a null pointer
        // later.
        throw new AssertionError("no marker " + title);
    }

    private static int icon(GoogleMap map, String title) {
        return marker(map, title).getIcon().getResourceId();
    }

    /**
     * Positions must match to within 1e-6 degrees.
     */
    private static void assertAt(double lat, double lon, Marker m) {
        assertEquals(lat, m.getPosition().latitude, 1e-6);
        assertEquals(lon, m.getPosition().longitude, 1e-6);
    }

    @Test
    public void oneRideShowsStopsTrainRouteAndPanelThenFollowsTheFeed() throws Exception {
        // Train 6 opens straight on ride 61512, and Rohri as the next station shows that the first
        // report has been applied.
        MapActivity a = open(6);
        TestSupport.waitFor("ride 61512", () -> text(a, R.id.tv_next_station).equals("Rohri"));
        GoogleMap map = map(a);
        // Five markers, with the train's own at index 4. The stop icons show state: gray for a
        // stop already passed, the pin for the next one, and blue for the rest.
        assertEquals(5, map.getMarkers().size());
        assertEquals(R.drawable.blue, icon(map, "Rawalpindi"));
        assertEquals(R.drawable.gray, icon(map, "Lahore Junction"));
        assertEquals(R.drawable.icon_pin_30x30, icon(map, "Rohri"));
        assertEquals(R.drawable.blue, icon(map, "Karachi Cantt"));
        Marker train = map.getMarkers().get(4);
        assertEquals(R.drawable.down, train.getIcon().getResourceId());
        assertAt(30.6059, 72.9765, train);
        assertFalse(map.getRouteLines().isEmpty());
        // The panel texts follow the Helper formats: a one-hour delay prints 1 hr 0 min, and the
        // start date reads 15 Dec.
        assertTrue(text(a, R.id.tv_eta).endsWith("01:00 PM"));
        assertEquals("80 km/h", text(a, R.id.tv_speed));
        assertEquals("1 hr 0 min", text(a, R.id.tv_delay));
        assertTrue(text(a, R.id.tv_last_updated).matches("just now|\\d+ minutes ago"));
        assertEquals("15 Dec", text(a, R.id.tv_start_date));

        // A report with next stop 1 and previous stop 3 moves the panel on to Karachi Cantt and
        // turns Rohri gray; late_by 75 becomes 1 hr 15 min, and speed becomes the fixed 65.
        TestSupport.sendTrainUpdate("61512", ride(28.5, 69.5, 1, 3, 75, System.currentTimeMillis(), "a"));
        TestSupport.waitFor("update", () -> text(a, R.id.tv_next_station).equals("Karachi Cantt"));
        // The marker position is read only after 3.5 s of looper clock, the time this test allows
        // the marker to reach the new fix.
        TestSupport.advance(3500);
        assertAt(28.5, 69.5, train);
        assertEquals("1 hr 15 min", text(a, R.id.tv_delay));
        assertEquals("65 km/h", text(a, R.id.tv_speed));
        assertEquals(R.drawable.gray, icon(map, "Rohri"));

        // the last-updated time blinks until the screen is left
        TextView updated = a.findViewById(R.id.tv_last_updated);
        // The screen is destroyed first. Then 15 rounds of 100 ms each must leave the visibility
        // as it was, and a change in any round means the blinking survived leaving.
        MAPS.remove(0).pause().stop().destroy();
        int shown = updated.getVisibility();
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("blinks after leaving", shown, updated.getVisibility());
        }
    }

    @Test
    public void withoutTheStopListTheRideStillShows() throws Exception {
        // The Retrofit instance is a private static field, so reflection swaps in a copy whose
        // base URL points at a port that was just opened and closed again, where nothing listens.
        Field api = RetrofitClientInstance.class.getDeclaredField("retrofit");
        api.setAccessible(true);
        Retrofit live = RetrofitClientInstance.getRetrofitInstance();
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        api.set(null, live.newBuilder().baseUrl("http://127.0.0.1:" + closed + "/api/").build());
        try {
            // Starting the map directly with a Train extra skips the train list.
            MapActivity a = start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                    .putExtra("train", new Train(6, 6, "Green Line", "6 Green Line", "", true, true)));
            // The ride still arrives and shows its start date, while the next-station text stays
            // at the calculating string because the stop list never loads.
            TestSupport.waitFor("ride 61512", () -> text(a, R.id.tv_start_date).equals("15 Dec"));
            assertEquals(a.getString(R.string.calculating), text(a, R.id.tv_next_station));
        } finally {
            // The original is restored in finally, because the static field is shared with every
            // later test in the run.
            api.set(null, live);
        }
    }

    @Test
    public void twoRidesAskWhichOneAndShowTheChosen() {
        // Train 3 has two rides, so the map asks which one in a dialog that cannot be cancelled.
        MapActivity a = open(3);
        TestSupport.waitFor("picker", () -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(d).isCancelable());
        ListView lv = d.findViewById(R.id.List);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        // The position of 16 Dec is taken before sorting, because the click below needs the
        // adapter's own order.
        int pick = rows.indexOf("16 Dec");
        Collections.sort(rows);
        assertEquals("[15 Dec, 16 Dec]", rows.toString());
        lv.performItemClick(null, pick, 0);
        // Choosing that row loads ride 71612 and closes the picker.
        TestSupport.waitFor("ride 71612", () -> text(a, R.id.tv_start_date).equals("16 Dec"));
        assertFalse(d.isShowing());
    }

    @Test
    public void noRideSaysNotLiveAndCloses() {
        // Train 4 has no ride: a toast says so, and the screen finishes only after 1.5 s of looper
        // time, not at once.
        MapActivity a = open(4);
        String notLive = a.getString(R.string.train_not_live);
        TestSupport.waitFor("toast", () -> notLive.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        TestSupport.advance(1500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rideAtItsFinalStopHidesThePanelAndTheAlert() {
        // Train 5's ride is at its last stop, so the final-destination label shows while the
        // next-station, ETA, speed and delay rows are GONE and the pre-arrival button is disabled.
        MapActivity a = open(5);
        TestSupport.waitFor("final stop", () -> a.findViewById(R.id.tv_final_destination).getVisibility() == View.VISIBLE);
        for (int id : new int[] {R.id.ll_next_station, R.id.ll_eta, R.id.ll_speed, R.id.ll_delay}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertFalse(a.findViewById(R.id.btn_pre_arrival).isEnabled());
    }

    @Test
    public void anOldFixShowsTheOutOfCoverageNotice() throws Exception {
        MapActivity a = open(2);
        View notice = a.findViewById(R.id.notif_view);
        TestSupport.waitFor("ride 21512", () -> text(a, R.id.tv_start_date).equals("15 Dec"));
        // Two reports go to ride 21512, one stamped now and one stamped 30 minutes earlier. Each
        // carries a different delay (11, then 12 min), which tells the test that it was applied
        // before the notice is read.
        long now = System.currentTimeMillis();
        TestSupport.sendTrainUpdate("21512", ride(30.9, 72.9, 5, 7, 11, now, "a"));
        TestSupport.waitFor("fresh fix", () -> text(a, R.id.tv_delay).equals("11 min"));
        assertEquals(View.GONE, notice.getVisibility());
        TestSupport.sendTrainUpdate("21512", ride(30.8, 72.8, 5, 7, 12, now - 30 * 60000, "a"));
        TestSupport.waitFor("old fix", () -> text(a, R.id.tv_delay).equals("12 min"));
        // Only the old stamp shows the out-of-coverage notice.
        assertEquals(View.VISIBLE, notice.getVisibility());
    }

    @Test
    public void allTrainsShowOneDirectionByParityAndMove() throws Exception {
        // The first live-trains row opens a dialog, and choosing its first entry queues the intent
        // used here as the up map.
        Activity list = Robolectric.buildActivity(LiveTrainsListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list_trains);
        TestSupport.waitFor("live trains", () -> lv.getAdapter().getCount() > 1);
        lv.getAdapter().getView(0, null, lv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List)).performItemClick(null, 0, 0);
        Intent up = shadowOf(list).getNextStartedActivity();
        MapActivity a = start(up);
        GoogleMap map = map(a);
        // A sorted title list that starts with an empty title means the untitled marker has
        // appeared; titles() also fails if any marker lacks the green pin.
        TestSupport.waitFor("up rides", () -> titles(map, R.drawable.pin_green).startsWith("[, "));
        assertEquals("[, Green Line, Khyber Mail, Tezgam, Tezgam]", titles(map, R.drawable.pin_green));
        // The untitled marker is the one that ride 3011512's report moves, and its snippet shows
        // speed 65 once the report is applied.
        Marker cargo = marker(map, "");
        TestSupport.sendTrainUpdate("3011512", ride(26.0, 68.5, 5, 2, 120, System.currentTimeMillis(), "a"));
        TestSupport.waitFor("move", () -> cargo.getSnippet().startsWith("Speed: 65"));
        TestSupport.advance(3500);
        assertAt(26.0, 68.5, cargo);

        // The down map is started directly with train_type down, and only two trains are expected
        // there, each with the down pin.
        Intent down = new Intent(list, MapActivity.class).putExtra("train_type", "down");
        GoogleMap downMap = map(start(down));
        TestSupport.waitFor("down rides", () -> downMap.getMarkers().size() >= 2);
        assertEquals("[Green Line, Khyber Mail]", titles(downMap, R.drawable.pin_green_down));
    }

    /**
     * Asserts that every marker carries the given icon, then returns the titles sorted so map
     * order does not matter; an empty title sorts first.
     */
    private static String titles(GoogleMap map, int icon) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            assertEquals(icon, m.getIcon().getResourceId());
            out.add(m.getTitle());
        }
        Collections.sort(out);
        return out.toString();
    }
}
