/*
 * Boots the app from its launch intent against TestBackend and prints the splash screen's visible
 * texts. It then prints the country names the backend returned and builds and prints whatever
 * screen the splash started next. The next screen is looked up from the intent's component, so the
 * same code follows both the first-run and later-run paths.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does, against the backend stand-in, and prints each screen
 * it reaches with the texts it shows. Not part of the test run: README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        TestBackend.up();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print(splash);
        Intent next = TestBackend.nextStarted(splash);
        StringBuilder countries = new StringBuilder();
        for (Country c : Settings.countries) countries.append(c.name).append(' ');
        System.out.println("countries from the backend: " + countries.toString().trim());
        // The class comes from the started intent, so this works whichever screen the splash
        // chose.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(screen, next).setup().get());
    }

    /**
     * Prints the activity's class name, then every visible text under its window's decor view.
     */
    static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    static void texts(View v) {
        // Only TextViews that are currently shown are printed, so hidden views are left out.
        if (v instanceof TextView && v.isShown()) System.out.println("  " + ((TextView) v).getText());
        // Depth-first walk in child order, so texts print in layout order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
