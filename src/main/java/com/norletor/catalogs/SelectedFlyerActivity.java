/*
 * Shows the pages of one flyer, passed in as the "selected_flyer" extra, as a grid and reopens
 * CatalogActivity at the tapped page. onCreate builds the grid adapter from the flyer's id and
 * pics_no, then requests selected_flyer.php for that id through a ConnectionHandler tied to
 * handler. The ad lifecycle methods act only when adView is set.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norletor.catalogs.adapters.ImgAdapter_OffersTabList;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.structure.Flyer;

public class SelectedFlyerActivity extends Activity implements OnItemClickListener {

	ResponseHandler handler = new ResponseHandler(this, "comp_offers",
			Looper.getMainLooper());
	GridView gridView;
	Flyer selectedFlyer;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comp_offers);

		selectedFlyer = (Flyer) getIntent().getSerializableExtra(
				"selected_flyer");
		((TextView) findViewById(R.id.txt_title))
				.setTypeface(CompaniesActivity.custom_font);

		gridView = findViewById(R.id.gridView_catalog);
		gridView.setOnItemClickListener(this);
		// Images are kept neither in memory nor on disk, so each page thumbnail is fetched again
		// when shown. Corners are rounded with radius 20, and missing or failed images show
		// ic_empty or ic_error.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		ImgAdapter_OffersTabList adapter = new ImgAdapter_OffersTabList(this,
				selectedFlyer.id, selectedFlyer.pics_no, options);
		gridView.setAdapter(adapter);

		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url)
				+ "/andr/selected_flyer.php?fd=" + selectedFlyer.id);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes this screen and the existing CatalogActivity, reached through its static
		// instance, which must be set, before starting a fresh one so the old catalog is not left
		// below it. The grid position becomes page_index: tapping the third cell opens page 2,
		// counting from 0.
		finish();
		CatalogActivity.instance.finish();
		Intent i = new Intent(this, CatalogActivity.class);
		i.putExtra("selected_flyer", selectedFlyer);
		i.putExtra("page_index", position);
		i.putExtra("flyer", false);
		startActivity(i);
	}

	private AdView adView;

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
