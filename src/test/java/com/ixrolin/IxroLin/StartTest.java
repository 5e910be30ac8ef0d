/*
 * Robolectric tests of which screen the splash opens: registration on a fresh install, and the
 * home screen once the registered flag is stored in Paper.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrolin.IxroLin.activities.MainActivity;
import com.ixrolin.IxroLin.activities.RegisterActivity;
import com.ixrolin.IxroLin.activities.SplashActivity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    private String nextScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the main-looper tasks due within two seconds of virtual time, which lets the
        // splash's delayed hand-off happen; the splash must also be finishing afterwards.
        TestSupport.advance(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(true, splash.get().isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensRegistration() {
        assertEquals(RegisterActivity.class.getName(), nextScreen());
    }

    @Test
    public void registeredUserGoesHome() {
        // Written before the splash is built, so the splash reads it when it decides where to go.
        Paper.book().write("k_is_user_registered", true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
