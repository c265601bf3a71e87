/*
 * Supplies spinner rows from an array of Country objects, inflating a fresh row for each position
 * and showing the country name in the shared font held by CompaniesActivity. getItem and getItemId
 * return null and 0, so a caller must read the chosen country from its own array by the selected
 * position.
 */
package com.norletor.catalogs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.structure.Country;

public class CitiesSpinnerAdapter extends BaseAdapter {
    Context context;
	/**
	 * Every element is cast to Country in getView, so any other element type there throws
	 * ClassCastException when its row is drawn.
	 */
	Object countryNames[];
    LayoutInflater inflater;
	 
	public CitiesSpinnerAdapter(Context applicationContext, Object[] countryNames) {
		this.context = applicationContext;
		this.countryNames = countryNames;
		
		inflater = LayoutInflater.from(applicationContext);
	}

	@Override
	public int getCount() 
	{		
		return countryNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		// convertView is ignored and a new row is inflated on every call, so a recycled row never
		// keeps text from an earlier position.
		convertView = inflater.inflate(R.layout.cities_spinner_items, null);

		TextView txt_city = convertView.findViewById(R.id.txt_city_spinner);
		txt_city.setTypeface(CompaniesActivity.custom_font);
		txt_city.setText(((Country)countryNames[position]).name);
		return convertView;
	}
}
