/*
 * Fetches the main offers for Settings.countryCode, stores them in the shared Settings.main_offers
 * list and shows one main_offer_view tile per offer. instance points at the most recently created
 * screen.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.norletor.catalogs.cusviews.main_offer_view;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Offer;

/**
 * The main offers of Settings.countryCode, one main_offer_view tile each.
 */
public class HotDealsActivity extends Activity {
	public static HotDealsActivity instance;
	ResponseHandler handler = new ResponseHandler(this, "MainTab",
			Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_deals);
		instance = this;

		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url)
				+ "/andr/main_offers.php?cid=" + Settings.countryCode);
	}

	/**
	 * The response is split on commas. Field 0 is skipped and the rest are read as id, market_id,
	 * market_name, thumb_name quadruples.
	 */
	public void loadFinished(String s) {
		String[] fields = s.split(",");
		// Clearing first keeps a repeated reply from adding the same offers twice.
		Settings.main_offers.clear();
		// A trailing group with fewer than four fields is skipped; "0,4,9,Mart,a.jpg" yields one
		// offer with id 4.
		for (int i = 1; i + 3 < fields.length; i += 4) {
			Offer offer = new Offer();
			offer.id = fields[i];
			offer.market_id = fields[i + 1];
			offer.market_name = fields[i + 2];
			offer.thumb_name = fields[i + 3];
			Settings.main_offers.add(offer);
		}
		LinearLayout layout = findViewById(R.id.layout_hot_deals);
		layout.removeAllViews();
		for (int i = 0; i < Settings.main_offers.size(); i++) {
			// The id must be numeric or parseInt throws NumberFormatException; i is the offer's
			// index in Settings.main_offers.
			main_offer_view tile = new main_offer_view(this,
					Integer.parseInt(Settings.main_offers.get(i).id), i);
			tile.setOnClickListener(tile);
			layout.addView(tile);
		}
		findViewById(R.id.progress_hot).setVisibility(View.GONE);
	}
}
