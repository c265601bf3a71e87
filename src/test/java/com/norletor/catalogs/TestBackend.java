package com.norletor.catalogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.processing.Settings;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on the port R.string.url names and runs the main looper. */
public class TestBackend {
    static HttpServer server;

    public static void up() throws Exception {
        if (server == null) server = BackendServer.start(8089);
    }

    public static void down() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The app keeps its state in static fields: put back what a fresh start has. */
    public static void reset() {
        Settings.companies.clear();
        Settings.countries.clear();
        Settings.main_offers.clear();
        Settings.firstRun = true;
        Settings.countryCode = "22";
        Settings.english = 0;
        FirebaseMessaging.getInstance().topics.clear();
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
