/*
 * Backs the navigation drawer list with NavItem entries. Each row shows a title in the shared
 * custom font and a per-item color, plus a subtitle and an icon resource. Rows are recycled
 * through convertView, so every field is set again on each call.
 */
package com.norletor.catalogs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.structure.NavItem;

import java.util.ArrayList;

// ListView Adapter
public class DrawerListAdapter extends BaseAdapter 
{
	  
    // Declare Variables
    Context mContext;
    /**
     * The list is held by reference, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    ArrayList<NavItem> mNavItems;
   
	public DrawerListAdapter(Context context, ArrayList<NavItem> navDrawerItems) 
	{
		this.mContext = context;
		this.mNavItems = navDrawerItems;
	}
 
	@Override
	public int getCount() 
	{
		return mNavItems.size();
	}
 
	@Override
	public Object getItem(int position) 
	{
		// Unlike the other adapters here, getItem returns the real NavItem at that position.
		return mNavItems.get(position);
	}
 
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
	 
		// A row is inflated only when no recycled view is offered.
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_item, null);		 
		} 
		else 
		{
			view = convertView;
		}	
		
		
		TextView titleView = view.findViewById(R.id.title);
		TextView subtitleView = view.findViewById(R.id.subTitle);
		ImageView iconView = view.findViewById(R.id.icon);
		
		titleView.setTypeface(CompaniesActivity.custom_font);
		// fontColor goes to setTextColor as a color value, not as a color resource ID.
		titleView.setTextColor(mNavItems.get(position).fontColor);
		
		titleView.setText(mNavItems.get(position).mTitle);
		subtitleView.setText(mNavItems.get(position).mSubtitle);		
		iconView.setImageResource(mNavItems.get(position).mIcon);
		
		return view;
	}
}
