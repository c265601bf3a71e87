/*
 * Shows the pages of one offer as a grid of rounded thumbnails and opens CatalogActivity in flyer
 * mode at the tapped page. offer_id and noOfPics come from the launching Intent and feed both the
 * grid adapter and a Flyer rebuilt for the viewer. An adaptive AdMob banner is added to the title
 * layout after the first layout pass, except on small screens.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norletor.catalogs.adapters.ImgAdapter_CatalogGrid;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Flyer;

public class CatalogGridActivity extends Activity{
	
	/**
	 * Each cell is filled by ImgAdapter_CatalogGrid from offer_id and noOfPics with no memory or
	 * disk caching, using placeholder drawables for empty or failed images.
	 */
	GridView gridView;
	private int noOfPics;
	private String offer_id; 
	private AdView adView;
	/**
	 * Makes the global-layout listener load the banner once, on the first pass only.
	 */
	private boolean initialLayoutComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_grid);
		//Reads the bundle
		Intent intent=this.getIntent();
		offer_id = intent.getStringExtra("offer_id");
		// Defaults to 0 pages when the extra is absent.
		noOfPics=intent.getIntExtra("noOfPics",0);
		//configuring imageLoader
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(false)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		//custom fonts
		((TextView)findViewById(R.id.txt_photos_grid_title)).setTypeface(CompaniesActivity.custom_font);
		
	    this.gridView=findViewById(R.id.gridView1);
	    gridView.setAdapter(new ImgAdapter_CatalogGrid(this,offer_id,noOfPics,options));
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
	    		// The grid closes before the viewer starts, so going back from the viewer skips
	    		// this grid.
	    		finish();
	    		Intent intent=new Intent(CatalogGridActivity.this,CatalogActivity.class);
	    		// Builds a minimal Flyer so the viewer's flyer mode can parse pics_no and build
	    		// page URLs from the id, e.g. 8 pictures become pics_no "8".
	    		Flyer offer = new Flyer();
	    		offer.id = offer_id;
	    		offer.pics_no = "" + noOfPics;
	    		intent.putExtra("selected_flyer",offer);
	    		intent.putExtra("flyer",false);
	    		// The tapped grid position is the viewer's 0-based start page.
	    		intent.putExtra("page_index",position);
	    		startActivity(intent);
            }
        });
		if(Settings.enableBanners){loadAdMobBanner();}
	}

	private void loadAdMobBanner(){
		try{
			int screenLayout =  getResources().getConfiguration().screenLayout;
			screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
			if(screenLayout== Configuration.SCREENLAYOUT_SIZE_SMALL){
				return;
			}
			//Banner Ad
			final LinearLayout adContainerView = findViewById(R.id.layout_all_photos_grid);
			//set Admob.
			adView = new AdView(this);
			adContainerView.addView(adView);
			adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Without this flag every relayout would reload the banner.
							if (!initialLayoutComplete) {
								initialLayoutComplete = true;
								loadBanner();
							}
						}
					});
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The banner container shows only after an ad has loaded.
					adContainerView.setVisibility(View.VISIBLE);
				}
			});
		}catch(Exception ex){ex.printStackTrace();}
	}

	private void loadBanner() {
		adView.setAdUnitId(Settings.admobBanner1);
		AdSize adSize = getAdSize();
		// Set the adSize to the adaptive banner size.
		adView.setAdSize(adSize);
		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float widthPixels = displayMetrics.widthPixels;
		float density = getResources().getDisplayMetrics().density;
		// Pixel width over density gives the width in dp, which the adaptive banner size needs.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onResume() {
    	super.onResume();
    }
    @Override
	public void onPause() {
		super.onPause();
	}
}
