/*
 * Fills a grid of country cells from the static list Settings.countries. Each cell shows the
 * country name and a thumbnail that the shared loader in SplashActivity fetches. The adapter is
 * the listener for every load and hides a single activity-wide progress bar when a load completes
 * or fails. Filtering searches filterList, a snapshot taken at construction, so the text can be
 * widened again after narrowing it. Publishing the results replaces Settings.countries, which
 * getCount and getView read, and then refreshes the grid.
 */
package com.norletor.catalogs.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Country;

import java.util.ArrayList;
import java.util.Vector;

public class CountriesImageAdapter extends BaseAdapter implements ImageLoadingListener, Filterable 
{
	private Context context;
	DisplayImageOptions options;
	/**
	 * Copied once in the constructor, so countries added to Settings.countries later are not seen
	 * by the filter.
	 */
	ArrayList<Country> filterList;
	/**
	 * Created on the first getFilter call and reused after that.
	 */
	CustomFilter gridFilter;
	
	public CountriesImageAdapter(Context c, DisplayImageOptions options) 
	{
		context = c;
		this.options = options;
		filterList = new ArrayList<Country>(Settings.countries);
	}
	
	public int getCount() 
	{
		// Reads the static list, not filterList, so the count follows whatever the last filter
		// published.
		return Settings.countries.size();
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

        View gridView = inflater.inflate(R.layout.grid_item_countries, null);
        
        final ImageView img_catThumb = gridView.findViewById(R.id.img_catThumb);
        
    	
    	// If the title cannot be set, the trace is printed and the cell is still returned with its
    	// image requested.
    	try
    	{
    		TextView cat_title = gridView.findViewById(R.id.txt_category);
    		cat_title.setTypeface(CompaniesActivity.custom_font);
    		cat_title.setText(Settings.countries.get(position).name);
    	}
    	catch(Exception ignore){ignore.printStackTrace();}
    	
    	
    	// The URL is the thumbs_url resource, then cover_thumb, then ".jpg"; a cover_thumb of "12"
    	// gives thumbs_url + "12.jpg".
    	String imageUrl = context.getResources().getString(R.string.thumbs_url) + Settings.countries.get(position).cover_thumb + ".jpg";
        
        try
        {
        	// Passing this adapter as listener sends the load events of every cell to the
        	// callbacks below.
        	SplashActivity.imageLoader.displayImage(imageUrl, img_catThumb, options, this);
        }
        catch(Exception ignore){ignore.printStackTrace();}
        
        return gridView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The bar is looked up on the hosting activity, so the first load to finish hides it even
		// while other cells are still loading. A context that is not an Activity, or a missing
		// bar, is swallowed here.
		try
		{
			((Activity) context).findViewById(R.id.progressBar_cat_grid).setVisibility(View.GONE);
		}
		catch(Exception ignore){}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		try
		{
			((Activity) context).findViewById(R.id.progressBar_cat_grid).setVisibility(View.GONE);
		}
		catch(Exception ignore){}
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public Filter getFilter() 
	{
		// Lazy creation keeps one filter per adapter.
		if(gridFilter==null)
        {
            gridFilter=new CustomFilter();
        }

        return gridFilter;
	}
	
	class CustomFilter extends Filter 
	{
        protected FilterResults performFiltering(CharSequence constraint) 
        {
            FilterResults results=new FilterResults();

            //No Filter applied
            if(constraint.length()==0)
            {
                // An empty constraint returns the snapshot list itself, and publishResults copies
                // it into a new Vector, so the full list is restored.
                results.values=filterList;
                results.count=filterList.size();

                return results;
            }

            //Filter Applied
            ArrayList<Country> filteredData=new ArrayList<Country>();
            // Matching is a case-insensitive substring test, so the text "an" matches both
            // "Jordan" and "ANGOLA".
            String filterString=constraint.toString().toLowerCase();

            String filteredDataValue="";

            for(int i=0; i<filterList.size(); i++)
            {
                filteredDataValue=filterList.get(i).name;
                                          
                if(filteredDataValue.toLowerCase().contains(filterString))
                {
                    // Each match is a new Country built from only id, name and cover_thumb.
                    filteredData.add(new Country(filterList.get(i).id , filterList.get(i).name , filterList.get(i).cover_thumb));
                }
            }

            results.values=filteredData;
            results.count=filteredData.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) 
        {
        	// Replaces the shared Settings.countries with a new Vector, so every other reader of
        	// it sees the filtered list too until CountriesActivity restores the full one.
        	Settings.countries=new Vector<Country>((ArrayList<Country>) results.values);
            // Makes the grid call getCount and getView again against the replaced list.
            notifyDataSetChanged();
        }
    }
	
}
