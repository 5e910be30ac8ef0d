package com.ixrolin.IxroLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start example, not a test: plays the Android host. It starts the manifest's
 * launcher activity and each activity that this starts, lets the main looper run until the
 * screen settles, and prints the activity in front and its visible texts. Run it with
 * mvn -B test -Dtest=AppStart (the stand-in server starts with it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Activity front = start(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        for (Intent next = settle(front); next != null; next = settle(front)) {
            front = start(next);
        }
        System.out.println("In front: " + front.getClass().getSimpleName());
        for (String text : TestSupport.texts(front.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, with a few seconds of its clock, until the activity starts another
     * or nothing more happens.
     */
    private Intent settle(Activity activity) throws Exception {
        for (int i = 0; i < 30; i++) {
            TestSupport.advance(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
