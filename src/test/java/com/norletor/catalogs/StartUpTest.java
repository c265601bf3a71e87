/*
 * Launches SplashActivity from the app's launch intent and checks which screen it starts next. On
 * a first run it opens LauncherActivity after loading the three countries from the backend. On a
 * later run, recorded in the prefs file, it opens CompaniesActivity, forwards a notificationid
 * extra and takes the country code from the stored prefs. With the backend down, it shows a
 * connection-problem message instead.
 */
package com.norletor.catalogs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norletor.catalogs.processing.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    private SplashActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunOpensLauncherWithCountriesFromBackend() throws Exception {
        TestBackend.up();
        SplashActivity splash = launch();
        Intent next = TestBackend.nextStarted(splash);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // Countries keep the backend's order, and each carries a thumb name alongside its name.
        assertEquals(3, Settings.countries.size());
        assertEquals("Brazil", Settings.countries.get(0).name);
        assertEquals("br", Settings.countries.get(0).cover_thumb);
    }

    @Test
    public void laterRunOpensCompaniesAndForwardsNotification() throws Exception {
        TestBackend.up();
        // Storing firstRun=false marks this as a later run, and the stored country 5 ends up in
        // Settings.countryCode.
        context.getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE).edit()
                .putBoolean("firstRun", false).putString("country", "5").commit();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launcher.putExtra("notificationid", "7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = TestBackend.nextStarted(splash);
        assertEquals(CompaniesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("notificationid"));
        assertEquals("5", Settings.countryCode);
    }

    @Test
    public void backendDownShowsConnectionProblem() throws Exception {
        TestBackend.down();
        SplashActivity splash = launch();
        TextView status = splash.findViewById(R.id.textView1);
        // The wait matches only the start of the message, so the exact assertion after it reports
        // the full text if it differs.
        TestBackend.waitFor(() -> status.getText().toString().startsWith("Connection Problem"));
        assertEquals("Connection Problem , Please Try Again.", status.getText().toString());
    }
}
