/*
 * Shows sellers in a RecyclerView, binding each seller's name, mobile and whats values to three
 * text views that the view holder finds once. The Vector is held by reference and must not be
 * null; getItemCount and onBindViewHolder read it directly.
 */
package com.norletor.catalogs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletor.catalogs.R;
import com.norletor.catalogs.structure.Seller;

import java.util.Vector;

public class SellersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Vector<Seller> sellers;
    public SellersListAdapter(Vector<Seller> sellers) 
    {
        // Rejecting null here means size and get never run on a missing list.
        if (sellers == null) 
        {
            throw new IllegalArgumentException(
                    "sellers must not be null");
        }
        this.sellers = sellers;
    }

   public Seller getItem(int position) {
       return sellers.get(position);
   }

   @Override
   public int getItemCount() {
       return sellers.size();
   }

   @Override
   public int getItemViewType(int position) {
       // Each position is its own view type, so a holder is reused only for the same position.
       return position;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(
           ViewGroup viewGroup, int viewType) 
   {
           // attachToRoot false keeps the XML layout params and lets RecyclerView attach the row
           // itself.
           View view = LayoutInflater
                   .from(viewGroup.getContext())
                   .inflate(R.layout.seller_view, viewGroup,
                           false);

           return new MainListItemViewHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
   {
   	MainListItemViewHolder itemHolder = (MainListItemViewHolder) holder;
   	Seller seller = sellers.get(position);

   	itemHolder.name.setText(seller.name);
   	itemHolder.mobile.setText(seller.mobile);
   	// All three fields are set on every bind, so a reused holder keeps no text from an earlier
   	// bind.
   	itemHolder.whats.setText(seller.whats);

    }

   public static final class MainListItemViewHolder extends RecyclerView.ViewHolder 
   {

       TextView name , mobile , whats;
       
       public MainListItemViewHolder(View itemView) 
       {
           super(itemView);

   	    name = itemView.findViewById(R.id.txt_seller_name);
   	    mobile = itemView.findViewById(R.id.txt_seller_mob);
   	    whats = itemView.findViewById(R.id.txt_seller_whats);
       }       
   }
}
