/*
 * Shows the countries in a grid that the search field filters as the user types, and reports a
 * tapped country to LauncherActivity before closing. Per the field comment below, the filter swaps
 * Settings.countries for the matching subset, so onItemClick reads positions from the filtered
 * list, and onDestroy puts the full list back from allCountries.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.norletor.catalogs.adapters.CountriesImageAdapter;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Country;

import java.util.Vector;

/**
 * Grid of Settings.countries with a search field. A tap hands the country to LauncherActivity.
 */
public class CountriesActivity extends Activity implements OnItemClickListener {
	CountriesImageAdapter adapter;
	/**
	 * The full list; the filter replaces Settings.countries while this screen is open.
	 */
	Vector<Country> allCountries = Settings.countries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countries);

		// Images are cached neither in memory nor on disk; ic_empty and ic_error stand in for
		// missing and failed images.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		adapter = new CountriesImageAdapter(this, options);
		GridView gridView = findViewById(R.id.gridView_countries);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		((EditText) findViewById(R.id.edit_search_countries)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke reruns the filter on the whole current text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Settings.countries = allCountries;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the currently filtered Settings.countries, so the id belongs to the
		// tapped cell.
		LauncherActivity.instance.setCountry(Settings.countries.get(position).id, position);
		finish();
	}
}
