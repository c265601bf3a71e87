/*
 * Shows flyers in a RecyclerView, binding each flyer's title and first-page thumbnail, and opens
 * CatalogActivity for the flyer that is tapped. Each view holder listens to its own image load and
 * hides its own progress bar. Taps go to an ItemClickListener that onBindViewHolder sets on every
 * bind. The image options built in the constructor cache images in memory and on disk and show
 * fixed drawables for an empty URI or a failed load.
 */
package com.norletor.catalogs.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.CatalogActivity;
import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.FlyersActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;
import com.norletor.catalogs.structure.Flyer;

public class FlyersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Flyer[] flyers;
    private FlyersActivity parent;
    private DisplayImageOptions options;

    public FlyersAdapter(FlyersActivity flyersActivity, Flyer[] flyers) 
    {
        // Rejecting null here lets getItemCount and onBindViewHolder index the array without a
        // check.
        if (flyers == null) 
        {
            throw new IllegalArgumentException(
                    "flyers must not be null");
        }
        this.flyers = flyers;
        this.parent = flyersActivity;

        // ImageScaleType.NONE decodes each thumbnail at full size without down-sampling.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.NONE)
        .displayer(new SimpleBitmapDisplayer())
        .build();
    }

   public Flyer getItem(int position) {
       return flyers[position];
   }

   @Override
   public int getItemCount() {
       return flyers.length;
   }

   @Override
   public long getItemId(int position) {
       return position;
   }

   @Override
   public int getItemViewType(int position) {
       // Each position is its own view type, so a holder is recycled only for the position it was
       // made for.
       return position;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(
           ViewGroup viewGroup, int viewType) 
   {
           // Passing the parent with attachToRoot false keeps the layout params from the XML and
           // leaves attaching the view to RecyclerView.
           View view = LayoutInflater
                   .from(viewGroup.getContext())
                   .inflate(R.layout.flyers_thumb, viewGroup,
                           false);

           return new MainListItemViewHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
   {
   	MainListItemViewHolder itemHolder = (MainListItemViewHolder) holder;
       Flyer flyer = flyers[position];

       itemHolder.label.setText(flyer.title);

 	  String imageUrl = parent.getResources().getString(R.string.thumbs_url) + flyer.id + "/1.jpg";
       
      try
      {
      	// The holder is the listener, so the load events reach the progress bar of this row; a
      	// failure to start the load is swallowed without a trace.
      	SplashActivity.imageLoader.displayImage(imageUrl, itemHolder.img, options, itemHolder);
      }
      catch(Exception ignore){}
      
      // Each bind replaces the holder's previous listener.
      itemHolder.setClickListener(new ItemClickListener() 
      {
          @Override
          public void onClick(View view, int pos,
                  boolean isLongClick) 
          {
         	 Intent intent = new Intent(parent, CatalogActivity.class);
         	 // pos comes from getAdapterPosition at tap time, not from the position bound here, so
         	 // it follows the row if it has moved since binding.
         	 intent.putExtra("selected_flyer", flyers[pos]);
         	 intent.putExtra("page_index", 0);					
         	 intent.putExtra("flyer", false);
         	 parent.startActivity(intent);
          }
      });   	
   }

   public static final class MainListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageLoadingListener 
   {

       TextView label;
       ImageView img;
       ProgressBar progress;
       
       private ItemClickListener clickListener;

       public MainListItemViewHolder(View itemView) 
       {
           super(itemView);

   	    label = itemView.findViewById(R.id.txt_category);
   	    img = itemView.findViewById(R.id.img_catThumb);
   	    progress = itemView.findViewById(R.id.progressBar_cat_grid);
   	    label.setTypeface(CompaniesActivity.custom_font);
   	    itemView.setOnClickListener(this);   	    
       }
       
       public void setClickListener(ItemClickListener itemClickListener) 
       {
           this.clickListener = itemClickListener;
       }
       
       @Override
       public void onClick(View v) 
       {
           // clickListener is set in onBindViewHolder, which runs before the row is shown, so it
           // is present when a tap arrives.
           clickListener.onClick(v, getAdapterPosition(), false);
       }

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progress.setVisibility(View.GONE);
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progress.setVisibility(View.GONE);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// A cancelled load also hides this row's bar, so the bar is not left spinning.
		progress.setVisibility(View.GONE);
		
	}
   }
}
