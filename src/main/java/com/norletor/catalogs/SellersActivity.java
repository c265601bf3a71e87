package com.norletor.catalogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.catalogs.adapters.SellersListAdapter;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.structure.Seller;

import java.util.Vector;

/**
 * Lists the sellers of the city passed as "city_id".
 */
public class SellersActivity extends Activity {
	ResponseHandler handler = new ResponseHandler(this, "sellers",
			Looper.getMainLooper());
	private String city_id;
	RecyclerView recyclerView;
	SellersListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellers);

		city_id = getIntent().getStringExtra("city_id");
		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url)
				+ "/andr/sellers.php?cid=" + city_id);

		recyclerView = findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * The response is split on '#'. Field 0 is skipped and the rest are read as name, mobile,
	 * whats triples. For example, "x#A#1#2#B#3#4" gives two sellers. Trailing empty fields are
	 * kept. The number of fields after the first must be a multiple of three, or the index runs
	 * past the array.
	 */
	public void buildSellersLayouts(String s) {
		String[] fields = s.split("#", -1);
		Vector<Seller> sellers_list = new Vector<Seller>();
		Seller seller;
		for (int i = 1; i < fields.length; i += 3) {
			seller = new Seller();
			seller.name = fields[i];
			seller.mobile = fields[i + 1];
			seller.whats = fields[i + 2];
			sellers_list.add(seller);
		}
		adapter = new SellersListAdapter(sellers_list);
		recyclerView.setAdapter(adapter);
		findViewById(R.id.progress_sellers).setVisibility(View.GONE);

	}
}
