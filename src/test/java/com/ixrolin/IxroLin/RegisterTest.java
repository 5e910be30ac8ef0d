/*
 * Robolectric tests of the registration screen, each starting from an empty Paper store. Clicking
 * submit with a blank field must mark that field's background as an error, show a toast, start no
 * screen and leave the registered flag unset. A filled form must, once the server replies and the
 * screen finishes, open MainActivity and store the flag as true.
 */
package com.ixrolin.IxroLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixrolin.IxroLin.activities.MainActivity;
import com.ixrolin.IxroLin.activities.RegisterActivity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private RegisterActivity activity;

    @Before
    public void setUp() {
        // Clears Paper's books so that a flag written by another test cannot make the screen skip
        // or change its flow.
        TestSupport.freshInstall();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private EditText field(int id, String text) {
        EditText et = activity.findViewById(id);
        et.setText(text);
        return et;
    }

    private int frame(EditText et) {
        // Returns the drawable resource id that the field's background was inflated from, so a
        // test can tell the normal frame from the error frame.
        return shadowOf(et.getBackground()).getCreatedFromResId();
    }

    @Test
    public void emptyFieldIsFlaggedAndNothingSent() {
        EditText name = field(R.id.et_name, "Ali");
        EditText city = field(R.id.et_city, "");
        field(R.id.et_phone, "03001234567");
        activity.findViewById(R.id.tv_submit).performClick();

        assertEquals(R.drawable.register_textview_error, frame(city));
        assertEquals(R.drawable.register_textview, frame(name));
        assertEquals("Please fill the required fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(false, Paper.book().read("k_is_user_registered", false));
    }

    @Test
    public void filledFormRegistersAndGoesHome() {
        field(R.id.et_name, "Ali");
        field(R.id.et_city, "Lahore");
        field(R.id.et_phone, "03001234567");
        activity.findViewById(R.id.tv_submit).performClick();
        // The reply comes from another thread, so the main looper is run until the screen finishes
        // rather than checked once.
        TestSupport.waitFor("registration reply", () -> activity.isFinishing());

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Paper.book().read("k_is_user_registered", false));
    }
}
