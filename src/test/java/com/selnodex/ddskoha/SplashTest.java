/*
 * Starts the splash screen under Robolectric and checks that it hands over to the login screen,
 * whose library spinner lists a placeholder first and then the libraries.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void splashOpensLoginListingTheLibraries() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);

        Spinner spinner = login.findViewById(R.id.orgranization_spinner);
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        assertEquals(List.of("--Select A Library--", CITY, "Old Campus Library", SCIENCE, TRAINING), names);
        // Position 2, 'Old Campus Library', is listed but expected to be disabled, while position
        // 1 stays selectable.
        assertFalse(((android.widget.ArrayAdapter<?>) adapter).isEnabled(2));
        assertTrue(((android.widget.ArrayAdapter<?>) adapter).isEnabled(1));
    }
}
