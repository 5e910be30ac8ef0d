/*
 * Lets the user pick a reminder 15, 30, 45 or 60 minutes before a train reaches a station.
 * onCreate reads the train, station, delay and last-update time from the intent extras, and
 * disableButtons turns on only the buttons whose lead time still fits before the ETA from getETA.
 * A click goes to setAlarm, which shows a thank-you dialog, builds the message in the language
 * stored under "k_selected_lang", and hands a notification from getNotification to
 * scheduleNotification. scheduleNotification sets an AlarmManager broadcast to
 * NotificationPublisher at the ETA minus the chosen minutes.
 */
package com.ixrolin.IxroLin.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.NotificationPublisher;
import com.ixrolin.IxroLin.models.StationByTrain;
import com.ixrolin.IxroLin.models.Train;

import io.paperdb.Paper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PreArrivalNotificationActivitiy extends AppCompatActivity implements View.OnClickListener {
    /**
     * In onClick the four buttons map to 15, 30, 45 and 60 minutes, and disableButtons enables
     * each one only if the ETA is further away than that.
     */
    Button btn1, btn2, btn3, btn4;
    private Train selectedTrain;
    private StationByTrain selectedStation;
    private AdView mAdView;
    private final String TAG = "PreArrivalNotification";
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Reassigned on every getNotification call on API 26 and above, using CHANNEL_ID, name and
     * importance below.
     */
    NotificationChannel mChannel;

    public String CHANNEL_ID = "my_channel_01";
    public CharSequence name = "Channel";
    public int importance = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Minutes of delay as text, added to the station's arrival time in getETA. While it stays
     * empty, getETA returns the current time.
     */
    private String lateby="";
    private String lastupdatedStr="";
    /**
     * Replaced in onCreate by the parsed "lastupdated" extra. getETA compares against it to decide
     * whether the delayed arrival falls on the next day.
     */
    Date lastUpdated= new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_arrival_notification);
        btn1 = findViewById(R.id.button);
        btn2 = findViewById(R.id.button2);
        btn3 = findViewById(R.id.button3);
        btn4 = findViewById(R.id.button4);

        // Each extra is read only when present. A missing one leaves the field's default: a null
        // train or station, or an empty string.
        if (getIntent().getExtras().containsKey("train"))
            selectedTrain = (Train) getIntent().getSerializableExtra("train");
        if (getIntent().getExtras().containsKey("station"))
            selectedStation = (StationByTrain) getIntent().getSerializableExtra("station");
        if (getIntent().getExtras().containsKey("lateby"))
            lateby = getIntent().getExtras().getString("lateby");
        if (getIntent().getExtras().containsKey("lastupdated"))
            lastupdatedStr = getIntent().getExtras().getString("lastupdated");

        // Parsed before disableButtons runs, because getETA reads lastUpdated.
        lastUpdated = Helper.parseServerTimestamp(lastupdatedStr);

        // Must come after the extras are read, since the ETA depends on selectedStation, lateby
        // and lastUpdated.
        disableButtons();

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);


        // The banner is made visible only once an ad has loaded.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Shows the thank-you dialog and schedules a notification `minutes` before the ETA. When no
     * station or no train was passed, its name in the message stays empty.
     */
    public void setAlarm(int minutes) {
        LayoutInflater inflater = LayoutInflater.from(PreArrivalNotificationActivitiy.this);
        final View view = inflater.inflate(R.layout.custom_layout15, null);

        TextView tvMsg = view.findViewById(R.id.tv_thank_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(PreArrivalNotificationActivitiy.this);
        String notif_msg = getString(R.string.notif_msg);

        String station = "";
        String train = "";

        // The same thank-you text is shown in a toast if the dialog is cancelled.
        tvMsg.setText(String.format(getString(R.string.thank_msg), minutes));
        // Only "en" picks the English names here. Any other stored value picks the Urdu fields.
        String lang = Paper.book().read("k_selected_lang", "en");

        if (selectedStation != null) {
            station = lang.equalsIgnoreCase("en") ? selectedStation.getStationName() : selectedStation.getStationNameUr();
        }
        if (selectedTrain != null) {
            train = lang.equalsIgnoreCase("en") ? selectedTrain.getTrainName() : selectedTrain.getTrainNameUR();
        }

        // The notif_msg format takes the train, the station and the minutes, in that order.
        String mesg = String.format(notif_msg, train, station, minutes);
        // Cancelling the dialog with back or an outside tap shows the toast and returns to
        // MainActivity, with FLAG_ACTIVITY_CLEAR_TOP clearing the activities above it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(PreArrivalNotificationActivitiy.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Toast.makeText(PreArrivalNotificationActivitiy.this, tvMsg.getText(), Toast.LENGTH_LONG).show();
                startActivity(intent);
            }
        });
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Sizes the dialog to 90% of the screen width and 40% of its height. For example, a
        // 1080x2340 screen gives 972x936 pixels.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.40);

        alertDialog.getWindow().setLayout(width, height);

        // The alarm is scheduled as soon as the dialog opens, whether or not the dialog is later
        // cancelled.
        scheduleNotification(getNotification(mesg), minutes);
    }

    private void scheduleNotification(Notification notification, int delay) {

        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // The request code is the train number, or 0 without a train. With FLAG_UPDATE_CURRENT, a
        // second choice for the same train replaces the earlier extras, and set() on the same
        // PendingIntent replaces the earlier alarm. The notification id is always 1.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, selectedTrain == null ? 0 : selectedTrain.getTrainNumber(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Date d = getETA();
        if(d==null)
            return;

        // Works back from the ETA. An ETA of 18:40 with a delay of 30 gives an alarm at 18:10.
        // AlarmManager fires at once if this time is already past.
        long futureInMillis = d.getTime() - TimeUnit.MINUTES.toMillis(delay);
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Builds the notification. Tapping it opens MapActivity with the Train under the extra key
     * "train". Below API 26 the title is the train name, chosen by language, and the
     * notification plays the train_bell sound.
     */
    private Notification getNotification(String content) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id and values does nothing, so
            // calling this repeatedly is harmless.
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            Intent i = new Intent(this, MapActivity.class);
            i.putExtra("train", selectedTrain);
            // Request code 0 with FLAG_UPDATE_CURRENT means the newest notification's train extra
            // replaces any earlier one in this PendingIntent.
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            return new Notification.Builder(this)
                    .setContentTitle(getString(R.string.pre_arrival_notif))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.baseline_location_small)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(pendingIntent1)
                    .setAutoCancel(false).build();
        } else {
            Intent i = new Intent(this, MapActivity.class);
            i.putExtra("train", selectedTrain);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.baseline_location_small);
            builder.setTicker("Pre Arrival");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(getString(R.string.pre_arrival_notif));
            if (selectedTrain != null) {
                builder.setContentTitle(selectedTrain.getTrainName());
                String lang = Paper.book().read("k_selected_lang", "en");
                // Unlike setAlarm, the Urdu name is used here only when the stored language is
                // exactly "ur". Other non-English values keep the English name set just above.
                if (lang.equalsIgnoreCase("ur"))
                    builder.setContentTitle(selectedTrain.getTrainNameUR());
            }
            builder.setContentText(content);
            builder.setContentIntent(pendingIntent1);
            builder.setAutoCancel(false);
            builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.train_bell));

            return builder.build();
        }
    }



    /**
     * Starts from the current time. Only when a station exists and lateby is non-empty does it
     * switch to the station's arrival time plus lateby minutes.
     */
    private Date getETA(){
        Calendar cal = Calendar.getInstance();

        if(selectedStation!=null&&!lateby.isEmpty()){
            try {
                String currentTimeStr = selectedStation.getArrivalTime();

                Date d = Helper.parseDate(currentTimeStr);
                cal.setTime(d);
                // A non-numeric lateby throws here after setTime has already run, so the caught
                // result is the undelayed arrival time.
                cal.add(Calendar.MINUTE,Integer.parseInt(lateby));

                // in case late by result in tomorrows date
                Calendar lastUpdatedCal= Calendar.getInstance();
                lastUpdatedCal.setTime(lastUpdated);

                // Rolls over a day when the delayed arrival ends up before the last server update.
                // For example, if cal is 08:10 and lastUpdated is 08:25 on the same date, cal
                // moves to 08:10 on the next day.
                if(lastUpdatedCal.after(cal)){
                    cal.add(Calendar.DATE,1);
                }

            } catch (Exception exception) {
            }
        }


        return cal.getTime();
    }

    private void disableButtons() {

        Date d = getETA();


        Calendar cal = Calendar.getInstance();

        // Integer division truncates toward zero. An ETA 40 min 30 s away gives 2430 s, which is
        // 40 min, so only the 15 and 30 buttons are enabled. A past or current ETA, including the
        // no-delay case, disables all four.
        long ms = d.getTime() - cal.getTimeInMillis();
        long seconds = ms / 1000;
        long minutes = seconds / 60;

        btn1.setEnabled(minutes > 15);
        btn2.setEnabled(minutes > 30);
        btn3.setEnabled(minutes > 45);
        btn4.setEnabled(minutes > 60);

        // Disabled buttons are greyed out. Enabled ones keep the text colour from the layout.
        if (!btn1.isEnabled())
            btn1.setTextColor(getResources().getColor(R.color.disable_gray));
        if (!btn2.isEnabled())
            btn2.setTextColor(getResources().getColor(R.color.disable_gray));
        if (!btn3.isEnabled())
            btn3.setTextColor(getResources().getColor(R.color.disable_gray));
        if (!btn4.isEnabled())
            btn4.setTextColor(getResources().getColor(R.color.disable_gray));


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button) {
            setAlarm(15);
        } else if (id == R.id.button2) {
            setAlarm(30);
        } else if (id == R.id.button3) {
            setAlarm(45);
        } else if (id == R.id.button4) {
            setAlarm(60);
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives. The reference is cleared on
     * dismiss, on a show failure and on a load failure, so a stale ad is never reused.
     */
    private void loadAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(
                this,
                getString(R.string.pre_arrival_activity_id),
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        if (mAdManagerInterstitialAd != null) {
                            mAdManagerInterstitialAd.show(PreArrivalNotificationActivitiy.this);
                        } else {
                            Log.d(TAG, "The interstitial ad wasn't ready yet.");

                        }

                        mAdManagerInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                        mAdManagerInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        mAdManagerInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }
}
