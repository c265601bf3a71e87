/*
 * Checks SettingsActivity against a prefs file whose stored country is 5. It opens from the
 * companies menu and preselects the stored country and language. Saving writes the chosen country
 * and language, moves the messaging topic to the new country, shows a toast and finishes. The open
 * helper waits for the countries to load before any test touches the spinner.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.processing.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.up();
        // Country 5 is stored before each test, so the spinner's preselection and the "keeps
        // stored country" case have a known start.
        prefs.edit().putString("country", "5").commit();
    }

    /**
     * Waits until the progress bar is GONE, which happens once the countries have loaded into the
     * spinner.
     */
    private SettingsActivity open(Intent i) throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        TestBackend.waitFor(() -> s.findViewById(R.id.settings_progressBar).getVisibility() == View.GONE);
        return s;
    }

    @Test
    public void settingsShowsStoredCountryAndSavesChosenOne() throws Exception {
        CompaniesActivity comps = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        shadowOf(comps).clickMenuItem(R.id.menu_settings);
        SettingsActivity s = open(TestBackend.nextStarted(comps));
        // With the default language setting, the English radio button starts checked.
        assertTrue(((RadioButton) s.findViewById(R.id.radioB_settings_en)).isChecked());
        Spinner spinner = s.findViewById(R.id.spinner_set_countries);
        assertEquals(3, spinner.getCount());
        assertEquals("Egypt", spinner.getSelectedItem().toString());
        // Topic 5 is pre-subscribed so the check below shows that saving leaves only the new
        // country's topic.
        FirebaseMessaging.getInstance().topics.add("5");
        spinner.setSelection(2);
        // Idling the main looper lets the spinner's selection listener record position 2 (country
        // 9) before save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) s.findViewById(R.id.radioB_settings_po)).setChecked(true);
        s.findViewById(R.id.setting_save_layout).performClick();
        assertEquals("9", prefs.getString("country", null));
        // Choosing the Portuguese radio is saved as english value 1.
        assertEquals(1, Settings.english);
        assertEquals(1, prefs.getInt("english", -1));
        assertEquals("[9]", FirebaseMessaging.getInstance().topics.toString());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void saveWithoutChoosingKeepsStoredCountry() throws Exception {
        // An english value of 2 preselects the Arabic radio button.
        Settings.english = 2;
        SettingsActivity s = open(null);
        assertTrue(((RadioButton) s.findViewById(R.id.radioB_settings_ar)).isChecked());
        // The spinner's listener also fires for the preselected (stored) country.
        s.findViewById(R.id.setting_save_layout).performClick();
        assertEquals("5", prefs.getString("country", null));
        assertTrue(s.isFinishing());
    }
}
