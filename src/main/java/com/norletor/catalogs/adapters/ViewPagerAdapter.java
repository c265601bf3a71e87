/*
 * Feeds a ViewPager with one WebView per page, each loading a small inline HTML page that shows a
 * single image. getCount and instantiateItem read from the same source, chosen by the flyer flag:
 * either the shared Settings.main_offers list, or the selected flyer's pictures, named by 1-based
 * page number. Each WebView reports its load progress to the activity's progressBar1. destroyItem
 * removes and destroys whatever view instantiateItem returned, and no pager state is kept across
 * recreation.
 */
package com.norletor.catalogs.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.norletor.catalogs.CatalogActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Flyer;

/**
 * Shows each page as a WebView holding one image. In flyer mode pages come from
 * Settings.main_offers; otherwise they are the numbered pictures of selectedFlyer.
 */
public class ViewPagerAdapter extends PagerAdapter {

	int offer_index;
	/**
	 * Chooses the page source for both getCount and instantiateItem, so the two always agree on
	 * how many pages exist.
	 */
	boolean flyer;
	Flyer selectedFlyer;
	CatalogActivity activity;
	private ProgressBar proBar;

	public ViewPagerAdapter(CatalogActivity activity, int offer_index, boolean flyer, Flyer selectedFlyer) {
		this.offer_index = offer_index;
		this.flyer = flyer;
		this.selectedFlyer = selectedFlyer;
		this.activity = activity;
	}


	@Override
	public int getCount() {
		// In flyer mode the count follows main_offers as it is now; otherwise pics_no is parsed,
		// so "12" gives 12 pages and a non-numeric value throws NumberFormatException.
		if (flyer)
			return Settings.main_offers.size();
		else
			return Integer.parseInt(selectedFlyer.pics_no);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		WebView webview = new WebView(activity);
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);

		String imageUrl;
		if (flyer) {
			imageUrl = activity.getResources().getString(R.string.offers_url) + Settings.main_offers.get(position).thumb_name;
		} else {
			// Pages are 0-based but pictures are 1-based: position 0 of a flyer with id "7" loads
			// offers_url + "7/1.jpg".
			imageUrl = activity.getResources().getString(R.string.offers_url) + selectedFlyer.id + "/" + (position + 1) + ".jpg";
		}
		String image = "<html><head>"
				// viewport meta tag makes the image fit the page
				+ "<title>Example</title><meta name=\"viewport\"\"content=\"width=100%, initial-scale=0.0 \" />"
				+ "</head><body><center>" + "<img width=\"100%\" src=\"" + imageUrl
				+ "\" />" + "</center></body></html>";

		webview.loadData(image, "text/html", null);
		// The bar is looked up on every page creation, and the progress callbacks read this shared
		// field.
		proBar = activity.findViewById(R.id.progressBar1);
		proBar.setMax(100);
		container.addView(webview, 0);
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown again only when it is hidden and a load is still under way, and
				// it is hidden once progress reaches 100.
				if (progress < 100 && proBar.getVisibility() == ProgressBar.GONE) {
					proBar.setVisibility(ProgressBar.VISIBLE);
				}
				proBar.setProgress(progress);
				if (progress == 100) {
					proBar.setVisibility(ProgressBar.GONE);
				}
			}
		});
		return webview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast to WebView relies on instantiateItem always returning the WebView itself as the
		// page key.
		container.removeView((View) object);
		((WebView) object).destroy();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity test works because the key and the page view are the same object.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved.
		return null;
	}
}
