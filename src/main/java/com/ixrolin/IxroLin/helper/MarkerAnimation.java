/*
 * Slides a map marker by re-posting one Runnable on the main looper about every 16 ms until three
 * seconds have passed, easing in and out on the way.
 */
package com.ixrolin.IxroLin.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixrolin.IxroLin.interfaces.LatLngInterpolator;

public class MarkerAnimation {
    private static final long DURATION_MS = 3000;

    /**
     * Moves the marker from where it is to finalPosition over a few seconds on the main thread,
     * each step placed by latLngInterpolator.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        // The start point is read once, so every step is measured from where the marker was when
        // the call was made.
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time over the duration, capped at 1: after 1500 ms t is 0.5, and after
                // 3000 ms it stays at 1, so the last step lands on finalPosition.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION_MS);
                float v = interpolator.getInterpolation(t);
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                // The loop ends after the step where t reaches 1.
                if (t < 1) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
