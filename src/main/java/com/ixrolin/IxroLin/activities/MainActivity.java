/*
 * Runs the home screen of a train-tracking app. It shows a banner ad, a slider of server-supplied
 * promo banners, a notification list dialog, a language toggle and a footer with clickable spans.
 * The language choice is kept in Paper under "k_selected_lang". updateLocale applies that choice
 * and then calls onConfigurationChanged, which rebuilds the layout and rebinds every view field,
 * so view references stay valid only until the next language switch. Notifications come from
 * RailoApplication, which calls back into onNotificationReceiving while this activity is
 * registered between onResume and onStop.
 */
package com.ixrolin.IxroLin.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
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
import com.ixrolin.IxroLin.adapters.NotificationAdapter;
import com.ixrolin.IxroLin.helper.Constants;
import com.ixrolin.IxroLin.helper.RailoApplication;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.interfaces.NotificationReceiver;
import com.ixrolin.IxroLin.models.CustomAd;
import com.ixrolin.IxroLin.models.CustomAdResp;
import com.ixrolin.IxroLin.models.Notification;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the language card, the notification bell and the Raabta link,
 * and as the application's notification receiver; the layout's other buttons call the public
 * trainSchedule-style methods directly.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NotificationReceiver {
    private final String TAG = "MainActivity";
    CardView cardLang;
    CardView cardLive, cardTrainUpdates;
    TextView tvLang, tvPoweredBy, tvAlliance, tvFeedback, tvRaabta;
    ImageView btnNotif;
    ImageSlider imageSlider;

    private AdView mAdView;

    /**
     * Replaced in onCreate by the application's shared list, which is the list the adapter is
     * built with.
     */
    public List<Notification> notifications = new ArrayList<>();
    NotificationAdapter notifAdapter;
    /**
     * Starts empty, so the slider stays hidden until fetchCustomAds replaces this list with server
     * data.
     */
    List<CustomAd> customAds = new ArrayList<>();

    /**
     * Kept only from load until the ad is dismissed or fails to show, so a finished ad is not
     * shown twice.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // The adapter must be built after this assignment so that it wraps the application's list
        // rather than the empty default.
        notifications = ((RailoApplication) getApplication()).notifications;

        notifAdapter = new NotificationAdapter(this, notifications, R.layout.list_notification_item);


        String langPref = "k_selected_lang";
        // Defaults to English when no choice has been saved yet.
        String lang = Paper.book().read(langPref, "en");

        // Runs before the findViewById calls below. updateLocale rebuilds the layout via
        // onConfigurationChanged, and mAdView is still null at that point, so the banner block
        // there is skipped; the lookups below then bind the final views.
        updateLocale(lang);

        imageSlider = findViewById(R.id.image_slider);
        tvPoweredBy = findViewById(R.id.tv_powered_by);
        tvAlliance = findViewById(R.id.tv_in_alliance);
        tvRaabta = findViewById(R.id.switch_raabta);
        tvFeedback = findViewById(R.id.tv_feedback);
        cardLang = findViewById(R.id.card_lang);
        tvLang = findViewById(R.id.tv_lang);
        btnNotif = findViewById(R.id.btn_notif);

        // Sets the label from the resources of the locale just applied.
        tvLang.setText(getResources().getString(R.string.lang));
        cardLang.setOnClickListener(this);
        btnNotif.setOnClickListener(this);
        tvRaabta.setOnClickListener(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner view is made visible only after an ad actually loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The request is asynchronous, so the next call runs first with the empty list and hides
        // the slider; the fetch callback calls the slider setup again once data arrives.
        fetchCustomAds();

        loadCustomAdSlider();
        prepareFooter();

    }


    /**
     * Registers as the receiver before asking the application to fetch notifications, so the
     * results can reach this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((RailoApplication) getApplication()).notificationCallback = this;
        ((RailoApplication) getApplication()).callNotificationsService();
    }

    /**
     * Clears the registration so the application does not push updates into a stopped activity.
     */
    @Override
    protected void onStop() {
        ((RailoApplication) getApplication()).notificationCallback = null;
        super.onStop();
    }

    /**
     * Loads an Ad Manager interstitial and shows it as soon as it arrives; the full-screen
     * callbacks only log events and drop the reference when the ad ends.
     */
    private void loadAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, "/6499/example/interstitial", adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                mAdManagerInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");

                // In the shown flow the field was just assigned a non-null ad, so the show branch
                // is the one taken.
                if (mAdManagerInterstitialAd != null) {
                    mAdManagerInterstitialAd.show(MainActivity.this);
                } else {
                    Log.d(TAG, "The interstitial ad wasn't ready yet.");
                }

                mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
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
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mAdManagerInterstitialAd = null;
            }
        });
    }


    /**
     * Builds one slide per custom ad and hides the slider when there are none. Each click opens
     * the URL of the ad at the same index, which relies on the slides being built in customAds
     * order.
     */
    public void loadCustomAdSlider() {
        if (customAds != null && customAds.size() > 0) {
            List<SlideModel> slideModels = new ArrayList<>();


            for (int i = 0; i < customAds.size(); i++) {
                slideModels.add(new SlideModel(customAds.get(i).getImage().replaceAll("https://", "http://"), "", ScaleTypes.CENTER_INSIDE));
            }
            imageSlider.setImageList(slideModels);
            imageSlider.setVisibility(View.VISIBLE);
        } else {
            imageSlider.setVisibility(View.GONE);
        }

        // The listener is set on both paths, but with no slides it has nothing to fire on.
        imageSlider.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemSelected(int i) {
                String url = customAds.get(i).getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }


        });
    }


    /**
     * Fetches banners through Retrofit at Constants.BANNERS_URL. On a usable body the result
     * replaces customAds and the slider is rebuilt on the callback.
     */
    public void fetchCustomAds() {
        String bannersUrl = Constants.BANNERS_URL;
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<CustomAdResp> call = service.getCustomAds(bannersUrl);
        call.enqueue(new Callback<CustomAdResp>() {
            @Override
            public void onResponse(Call<CustomAdResp> call, Response<CustomAdResp> response) {
                CustomAdResp respBody = response.body();
                // A response with no body, such as an error status, or a body with null data
                // leaves the current list and slider as they are.
                if (respBody != null && respBody.getData() != null) {
                    customAds = respBody.getData();
                    loadCustomAdSlider();
                }

            }

            @Override
            public void onFailure(Call<CustomAdResp> call, Throwable t) {
                // On failure the current banners stay in place; only the call is logged.
                Log.e(TAG, call.toString());
            }
        });
    }


    /**
     * Reformats the footer texts from their current string contents, so it must run after the
     * views are bound, and again after each layout rebuild.
     */
    public void prepareFooter() {
        Spannable span = Spannable.Factory.getInstance().newSpannable(tvPoweredBy.getText().toString());
        Spannable span2 = Spannable.Factory.getInstance().newSpannable(tvAlliance.getText().toString());
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null);
        TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null);
        // Bolds the characters at positions 11 to 17 of the powered-by text. Those fixed offsets
        // assume the string is at least 18 characters long in every language.
        span.setSpan(textAppearanceSpan, 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bolds the last 9 characters of the alliance text; for a 30-character string that is
        // positions 21 to 29.
        span2.setSpan(textAppearanceSpan2, span2.length() - 9, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Makes the same last 9 characters a link to the partner site. The link only responds to
        // taps because of the LinkMovementMethod set below.
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                startActivity(intent);
            }
        }, span2.length() - 9, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPoweredBy.setText(span);
        tvAlliance.setText(span2);
        tvPoweredBy.setMovementMethod(LinkMovementMethod.getInstance());
        tvAlliance.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable span3 = Spannable.Factory.getInstance().newSpannable(tvFeedback.getText().toString());
        TextAppearanceSpan textAppearanceSpan3 = new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null);
        // The whole feedback text is clickable and opens the feedback dialog. textAppearanceSpan3
        // is never applied, so this text is not bolded.
        span3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openFeedback();
            }
        }, 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFeedback.setText(span3);
        tvFeedback.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a custom feedback dialog with a bolded intro and a tappable support email that opens a
     * mail-app chooser.
     */
    public void openFeedback() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.feedback_popup, null);
        TextView tv = view.findViewById(R.id.tv_text);
        TextView tv_email = view.findViewById(R.id.tv_email);
        Spannable span = Spannable.Factory.getInstance().newSpannable(tv.getText().toString());
        // Bolds the first 20 characters, so the intro string needs at least 20 characters.
        span.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        Spannable span2 = Spannable.Factory.getInstance().newSpannable(tv_email.getText().toString());
        // Marks the last 21 characters as the email part; for a 40-character string that is
        // positions 19 to 39, bold and clickable.
        span2.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), span2.length() - 21, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                // subject is prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@feedback.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Pak Rail Live");
                startActivity(Intent.createChooser(emailIntent, "Send email"));
            }
        }, span2.length() - 21, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_email.setText(span2);
        tv_email.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The button is wired after show, and the lambda captures the dialog so it can dismiss it.
        View btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void trackTrainOnClick(View view) {
        Intent intent = new Intent(MainActivity.this, LiveTrainsListActivity.class);
        startActivity(intent);
    }

    public void trackCargoTrainOnClick(View view) {
        Intent intent = new Intent(MainActivity.this, LiveCargoTrainsListActivity.class);
        startActivity(intent);
    }

    /**
     * The "source" extra tells SelectTrainActivity whether the user wants updates or schedules;
     * the station methods below pass the same values to SelectStationActivity.
     */
    public void trainUpdates(View view) {
        Intent intent = new Intent(MainActivity.this, SelectTrainActivity.class);
        intent.putExtra("source", "updates");
        startActivity(intent);
    }

    public void trainSchedule(View view) {
        Intent intent = new Intent(MainActivity.this, SelectTrainActivity.class);
        intent.putExtra("source", "schedules");
        startActivity(intent);
    }

    public void stationUpdates(View view) {
        Intent intent = new Intent(MainActivity.this, SelectStationActivity.class);
        intent.putExtra("source", "updates");
        startActivity(intent);
    }

    public void stationSchedule(View view) {
        Intent intent = new Intent(MainActivity.this, SelectStationActivity.class);
        intent.putExtra("source", "schedules");
        startActivity(intent);
    }


    /**
     * Called by updateLocale as well as by the system. It reapplies the configuration to the base
     * resources and inflates the layout again so every string picks up the new locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        // setContentView replaces the whole view tree, so every field below must be looked up
        // again or it would keep pointing at detached views.
        setContentView(R.layout.activity_main_new);
        tvLang = findViewById(R.id.tv_lang);
        cardLang = findViewById(R.id.card_lang);
        tvAlliance = findViewById(R.id.tv_in_alliance);
        tvPoweredBy = findViewById(R.id.tv_powered_by);
        tvFeedback = findViewById(R.id.tv_feedback);
        btnNotif = findViewById(R.id.btn_notif);
        tvRaabta = findViewById(R.id.switch_raabta);
        imageSlider = findViewById(R.id.image_slider);
        btnNotif.setOnClickListener(this);
        cardLang.setOnClickListener(this);
        tvRaabta.setOnClickListener(this);
        // The first banner is loaded in onCreate; after a language switch the new layout's banner
        // view needs its own.
        if (mAdView != null) {
            // The new layout has a fresh, empty AdView, so a new request and visibility listener
            // are attached to it.
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        // Rebuilds the slider from the current customAds and redoes the footer spans on the new
        // views.
        loadCustomAdSlider();
        prepareFooter();
    }

    /**
     * Switches app resources to the given language, persists it, and rebuilds the screen.
     */
    private void updateLocale(String languageType) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only "en" gets left-to-right; any other code, such as "ur", gets right-to-left.
        if (languageType.equalsIgnoreCase("en")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        conf.setLocale(new Locale(languageType));

        res.updateConfiguration(conf, dm);
        // Persisting here keeps onCreate and the toggle in onClick reading the same value on the
        // next run.
        Paper.book().write("k_selected_lang", languageType);
        // Triggers the layout rebuild directly, because updating resources alone does not redraw
        // views already inflated.
        onConfigurationChanged(conf);
    }


    @Override
    public void onClick(View view) {
        // Views are matched by reference, so this relies on the fields having been rebound after
        // the last layout rebuild.
        if (view == cardLang) {
            String langPref = "k_selected_lang";
            String lang = Paper.book().read(langPref, "en");
            boolean isEng = lang.equalsIgnoreCase("en");
            // Toggles between exactly two languages: "en" becomes "ur", and anything else becomes
            // "en".
            updateLocale(isEng ? "ur" : "en");
        } else if (view == btnNotif) {
            Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_notification_list);
            Window window = dialog.getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Sizes the dialog from the display size; on a 1080x1920 display it becomes 972x1536
            // pixels.
            int width = (int) (size.x * 0.9);
            int height = (int) (size.y * 0.8);
            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
            TextView tvNoNotifications = dialog.findViewById(R.id.tv_no_notification);
            ListView listView = dialog.findViewById(R.id.list);
            listView.setAdapter(notifAdapter);
            // The empty-state label is shown only when the adapter has no rows at the moment the
            // dialog opens.
            if (notifAdapter.getCount() > 0) {
                tvNoNotifications.setVisibility(View.GONE);
            } else {
                tvNoNotifications.setVisibility(View.VISIBLE);
            }
            dialog.show();
        } else if (view == tvRaabta) {
            final String appPackageName = "com.easyway.ticket.app";
            try {
                // Tries the Play Store app first; when no app handles market URIs, startActivity
                // throws ActivityNotFoundException and the web store page opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }


    }

    /**
     * Called by RailoApplication while this activity is registered.
     */
    @Override
    public void onNotificationReceiving(List<Notification> notifications) {

        this.notifications = notifications;
        // Tells the adapter to redraw, so an open notification dialog reflects the change.
        notifAdapter.notifyDataSetChanged();
    }
}
