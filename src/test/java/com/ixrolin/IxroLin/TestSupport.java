package com.ixrolin.IxroLin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.paperdb.Paper;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: wait for the stand-in server's answers on the PAUSED main looper, and read what a
 * screen shows.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Paper keeps its books across tests in one JVM: each test starts as a fresh install.
     */
    public static void freshInstall() {
        Paper.book().destroy();
        Paper.book("KEY_BOOK_STATIONS").destroy();
    }

    /**
     * Runs the main looper until the condition holds; replies from the server arrive from other
     * threads at unknown times.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets delayed main-looper tasks (splash, toasts, closing screens) run.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts of the visible TextViews under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Sends a tracker's report to the stand-in's live feed, as MapActivity.updateTrainDataForTesting
     * does, and waits until the feed has passed it on.
     */
    public static void sendTrainUpdate(String rideKey, JSONObject ride) throws Exception {
        Socket socket = IO.socket(System.getProperty("ixrolin.socket.url"));
        final CountDownLatch relayed = new CountDownLatch(1);
        socket.on(rideKey, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                relayed.countDown();
            }
        });
        socket.connect();
        socket.emit("train-update", new JSONObject().put(rideKey, ride));
        boolean done = relayed.await(10, TimeUnit.SECONDS);
        socket.disconnect();
        if (!done) {
            fail("the live feed did not pass on " + rideKey);
        }
    }
}
