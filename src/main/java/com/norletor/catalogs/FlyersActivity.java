/*
 * Requests the flyers of one company and lists them in a vertical RecyclerView; loadFinished turns
 * the comma-separated reply into Flyer objects, hands them to FlyersAdapter and hides the progress
 * bar.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.catalogs.adapters.FlyersAdapter;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.structure.Flyer;

/**
 * Lists the flyers of the company passed as "country_id" and "country_name".
 */
public class FlyersActivity extends Activity {
	/**
	 * Built with this activity when the object is constructed, so it exists before onCreate starts
	 * the request.
	 */
	ResponseHandler handler = new ResponseHandler(this, "country_flyers",
			Looper.getMainLooper());
	RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flyers);

		String company_id = getIntent().getStringExtra("country_id");
		TextView title = findViewById(R.id.txt_flyers_title);
		title.setTypeface(CompaniesActivity.custom_font);
		title.setText(getIntent().getStringExtra("country_name"));

		recyclerView = findViewById(R.id.recyclerView_flyers);
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));

		ConnectionHandler ch = new ConnectionHandler(handler);
		ch.get(getResources().getString(R.string.url)
				+ "/andr/flyers.php?cid=" + company_id);
	}

	/**
	 * The response is split on commas. Field 0 is skipped and the rest are read as id, title,
	 * pics_no triples.
	 */
	public void loadFinished(String s) {
		String[] fields = s.split(",");
		// Integer division drops an incomplete trailing triple: "0,12,Fresh Week,3" has 4 fields,
		// giving (4-1)/3 = 1 flyer, while an empty reply splits to 1 field and gives 0.
		Flyer[] flyers = new Flyer[(fields.length - 1) / 3];
		for (int i = 0; i < flyers.length; i++) {
			flyers[i] = new Flyer();
			flyers[i].id = fields[3 * i + 1];
			flyers[i].title = fields[3 * i + 2];
			flyers[i].pics_no = fields[3 * i + 3];
		}
		recyclerView.setAdapter(new FlyersAdapter(this, flyers));
		// Hidden only after the adapter is set, which also happens for an empty list.
		findViewById(R.id.progress_flyers).setVisibility(View.GONE);
	}
}
