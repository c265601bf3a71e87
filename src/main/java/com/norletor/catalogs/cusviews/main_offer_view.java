/*
 * Draws a tile for one entry of Settings.main_offers; its rounded thumbnail is fetched through
 * SplashActivity.imageLoader the first time the tile is drawn. When clicked, the tile opens
 * CatalogActivity at that entry in flyer mode. The view acts as its own ImageLoadingListener:
 * whether a load is cancelled, completes or fails, the tile's progress bar is hidden. The offer
 * and the image options are set only by the (Context, int, int) constructor, so drawing relies on
 * that constructor having run.
 */
package com.norletor.catalogs.cusviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.CatalogActivity;
import com.norletor.catalogs.HotDealsActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Offer;

public class main_offer_view extends LinearLayout implements ImageLoadingListener,View.OnClickListener {

	public int offer_id,offer_index;
	private Offer cur_offer;
	private DisplayImageOptions options;
	ImageView offerImg ;
	public main_offer_view(Context context) {
		super(context);
		offer_id=2;
		offer_index=0;
	}

	public main_offer_view(Context context, AttributeSet attrs)
	{
			super(context, attrs);
			offer_id=2;
			offer_index=0;
			TypedArray a = getContext().obtainStyledAttributes(
							attrs,
							R.styleable.main_offer_view,
							0, 0
			);

			try {

			// The first styleable attribute is read with a default of 0, and the finally block
			// recycles the TypedArray even if the read throws.
			offer_id = a.getInt(0, 0);

			} finally {
					a.recycle();
			}
	}

	public main_offer_view(Context context, int offer_id,int offer_index) {
		super(context);
		this.offer_id=offer_id;
		this.offer_index=offer_index;
		// Only this constructor calls init, so cur_offer and options are set only for tiles built
		// this way.
		init();

	}

	private void init() {
		setWillNotDraw(false);
		inflate(getContext(), R.layout.main_offer_view, this);
		// An empty URI shows ic_empty and a failed load shows ic_error. Nothing is cached in
		// memory or on disk, so each load fetches the image again, and corners are rounded with
		// radius 20.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
		.cacheOnDisk(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
		.build();
		// offer_index must be within main_offers, otherwise get throws IndexOutOfBoundsException.
		cur_offer=Settings.main_offers.get(offer_index);
		// wait until the offer's thumbnail name is available
		while(cur_offer.thumb_name==null){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

	}
	
	private void initializeImgs(){
		offerImg = findViewById(R.id.img_mainoffer);
		// A load starts only while the ImageView has no drawable, so later draws after an image,
		// empty or error picture has been set start no new request.
		if(offerImg.getDrawable()==null){
			String imageUrl = getResources().getString(R.string.thumbs_url) + cur_offer.thumb_name;
			try{
				// An exception thrown by the call itself is printed, and the tile stays without an
				// image until the next draw tries again.
				SplashActivity.imageLoader.displayImage(imageUrl, offerImg, options, this);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// progressBar1 is looked up inside this tile's inflated layout, not in the activity.
		View progress = findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		View progress = findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		View progress = findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onClick(View v) {
		// The intent is built with HotDealsActivity.instance but started from this view's own context.
		Intent i = new Intent(HotDealsActivity.instance, CatalogActivity.class);
		// The extras carry this tile's index into main_offers and the flyer flag.
		i.putExtra("page_index",offer_index);
		i.putExtra("flyer",true);
		getContext().startActivity(i);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Loading is tied to drawing, so nothing is fetched for a tile that is never drawn.
		initializeImgs();
		super.onDraw(canvas);
	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
