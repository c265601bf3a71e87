/*
 * Binds each entry of the shared Settings.companies list to a row with the company name and a
 * thumbnail loaded by SplashActivity.imageLoader, and opens FlyersActivity for the tapped company.
 * The adapter keeps no copy of the list, so counting and binding read its current contents, and
 * changes show only after the RecyclerView is notified.
 */
package com.norletor.catalogs.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.FlyersActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Company;

/**
 * RecyclerView adapter over Settings.companies. Tapping a company opens its flyers.
 */
public class CompaniesImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private DisplayImageOptions options;

    public CompaniesImageAdapter(Context context, DisplayImageOptions options)
    {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return Settings.companies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Reuses the countries grid cell layout; the holder finds txt_category and img_catThumb in
        // it.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_item_countries, viewGroup, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CompanyViewHolder itemHolder = (CompanyViewHolder) holder;
        final Company company = Settings.companies.get(position);

        itemHolder.label.setText(company.name);
        // For example, company 12 gives <thumbs_url>companies/12.jpg.
        String imageUrl = context.getResources().getString(R.string.thumbs_url) + "companies/" + company.id + ".jpg";
        // Any exception from the loader, such as a NullPointerException when
        // SplashActivity.imageLoader is null, is printed, and the row keeps its text without the
        // image.
        try
        {
            SplashActivity.imageLoader.displayImage(imageUrl, itemHolder.img, options);
        }
        catch(Exception ignore){ignore.printStackTrace();}

        // The listener is replaced on every bind and captures the final company, so a recycled row
        // opens the company it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, FlyersActivity.class);
                // FlyersActivity reads these two extras under the country_ names, though they
                // carry the company's id and name.
                intent.putExtra("country_id", company.id);
                intent.putExtra("country_name", company.name);
                context.startActivity(intent);
            }
        });
    }

    public static final class CompanyViewHolder extends RecyclerView.ViewHolder
    {
        TextView label;
        ImageView img;

        public CompanyViewHolder(View itemView)
        {
            super(itemView);
            label = itemView.findViewById(R.id.txt_category);
            img = itemView.findViewById(R.id.img_catThumb);
            // The font is applied once per holder, when the row is created, not on each bind.
            label.setTypeface(CompaniesActivity.custom_font);
        }
    }
}
