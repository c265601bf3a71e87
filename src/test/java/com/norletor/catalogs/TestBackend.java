package com.norletor.catalogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.processing.Settings;
import com.sun.net.httpserver.HttpServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;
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

    /** Puts in an image loader that records each address asked for and loads nothing. */
    public static List<String> recordImages() {
        List<String> urls = new ArrayList<>();
        SplashActivity.imageLoader = new ImageLoader() {
            public void displayImage(String u, ImageAware a, DisplayImageOptions o, ImageSize s, ImageLoadingListener l, ImageLoadingProgressListener p) {
                urls.add(u);
            }
        };
        return urls;
    }

    /** Waits until activity starts another one and returns that intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
