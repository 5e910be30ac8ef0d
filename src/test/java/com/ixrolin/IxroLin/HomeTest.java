/*
 * Drives MainActivity under Robolectric, starting each test from TestSupport.freshInstall(), and
 * checks what the home screen does when tapped. The tests cover each card's target screen and
 * source extra, the Urdu/English toggle with its layout direction, the notifications popup before
 * and after data arrives, and the banner, alliance, store and feedback links in both languages.
 * Started activities are read back with next(), which removes each intent from Robolectric's
 * queue, so every check sees only the intent its own tap produced.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.denzcoskun.imageslider.ImageSlider;
import com.ixrolin.IxroLin.activities.LiveCargoTrainsListActivity;
import com.ixrolin.IxroLin.activities.LiveTrainsListActivity;
import com.ixrolin.IxroLin.activities.MainActivity;
import com.ixrolin.IxroLin.activities.SelectStationActivity;
import com.ixrolin.IxroLin.activities.SelectTrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity home;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    private void open() {
        // setup() runs create, start and resume, so data asked for on resume is already requested;
        // the notifications test builds its own controller instead, stopping before resume.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Clicks the first ClickableSpan in the view's text and returns the characters it covers, so
     * one call both follows the link and reads its label; text with no span fails with an index
     * error.
     */
    private String linkText(TextView tv) {
        Spanned s = (Spanned) tv.getText();
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        link.onClick(tv);
        return s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString();
    }

    private void tapLanguage() {
        // After the click, 100 ms of the main looper's clock run so that the language change shows
        // before any texts are read.
        home.findViewById(R.id.card_lang).performClick();
        TestSupport.advance(100);
    }

    @Test
    public void cardsOpenTheirScreens() {
        open();
        // The three arrays line up by index: the card, the activity it must start, and its source
        // extra, with null where the card sends none. The two train cards, like the two station
        // cards, differ only by updates or schedules.
        int[] cards = {R.id.card_live, R.id.card_cargo_live, R.id.card_train_updates,
                R.id.card_train_schedules, R.id.card_station_updates, R.id.card_station_schedules};
        Class<?>[] screens = {LiveTrainsListActivity.class, LiveCargoTrainsListActivity.class,
                SelectTrainActivity.class, SelectTrainActivity.class, SelectStationActivity.class,
                SelectStationActivity.class};
        String[] sources = {null, null, "updates", "schedules", "updates", "schedules"};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(sources[i], intent.getStringExtra("source"));
        }
    }

    @Test
    public void languageToggleSwitchesToUrduAndBack() {
        open();
        tapLanguage();
        List<String> shown = TestSupport.texts(home.getWindow().getDecorView());
        // After the first tap, the toggle label offers English as the way back while the screen
        // shows Urdu texts laid out right to left; the second tap reverses all three.
        assertEquals("English", ((TextView) home.findViewById(R.id.tv_lang)).getText().toString());
        assertTrue(shown.toString(), shown.contains("لائیو ٹریکنگ"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());

        tapLanguage();
        shown = TestSupport.texts(home.getWindow().getDecorView());
        assertEquals("اردو", ((TextView) home.findViewById(R.id.tv_lang)).getText().toString());
        assertTrue(shown.toString(), shown.contains("Live Tracking"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void notificationsPopupListsRecentNotices() {
        // opened before the first reply (it is asked for on resume): the popup says there are none
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        home = screen.create().start().get();
        home.findViewById(R.id.btn_notif).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_no_notification).getVisibility());
        ListView list = popup.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        // Resuming asks for the notices; the adapter already shown in the open popup fills in, and
        // the test waits for that before closing it.
        screen.resume();
        TestSupport.waitFor("notifications", () -> list.getAdapter().getCount() > 0);
        popup.dismiss();

        // A popup opened after the data arrived hides the empty notice; its rows, built through
        // the adapter's getView, are checked in order by heading and by relative issue age.
        home.findViewById(R.id.btn_notif).performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, popup.findViewById(R.id.tv_no_notification).getVisibility());
        ListView shownList = popup.findViewById(R.id.list);
        String[][] rows = {{"Schedule change", "30 minutes ago"}, {"Track work", "5 hours ago"},
                {"Winter timetable", "yesterday"}};
        assertEquals(rows.length, shownList.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = shownList.getAdapter().getView(i, null, shownList);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_heading)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_issued)).getText().toString());
        }
    }

    private void checkBannersAndLinks(String allianceName) {
        // The slider must be visible and on its first banner, and tapping it must send an
        // ACTION_VIEW intent for the booking page.
        ImageSlider slider = home.findViewById(R.id.image_slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(0, slider.getShownIndex());
        slider.performClick();
        Intent banner = next();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://www.rail-tickets.example/book", banner.getDataString());

        // The alliance link text must match the current language, and following the link sends a
        // view intent.
        assertEquals(allianceName, linkText(home.findViewById(R.id.tv_in_alliance)));
        assertEquals(Intent.ACTION_VIEW, next().getAction());

        // Clicking the switch opens a market page through the intent's data URI.
        home.findViewById(R.id.switch_raabta).performClick();
        assertEquals("market://details?id=com.easyway.ticket.app", next().getDataString());

        // The feedback link opens a popup. Its email link goes through a chooser that wraps an
        // ACTION_SENDTO mailto intent, and Done must close the popup.
        linkText(home.findViewById(R.id.tv_feedback));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("mail@feedback.example", linkText(popup.findViewById(R.id.tv_email)));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        popup.findViewById(R.id.btn_done).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void bannersAndLinksWorkInBothLanguages() {
        open();
        ImageSlider slider = home.findViewById(R.id.image_slider);
        // Banners arrive after the screen opens, so the checks start only once the slider has
        // become visible.
        TestSupport.waitFor("banners", () -> slider.getVisibility() == View.VISIBLE);
        checkBannersAndLinks("Zentravia");

        // The same checks run again after the switch to Urdu; the same intents are expected, and
        // only the alliance name changes.
        tapLanguage();
        checkBannersAndLinks("زینٹراویا");
    }
}
