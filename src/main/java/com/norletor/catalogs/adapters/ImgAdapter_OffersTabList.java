/*
 * Lists the page thumbnails of one flyer, one row per page, with the page count given as a string.
 * Rows are freshly inflated, and their images are loaded by the shared loader with this adapter as
 * listener. Any finished, failed or cancelled load hides the activity's progress_offers_list bar.
 * getDrawable resolves a drawable resource ID from a file name.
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

public class ImgAdapter_OffersTabList extends BaseAdapter implements ImageLoadingListener  {

    private Context context;
    /**
     * pics_no holds a decimal page count and is parsed again on each getCount call.
     */
    String flyer_id , pics_no;
	private DisplayImageOptions options;
    
 // Constructor
    public ImgAdapter_OffersTabList(Context c , String flyer_id, String pics_no , DisplayImageOptions options){
        context = c;
        this.options = options;
        this.pics_no=pics_no;
        this.flyer_id=flyer_id;
    }

    public int getCount() {
        // "12" gives 12 rows; a null or non-numeric value throws NumberFormatException here.
        return Integer.parseInt(pics_no);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a list row and load the page thumbnail for each position
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.img_text_list_rimg, null);
        ImageView imageView = gridView.findViewById(R.id.grid_item_image); 
        
        // Position 0 loads thumbs_url + flyer_id + "/1.jpg", the same first-page image that
        // CountryFlyersAdapter uses as the flyer's thumbnail.
        String imageUrl = context.getResources().getString(R.string.thumbs_url) + flyer_id + "/" + (position+1) + ".jpg";
               
		try
		 {
			 SplashActivity.imageLoader.displayImage(imageUrl, imageView, options , this);
		 }
		 catch(Exception ignore){ignore.printStackTrace();}
      
		 
		
        return gridView;
    }
    // Static function to get a drawable resource ID based on the file name
    public static int getDrawable(Context context, String name)  {
        // getIdentifier returns 0 for a name with no matching drawable.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	/**
	 * Nothing guards the cast or the lookup, so context must be an Activity that holds
	 * progress_offers_list.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);
		
	}

}
