/*
 * Details screen for one offer, taken from Settings.main_offers by the offer_index extra. onCreate
 * sends the offer id to the offviews endpoint, loads the thumbnail through
 * SplashActivity.imageLoader with this activity as the listener, and fills in the labels. The
 * loading callbacks hide the progress bar and, on success, show the zoom icon. Taps open the
 * catalog at the same index, the market's flyers, the buy screen or a share chooser. onResume
 * starts the image load again if the thumbnail view still has no drawable.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Offer;

public class OfferActivity extends Activity implements ImageLoadingListener, View.OnClickListener
{
    private Offer curOffer;
    DisplayImageOptions options;
    private int offer_index;
    ResponseHandler handler = new ResponseHandler(this, "OfferViews", Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        // Defaults to 0 when the extra is missing. It is forwarded to CatalogActivity under the
        // key page_index.
        offer_index = getIntent().getIntExtra("offer_index", 0);
        // The index must be valid, because get throws for an out-of-range value and the screen
        // then fails to open.
        curOffer = Settings.main_offers.get(offer_index);
        
        ConnectionHandler conn = new ConnectionHandler(handler);
        conn.get(getResources().getString(R.string.url) + "/andr/offviews.php?d=" + curOffer.id);

        // With no memory or disk cache, each loadImgs call fetches the thumbnail again; corners
        // are rounded with a radius of 20 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        loadImgs();

        // If any lookup or cast here fails, the remaining font assignments are skipped, but the
        // company name is still set after the block.
        try {
              
            ((TextView)findViewById(R.id.txt_comp_offers)).setTypeface(CompaniesActivity.custom_font);
            ((TextView)findViewById(R.id.txt_watch)).setTypeface(CompaniesActivity.custom_font);
            ((TextView)findViewById(R.id.txt_share)).setTypeface(CompaniesActivity.custom_font); 
            ((TextView)findViewById(R.id.txt_title)).setTypeface(CompaniesActivity.custom_font); 
            ((TextView)findViewById(R.id.txt_off_buy)).setTypeface(CompaniesActivity.custom_font);  
            ((TextView)findViewById(R.id.txt_comp_name)).setTypeface(CompaniesActivity.custom_font);

        } catch(Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_comp_name)).setText(curOffer.market_name);
        findViewById(R.id.img_offerd_thumb).setOnClickListener(this);
        findViewById(R.id.watch_layout).setOnClickListener(this);
        findViewById(R.id.layout_offers).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.layout_off_order).setOnClickListener(this);

    }

    private void loadImgs()
    {
        // The thumbnail URL is the thumbs_url resource with the offer's thumb_name appended.
        String imgURL = getResources().getString(R.string.thumbs_url) + curOffer.thumb_name;
        ImageView img_offerd_thumb = findViewById(R.id.img_offerd_thumb);
        try
        {
            SplashActivity.imageLoader.displayImage(imgURL, img_offerd_thumb, options, this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_offerd_thumb:
            // The thumbnail and the watch row share one case, and both open the catalog at this
            // offer's index.
            case R.id.watch_layout:
               	Intent toCatalog = new Intent(this, CatalogActivity.class);
               	toCatalog.putExtra("page_index", offer_index);
               	startActivity(toCatalog);  
                break;
            case R.id.share_layout:
                share();
                break;
            case R.id.layout_offers:
                Intent comp = new Intent(this, FlyersActivity.class);
                // The market's id and name are passed under the keys country_id and country_name.
                comp.putExtra("country_id", curOffer.market_id);
                comp.putExtra("country_name", curOffer.market_name);
                startActivity(comp);  
                break;
            case R.id.layout_off_order:
                Intent buy = new Intent(this, BuyActivity.class);
                startActivity(buy); 
                break;
        }
    }

    public void share()
    {
        String appPackageName_currentApp = getPackageName();
        String share_text = "https://play.google.com/store/apps/details?id=" + appPackageName_currentApp;

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Subject, body and chooser title are fixed strings here, unlike the string resources used
        // by CompaniesActivity.share.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "برنامج تابروير للأندرويد");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "تابع كتالوج و عروض تابروير على موبايلك , حمل برنامج تابروير مجانا على موبايلك" + "   " + share_text);
        startActivity(Intent.createChooser(sendIntent, "شارك"));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ImageView offerImage = findViewById(R.id.img_offerd_thumb);
        // Reloads only when no drawable has been set on the thumbnail view yet.
        if (offerImage.getDrawable() == null)
            loadImgs();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        // Cancel, failure and completion all hide the progress bar, and only completion shows the
        // zoom icon.
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {

        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
        findViewById(R.id.img_offer_zoom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);

    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        
    }
}
