/*
 * Loads every country into one spinner, and each country selection asks for that country's areas
 * in a second spinner; the button then opens SellersActivity for the chosen area. Both replies are
 * comma-separated and go through parsePairs into StringWithTag items whose tag holds the id.
 * areasList is filled only after an areas reply arrives, so onClick guards against a click that
 * comes before it.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.StringWithTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country, then one of its areas, and opens the sellers of that area.
 */
public class BuyActivity extends Activity implements OnClickListener {
	private Spinner countries_spinner, areas_spinner;
	/**
	 * Null until the first areas reply; onClick reads the selected area's id from it.
	 */
	List<StringWithTag> areasList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		countries_spinner = findViewById(R.id.spinner_buy_countries);
		areas_spinner = findViewById(R.id.spinner_buy_areas);
		findViewById(R.id.btn_buy_sellers).setOnClickListener(this);

		ConnectionHandler ch = new ConnectionHandler(new ResponseHandler(this,
				"CountriesList", Looper.getMainLooper()));
		ch.get(getResources().getString(R.string.url)
				+ "/andr/countries.php?all=1&en=" + Settings.english);
	}

	/**
	 * Field 0 is skipped and the rest are read as id, name pairs.
	 */
	private List<StringWithTag> parsePairs(String result) {
		String[] fields = result.split(",");
		List<StringWithTag> list = new ArrayList<StringWithTag>();
		// For example "0,22,Brazil,5,Egypt" gives Brazil tagged 22 and Egypt tagged 5; a dangling
		// last id is dropped, and an empty reply gives an empty list.
		for (int i = 1; i + 1 < fields.length; i += 2) {
			list.add(new StringWithTag(fields[i + 1], fields[i]));
		}
		return list;
	}

	public void fillCountriesSpinner(String result) {
		final List<StringWithTag> countriesList = parsePairs(result);
		ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
				this, android.R.layout.simple_spinner_item, countriesList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countries_spinner.setAdapter(adapter);
		// Every match moves the selection, so the last country equal to Settings.countryCode wins;
		// with no match the spinner stays on its first item.
		for (int i = 0; i < countriesList.size(); i++) {
			if (countriesList.get(i).tag.equals(Settings.countryCode)) {
				countries_spinner.setSelection(i);
			}
		}
		// Each selection asks for the areas of the selected country by its tag, so the areas
		// spinner follows the country spinner.
		countries_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ConnectionHandler ch = new ConnectionHandler(new ResponseHandler(
						BuyActivity.this, "Areas", Looper.getMainLooper()));
				ch.get(getResources().getString(R.string.url)
						+ "/andr/areas.php?cid=" + countriesList.get(position).tag);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void fillAreaSpinner(String result) {
		areasList = parsePairs(result);
		ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(
				this, android.R.layout.simple_spinner_item, areasList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areas_spinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int position = areas_spinner.getSelectedItemPosition();
		// getSelectedItemPosition is -1 on an empty spinner, and the list may not be loaded yet;
		// in either case the click does nothing.
		if (areasList == null || position < 0 || position >= areasList.size())
			return;
		Intent i = new Intent(this, SellersActivity.class);
		i.putExtra("city_id", (String) areasList.get(position).tag);
		startActivity(i);
	}
}
