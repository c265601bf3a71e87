/*
 * Runs at launch. It publishes itself as SplashActivity.instance, sets up the shared image loader
 * and loads stored settings. It then requests config.php through handler, passing n=1 on first run
 * and 0 otherwise. The remaining public methods are entry points for later steps: readCountries
 * issues a second request, loadFinished_Countries fills Settings.countries from a reply,
 * updateConnectionStatus shows progress text and loadMainActivity picks the next screen and closes
 * this one.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Country;

public class SplashActivity extends Activity {
	public static SplashActivity instance;
	TextView statusTextView;
	public static ImageLoader imageLoader;

	ResponseHandler handler = new ResponseHandler(this, "Settings",
			Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		instance = this;
		initializeImageLoader();
		Settings.initSettings(this);
		statusTextView = findViewById(R.id.textView1);

		readSettings();
	}

	public void loadMainActivity() {
		// First run goes to LauncherActivity with hideNotification set. Otherwise
		// CompaniesActivity opens, carrying over a notificationid extra if this activity was
		// started with one.
		if (Settings.firstRun) {
			SettingsActivity.hideNotification = true;
			startActivity(new Intent(SplashActivity.this,
					LauncherActivity.class));
			finish();
		} else {
			Intent i = new Intent(SplashActivity.this, CompaniesActivity.class);
			// See if i was opened due to a push notification
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String notificationid = extras.getString("notificationid");
				if (notificationid != null) {
					// yes, I was opened because of a notification
					i.putExtra("notificationid", notificationid);
				}
			}

			startActivity(i);
			finish();
		}
	}

	public void readCountries() {
		ResponseHandler countriesHandler = new ResponseHandler(this, "Countries",
				Looper.getMainLooper());
		ConnectionHandler ch = new ConnectionHandler(countriesHandler);
		ch.get(getResources().getString(R.string.url) + "/andr/countries2.php?all=2&en="+Settings.english);
	}

	private void readSettings() {
		int firstRun = 0;
		if (Settings.firstRun)
			firstRun = 1;
		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url)
				+ "/andr/config/config.php?n="+ firstRun);

	}

	/**
	 * Rebuilds the list from id, name, cover_thumb triples after a skipped field 0, so
	 * "x,1,A,a.jpg,2,B,b.jpg" gives two countries. If the count after field 0 is not a multiple of
	 * three, the index error is swallowed and the countries read so far remain.
	 */
	public void loadFinished_Countries(String s) {
		try {
			// ADD Countries
			Settings.countries.clear();
			String[] fields = s.split(",");
			int i = 1;
			Country country;
			while (i < fields.length) {
				country = new Country();
				country.id = fields[i];
				country.name = fields[i + 1];
				country.cover_thumb = fields[i + 2];
				Settings.countries.add(country);
				i += 3;
			}
		} catch (Exception e) {

		}
	}

	public void updateConnectionStatus(String text) {
		// Calls made before onCreate binds statusTextView are ignored.
		if (statusTextView != null)
			statusTextView.setText(text);
	}

	/**
	 * Initialize Image Loader library
	 */
	private void initializeImageLoader() {
		// Errors are only printed, which leaves imageLoader null.
		try {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
