/*
 * Fills a grid with the page thumbnails of one offer, showing counter cells that start at page 1.
 * Each cell is freshly inflated, and its image is loaded by the shared loader with this adapter as
 * listener. Any finished, failed or cancelled load hides the activity's progress_cats_grid bar.
 * getDrawable is a separate helper that resolves a drawable resource ID by name.
 */
package com.norletor.catalogs.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;

public class ImgAdapter_CatalogGrid extends BaseAdapter implements ImageLoadingListener 
{

	private Context context;
	private String offer_id;
	private DisplayImageOptions options;
	 /**
	  * The cell count, taken as the caller gives it.
	  */
	 private int counter;

	public ImgAdapter_CatalogGrid(Context c, String offer_id, int counter , DisplayImageOptions options) 
	{
		context = c;
		this.counter = counter;
		this.offer_id = offer_id;
		this.options = options;
	}

	public int getCount() 
	{
		return counter;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a grid cell and load the page thumbnail for each position
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridView = inflater.inflate(R.layout.img_list_catgrid, null);
		ImageView imageView = gridView.findViewById(R.id.grid_image_allphotos);  
		
		// Positions count from zero and pages from one, so position 0 loads allthumb_url +
		// offer_id + "/1.jpg" and position 4 loads "/5.jpg". The base is allthumb_url, not
		// thumbs_url.
		String imageUrl = context.getResources().getString(R.string.allthumb_url) + offer_id + "/" + (position+1) + ".jpg";
        
        try
        {
        	SplashActivity.imageLoader.displayImage(imageUrl, imageView, options, this);
        }
        catch(Exception ignore){ignore.printStackTrace();}
        
		return gridView;
	}
	
	// Static function to get a drawable resource ID based on the file name
    public static int getDrawable(Context context, String name)  {
        // getIdentifier returns 0 when the app package has no drawable with that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	/**
	 * The cast and the lookup are not wrapped in try, so context must be an Activity that holds
	 * progress_cats_grid.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
		
	}

	}
