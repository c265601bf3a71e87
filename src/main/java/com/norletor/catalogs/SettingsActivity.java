/*
 * Lets the user pick the display language and country and stores both. onCreate checks the radio
 * button matching Settings.english (0 for the en button, 1 for po, 2 for ar) and requests the
 * country list. fillCountriesSpinner then fills the spinner and tracks the chosen id in
 * selectedCountryID. A click on the save layout runs saveSettings, which writes to the
 * "Tupper_Offers" preferences, updates Settings and CompaniesActivity, moves the push-topic
 * subscription and closes the screen. The country is saved only if the spinner was filled before
 * the click.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.StringWithTag;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity implements OnClickListener {
	/**
	 * SplashActivity sets this to true on first run; nothing in this class reads it.
	 */
	public static boolean hideNotification;
	ResponseHandler handler = new ResponseHandler(this, "settings_countries",
			Looper.getMainLooper());
	private Spinner countries_spinner;
	public List<StringWithTag> countriesList;
	SharedPreferences pref;
	String selectedCountryID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		countries_spinner = findViewById(R.id.spinner_set_countries);

		((TextView) findViewById(R.id.txt_settings_notif))
				.setTypeface(CompaniesActivity.custom_font);
		((TextView) findViewById(R.id.txt_settings_title))
				.setTypeface(CompaniesActivity.custom_font);
		((TextView) findViewById(R.id.txt_settings_lang))
				.setTypeface(CompaniesActivity.custom_font);

		((RadioButton) findViewById(R.id.radioB_settings_ar))
				.setTypeface(CompaniesActivity.custom_font);
		((RadioButton) findViewById(R.id.radioB_settings_en))
				.setTypeface(CompaniesActivity.custom_font);

		((TextView) findViewById(R.id.txt_settings_save))
				.setTypeface(CompaniesActivity.custom_font);

		findViewById(R.id.setting_save_layout).setOnClickListener(this);
		pref = getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE);
		if (Settings.english == 0) {
			((RadioButton) findViewById(R.id.radioB_settings_en)).setChecked(true);
		} else if (Settings.english == 1) {
			((RadioButton) findViewById(R.id.radioB_settings_po)).setChecked(true);
		} else if (Settings.english == 2) {
			((RadioButton) findViewById(R.id.radioB_settings_ar)).setChecked(true);
		}
		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url) + "/andr/countries.php?all=1&en="+Settings.english);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		saveSettings();
	}

	/**
	 * Reads a comma-separated reply in which field 0 is skipped and id, name pairs follow; each
	 * pair becomes a StringWithTag whose tag is read back as the id. The pair whose id equals the
	 * saved country (default "1") sets the initial selection at (i - 1) / 2. For
	 * "x,3,France,7,Spain" with saved "7", the match is at i = 3, giving index 1. An even field
	 * count leaves the last id without a name, and the index runs past the array.
	 */
	public void fillCountriesSpinner(String result) {
		String curCountryID = pref.getString("country", "1");
		String[] countriesList_String = result.split(",");
		int selectedItem_Index = 0;
		countriesList = new ArrayList<StringWithTag>();
		for (int i = 1; i < countriesList_String.length; i += 2) {
			countriesList.add(new StringWithTag(
					countriesList_String[i + 1], countriesList_String[i]));

			if (countriesList_String[i].equals(curCountryID)) {
				selectedItem_Index = (i - 1) / 2;
			}
		}
		ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
				this, android.R.layout.simple_spinner_item, countriesList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countries_spinner.setAdapter(adapter);
		countries_spinner.setSelection(selectedItem_Index);
		// selectedCountryID stays null until this listener fires, which lets saveSettings skip the
		// country step when the list never arrived.
		countries_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						StringWithTag selectedCountry = countriesList.get(position);
						selectedCountryID = (String) selectedCountry.tag;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		findViewById(R.id.settings_progressBar).setVisibility(View.GONE);
		countries_spinner.setVisibility(View.VISIBLE);
	}

	public void saveSettings() {
		int selectedID = ((RadioGroup) findViewById(R.id.radioG_settings_lang))
				.getCheckedRadioButtonId();
		SharedPreferences.Editor editor = pref.edit();
		// The checked button gives the language code, stored under the key initSettings reads.
		if (selectedID == R.id.radioB_settings_en) Settings.english = 0;
		else if (selectedID == R.id.radioB_settings_po) Settings.english = 1;
		else if (selectedID == R.id.radioB_settings_ar) Settings.english = 2;
		// If no button is checked, getCheckedRadioButtonId returns -1 and the previous language is
		// saved again.
		editor.putInt("english", Settings.english).apply();
		if (selectedCountryID != null) {
			editor.putString("country", selectedCountryID);
			editor.apply();
			Settings.countryCode = selectedCountryID;
			
			// subscribe to topic of the selected country
			FirebaseMessaging.getInstance().subscribeToTopic(selectedCountryID);
			
			// unsubscribe to other topics
			int i = 1;
			// Unsubscribes from every numeric topic from 1 to 44 except the selected one, so with
			// "7" it drops 1 to 6 and 8 to 44. Topics outside that range are never unsubscribed
			// here.
			while (i < 45) {
				
				if (!selectedCountryID.equals("" + i))
					FirebaseMessaging.getInstance().unsubscribeFromTopic(i + "");
				i++;
			}			
		}
			
		// super.onBackPressed finishes this activity, but the lines after it still run.
		// CompaniesActivity.country_id is set even when no country was chosen, and it then keeps
		// the existing Settings.countryCode.
		onBackPressed();
		CompaniesActivity.country_id = Settings.countryCode;
		Toast.makeText(this,
				getResources().getString(R.string.settings_saved),
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
