/*
 * Fills a grid from a fixed array of Flyer objects. Each cell shows the flyer title and the
 * thumbnail of the flyer's first page, fetched by the shared image loader. The adapter is the
 * listener for every load, and a finished or failed load hides the progress bar found beside that
 * cell's image. A new cell is inflated on each getView call.
 */
package com.norletor.catalogs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;
import com.norletor.catalogs.structure.Flyer;

public class CountryFlyersAdapter extends BaseAdapter implements ImageLoadingListener 
{
	private Context context;
	DisplayImageOptions options;
	/**
	 * Held as given; its length is the number of cells.
	 */
	Flyer []flyers;
	
	public CountryFlyersAdapter(Context c, DisplayImageOptions options , Flyer []flyers) 
	{
		context = c;
		this.options = options;
		this.flyers = flyers;
	}
	
	public int getCount() 
	{
		return flyers.length;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView = inflater.inflate(R.layout.flyers_thumb, null);
        
        final ImageView img_catThumb = gridView.findViewById(R.id.img_catThumb);
        
    	
    	// A failure while setting the title only prints the trace, and the image is still
    	// requested.
    	try
    	{
    		TextView cat_title = gridView.findViewById(R.id.txt_category);
    		cat_title.setTypeface(CompaniesActivity.custom_font);
    		cat_title.setText(flyers[position].title);
    	}
    	catch(Exception ignore){ignore.printStackTrace();}
    	
    	
    	// The URL is thumbs_url, the flyer id, then "/1.jpg", so flyer id "7" loads thumbs_url +
    	// "7/1.jpg", its first page.
    	String imageUrl = context.getResources().getString(R.string.thumbs_url) + flyers[position].id + "/1.jpg";
        
        try
        {
        	SplashActivity.imageLoader.displayImage(imageUrl, img_catThumb, options, this);
        }
        catch(Exception ignore){ignore.printStackTrace();}
        
        return gridView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	/**
	 * A cell's load, failed or complete, hides that cell's progress bar. Errors are swallowed if
	 * the bar is missing.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The search starts at the image view's parent, so the bar must sit in the same view group
		// as img_catThumb to be hidden.
		try
		{
			((View) view.getParent()).findViewById(R.id.progressBar_cat_grid).setVisibility(View.GONE);
		}
		catch(Exception ignore){}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		try
		{
			((View) view.getParent()).findViewById(R.id.progressBar_cat_grid).setVisibility(View.GONE);
		}
		catch(Exception ignore){}
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
}
