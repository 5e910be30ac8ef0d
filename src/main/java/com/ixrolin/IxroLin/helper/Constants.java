package com.ixrolin.IxroLin.helper;

/**
 * App-wide values. Each server address is read from a system property, whose default is the
 * address of the app's own server; the tests and the start command point them at the stand-in.
 */
public class Constants {
    /**
     * A fix older than this many minutes shows the out-of-coverage notice.
     */
    public static final int DELAY_FOR_OUT_OF_COVERAGE = 10;

    public static final String API_URL = System.getProperty("ixrolin.api.url", "https://api.example/api/");
    public static final String BANNERS_URL = System.getProperty("ixrolin.banners.url",
            "https://contactus.app.example/api/PushNotifications/GetBanners");
    // The live map's and the station screen's live feeds
    public static final String TRACKER_SOCKET_URL = System.getProperty("ixrolin.socket.url",
            "http://socket.live-tracker.example:3019");
    public static final String TRAIN_FEED_SOCKET_URL = System.getProperty("ixrolin.socket.url",
            "http://socket.trainfeed.example:3019");
    public static final String TRAINS_DB_URL = System.getProperty("ixrolin.db.url",
            "https://live-tracker.firebase.example");
}
