/*
 * Covers first-run setup from launch to the companies list. SplashActivity hands off to
 * LauncherActivity, where LangActivity and CountriesActivity are opened in turn. Each of those
 * returns its choice to the launcher's buttons and finishes. The go button then saves the choices
 * to SharedPreferences, moves the messaging topic and opens CompaniesActivity. Further tests check
 * the countries filter on its own and how Settings.initSettings seeds and reads the prefs file.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.adapters.CountriesImageAdapter;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FirstRunSetupTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Settings reads and writes this prefs file, as the initSettings test below shows.
     */
    SharedPreferences prefs = context.getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunPicksLanguageAndCountryThenOpensCompanies() throws Exception {
        TestBackend.up();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // On a first run the splash screen starts LauncherActivity, so its intent is replayed
        // here.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, TestBackend.nextStarted(splash)).setup().get();
        // The rows and the expected labels are index-aligned. Each pass reopens LangActivity,
        // picks one language and checks that the launcher's button shows its name.
        int[] rows = {R.id.layout_lang_en, R.id.layout_lang_ar, R.id.layout_lang_pr};
        String[] names = {"English", "العربيه", "Português"};
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.btn_lang).performClick();
            LangActivity lang = Robolectric.buildActivity(LangActivity.class, TestBackend.nextStarted(home)).setup().get();
            lang.findViewById(rows[i]).performClick();
            assertEquals(names[i], text(home.getWindow().getDecorView(), R.id.btn_lang));
            assertTrue(lang.isFinishing());
        }
        home.findViewById(R.id.btn_countries).performClick();
        // The controller is kept so the activity can be destroyed after a country is chosen.
        var countriesScreen = Robolectric.buildActivity(CountriesActivity.class, TestBackend.nextStarted(home)).setup();
        CountriesActivity countries = countriesScreen.get();
        GridView grid = countries.findViewById(R.id.gridView_countries);
        assertEquals(3, grid.getCount());
        assertEquals("Egypt", text(grid.getChildAt(1), R.id.txt_category));
        ImageView img = grid.getChildAt(1).findViewById(R.id.img_catThumb);
        TestBackend.waitFor(() -> img.getDrawable() != null);
        assertEquals(60, img.getDrawable().getIntrinsicWidth()); // the backend's JPEG, not ic_error
        EditText search = countries.findViewById(R.id.edit_search_countries);
        // "XI" matches Mexico regardless of case. The filter narrows Settings.countries itself,
        // which is why entry 0 is read directly.
        search.setText("XI");
        TestBackend.waitFor(() -> grid.getCount() == 1);
        assertEquals("Mexico", Settings.countries.get(0).name);
        // "gyp" still finds Egypt even though the previous filter left only Mexico, so each query
        // runs over the full country list.
        search.setText("gyp");
        TestBackend.waitFor(() -> grid.getCount() == 1);
        shadowOf(grid).performItemClick(0);
        assertEquals("Egypt", text(home.getWindow().getDecorView(), R.id.btn_countries));
        assertTrue(countries.isFinishing());
        // Destroying CountriesActivity restores Settings.countries to all three entries.
        countriesScreen.destroy();
        assertEquals(3, Settings.countries.size());
        // Topic 22 is pre-subscribed so the check below shows that go unsubscribes the old topic
        // and subscribes only the chosen country, 5.
        FirebaseMessaging.getInstance().topics.add("22");
        home.findViewById(R.id.btn_go).performClick();
        assertEquals("5", prefs.getString("country", null));
        // The language picked last in the loop is saved as english value 1.
        assertEquals(1, prefs.getInt("english", -1));
        assertEquals("[5]", FirebaseMessaging.getInstance().topics.toString());
        CompaniesActivity comps = Robolectric.buildActivity(CompaniesActivity.class, TestBackend.nextStarted(home)).setup().get();
        RecyclerView list = comps.findViewById(R.id.recyclerView_comps);
        // The list is read only after both rows are laid out. Row 1 holds the company checked
        // below.
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Cairo Mart", text(list.getChildAt(1), R.id.txt_category));
        assertEquals(1, Settings.english);
        assertEquals(1, prefs.getInt("english", -1));
    }

    @Test
    public void countriesFilterRunsOnTheFullListAndKeepsIds() throws Exception {
        // Each entry is id, name and thumb name.
        for (String[] c : new String[][]{{"22", "Brazil", "br"}, {"5", "Egypt", "eg"}, {"9", "Mexico", "mx"}})
            Settings.countries.add(new Country(c[0], c[1], c[2]));
        CountriesImageAdapter adapter = new CountriesImageAdapter(context, null);
        // A one-element array lets the filter callback write the result count. The value -1 means
        // no result has arrived yet.
        int[] counts = {-1};
        // Worked cases: "zz" matches nothing (0), "gYP" matches one country regardless of case
        // (1), and "" restores all three (3).
        String[] queries = {"zz", "gYP", ""};
        int[] expected = {0, 1, 3};
        for (int i = 0; i < 3; i++) {
            adapter.getFilter().filter(queries[i], n -> counts[0] = n);
            TestBackend.waitFor(() -> counts[0] >= 0);
            assertEquals(expected[i], counts[0]);
            assertEquals(expected[i], adapter.getCount());
            // The match keeps id 5 and thumb eg, so filtering keeps each country's own fields and
            // does not renumber them by position.
            if (i == 1) assertEquals("5 eg", Settings.countries.get(0).id + " " + Settings.countries.get(0).cover_thumb);
            // Reset so the next wait cannot pass on the previous count.
            counts[0] = -1;
        }
    }

    @Test
    public void initSettingsStoresDefaultsThenReadsThem() {
        // On an empty prefs file the first call marks firstRun true in memory, stores false, and
        // writes the defaults: notifications on and country 22.
        Settings.initSettings(context);
        assertTrue(Settings.firstRun);
        assertFalse(prefs.getBoolean("firstRun", true));
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals("22", prefs.getString("country", null));
        // The second call finds firstRun already stored and reads the country and language back
        // from the file.
        prefs.edit().putString("country", "9").putInt("english", 2).commit();
        Settings.initSettings(context);
        assertFalse(Settings.firstRun);
        assertEquals("9", Settings.countryCode);
        assertEquals(2, Settings.english);
        // A string under the int key "english" makes the read fail. Settings then keeps its
        // previous value of 2 and rewrites the key as int 0.
        prefs.edit().putString("english", "x").commit();
        Settings.initSettings(context);
        assertEquals(2, Settings.english);
        assertEquals(0, prefs.getInt("english", 9));
        // After that rewrite, initLanguage leaves the app configuration on Locale.US.
        Settings.initLanguage(context);
        assertEquals(Locale.US, context.getResources().getConfiguration().getLocales().get(0));
    }
}
