/*
 * Shows the chosen country's companies in a two-column grid, and hosts the app menu, a rate dialog
 * and an adaptive banner ad. onCreate either reuses the company list already held in
 * Settings.companies or requests it from the server. loadFinished parses a response into that
 * shared list and rebuilds CompaniesImageAdapter. Picking a country in the toolbar spinner stores
 * it through Settings.setLangCountry and calls refresh, which empties the list and requests it
 * again. Back presses go through displayRateDialog first and leave the screen only when no dialog
 * is shown.
 */
package com.norletor.catalogs;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.norletor.catalogs.adapters.CitiesSpinnerAdapter;
import com.norletor.catalogs.adapters.CompaniesImageAdapter;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Company;
import com.norletor.catalogs.structure.Country;

import fivestarslibrary.FiveStarsDialog;
import fivestarslibrary.NegativeReviewListener;
import fivestarslibrary.ReviewListener;

public class CompaniesActivity extends AppCompatActivity implements NegativeReviewListener, ReviewListener,
        View.OnClickListener
{

    RecyclerView recyclerView;
    /**
     * One handler, bound to the main looper, serves both the first companies request and every
     * refresh.
     */
    ResponseHandler handler = new ResponseHandler(this, "companies", Looper.getMainLooper());
    /**
     * Set in onCreate; the spinner listener passes it as the context to Settings.setLangCountry.
     */
    public static CompaniesActivity instance;
    CompaniesImageAdapter adapter;
    Intent starterIntent;
    Toolbar toolbar;
    View v;
    DisplayImageOptions options;
    /**
     * Loaded in onCreate and also applied by OfferActivity, so it stays null until this activity
     * has been created once.
     */
    public static Typeface custom_font;

    Spinner citiesSpinner;
    /**
     * Written by LauncherActivity just before it starts this screen, and by the spinner on each
     * selection.
     */
    public static String country_id;
    /**
     * Guards the global-layout listener so the banner is requested on the first layout pass only,
     * although the listener keeps firing on later passes.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Notification id from the starting intent, sent only with the first request and set to "0"
     * after it.
     */
    String notifID = "";
    private AdView adView;  

    private OnBackPressedDispatcher onBackPressedDispatcher;
    private OnBackPressedCallback backPressCallback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_grid);
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Posting notifications needs a runtime grant from Android 13 on, so the request is
            // made only there; 99 is the request code.
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 99);
        }  

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        }); 
        MobileAds.setAppMuted(true);
        FirebaseApp.initializeApp(this);

        starterIntent = getIntent();
        // A missing extra becomes an empty string, so the first request URL always carries a notid
        // parameter.
        notifID = starterIntent.getStringExtra("notificationid");
        if (notifID == null) {
            notifID = "";
        }

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.pressing));
        setSupportActionBar(toolbar);
        try
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            findViewById(R.id.progress_companies).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initAndLoadMobAd();
        recyclerView = findViewById(R.id.recyclerView_comps);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // Images are cached neither in memory nor on disk, so each bind loads them again; ic_empty
        // and ic_error are shown for empty URIs and failed loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // An empty list means nothing is loaded yet; otherwise the list kept in Settings from an
        // earlier visit is shown at once, with no network call.
        if (Settings.companies.size() == 0)
        {
            ConnectionHandler conn = new ConnectionHandler(handler);
            conn.get(getResources().getString(R.string.url) + "/andr/companies.php?cid=" + Settings.countryCode + "&notid=" + notifID);
            // refresh builds its URL without notid, so the notification id is sent on this first
            // request only.
            notifID = "0";
        } else
        {
            try {
                findViewById(R.id.progress_companies).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter = new CompaniesImageAdapter(this, options);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        onBackPressedDispatcher = getOnBackPressedDispatcher();
        // The callback disables itself around the handler so that, when no rate dialog is shown,
        // the dispatcher's onBackPressed skips this callback and runs the default back action
        // instead of calling it again in a loop; it is re-enabled for the next press.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setEnabled(false);
                onBackPressed_Handler();  
                setEnabled(true);
            }    
        };
        onBackPressedDispatcher.addCallback(backPressCallback);
    }

    public void onBackPressed_Handler() {  
        // displayRateDialog returns true when the dialog was shown, and the back press is then
        // swallowed; the dialog's onReview and onLaterReview callbacks finish the activity.
        if(!displayRateDialog()) getOnBackPressedDispatcher().onBackPressed();
    }
    
    /**
     * Toolbar up navigation follows the same rate-dialog path as the back button.
     */
    public boolean onSupportNavigateUp() {
       onBackPressed_Handler();
       return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);

        // The spinner is the action view of a menu item, so it exists only once the menu is
        // inflated, and fillCitiesSpinner relies on that.
        citiesSpinner = (Spinner) menu.findItem(R.id.spinner).getActionView();
        fillCitiesSpinner();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                return true;
            case R.id.menu_share:
                share();
                return true;
            case R.id.menu_settings:
                Intent toSettings = new Intent(this, SettingsActivity.class);
                startActivity(toSettings);
                return true;
            case R.id.menu_apps:
                goToOurAppsPage();
                return true;
            case R.id.menu_rate:
                goToRatePage();
                return true;
            case R.id.menu_privacy:
                goToPrivacyURL();
                return true;
            case R.id.menu_hot:
                Intent toHotDL = new Intent(this, HotDealsActivity.class);
                startActivity(toHotDL);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void fillCitiesSpinner()
    {
        Object[] countries = Settings.countries.toArray();

        CitiesSpinnerAdapter adapter = new CitiesSpinnerAdapter(getApplicationContext(), countries);
        citiesSpinner.setAdapter(adapter);

        // If several ids match Settings.countryCode the last one wins; if none matches, the
        // spinner keeps its default position.
        for (int i = 0; i < countries.length; i++)
        {
            if (((Country) countries[i]).id.equals(Settings.countryCode))
            {
                citiesSpinner.setSelection(i);
            }
        }

        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads Settings.countries by position, which lines up with the snapshot array
                // only while that list is unchanged.
                country_id = Settings.countries.get(position).id;
                // The selection is stored through Settings before refresh sends a new request.
                Settings.setLangCountry(Settings.english, country_id, instance);
                refresh();
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    public void refresh()
    {
        // Emptying the list and notifying the current adapter clears the grid while the new
        // request runs.
        Settings.companies.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        ConnectionHandler conn = new ConnectionHandler(handler);
        conn.get(getResources().getString(R.string.url) + "/andr/companies.php?cid=" + Settings.countryCode);
    }

    public void loadFinished(String result)
    {
        try
        {
            // The response is comma-separated: a leading field followed by id,name pairs. It
            // replaces the list, as the first request and the spinner's refresh can both answer.
            Settings.companies.clear();
            String[] tmpSplit = result.split(",");
            // Field 0 is skipped, and each step reads an id at i and a name at i+1. For
            // "x,7,Alpha,9,Beta" two companies result, (7,Alpha) and (9,Beta). An odd number of
            // fields after the first makes i+1 run past the array; the exception is caught below,
            // the companies added so far stay in the list and the adapter is not rebuilt.
            for (int i = 1; i < tmpSplit.length; i += 2)
            {
                Company company = new Company();
                company.id = tmpSplit[i];
                company.name = tmpSplit[i + 1];
                Settings.companies.add(company);
            }
            adapter = new CompaniesImageAdapter(this, options);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs whether parsing succeeded or not, so the progress indicator is hidden once any
        // response arrives.
        try {
            findViewById(R.id.progress_companies).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean displayRateDialog() {
        // The dialog reports back to this activity: onReview and onLaterReview finish it, and
        // onNegativeReview does nothing.
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "support@catalogs.example");
        fiveStarsDialog.setRateText(getString(R.string.rate_msg2)).
                setTitle(getString(R.string.rate_title2)).
                setForceMode(false).
                setUpperBound(4).
                setNegativeReviewListener(this).
                setReviewListener(this).
                setStarColor(Color.rgb(252,185,0));
         
        // The boolean result decides whether onBackPressed_Handler lets the back press through.
        return fiveStarsDialog.showAfter(5);
    }

    public void share() {
        String appPackageName_currentApp = getPackageName();
        // The shared link is the store page built from this app's package name.
        String share_text = "https://play.google.com/store/apps/details?id=" + appPackageName_currentApp;

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_body) + "   " + share_text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title2)));
    }

    private void goToRatePage()
    {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // Tries a store app through the market scheme first; if no app handles it, the same page
        // opens over the web.
        final Uri uri_market = Uri.parse("market://details?id=" + appPackageName);
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri_market);
        try
        {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException exc)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void goToOurAppsPage()
    {
        final Uri uri_market = Uri.parse("market://search?q=pub:ExampleApps");
        final Intent appsIntent = new Intent(Intent.ACTION_VIEW, uri_market);
        try
        {
            startActivity(appsIntent);
        } catch (ActivityNotFoundException exc)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleApps")));
        }
    }
    private void goToPrivacyURL()
    {
        // If no app can open the link, the exception is caught and nothing else happens.
        final Uri uri_privacy = Uri.parse("http://catalogs.example/privacy_en2.html");
        final Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri_privacy);
        try
        {
            startActivity(privacyIntent);
        } catch (ActivityNotFoundException exc)
        {

        }
    }

    public void initAndLoadMobAd() {
        try {
            final RelativeLayout adContainerView = findViewById(R.id.FBADContainer3);    
            // With banners disabled adView stays null, and the lifecycle methods check for that.
            if (Settings.enableAdMob_banner) {    
                adView = new AdView(this);
                adContainerView.addView(adView);
                
                // The banner is requested from the first global layout rather than here, so it
                // loads only after the window has been laid out.
                adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!initialLayoutComplete) {
                                    initialLayoutComplete = true;
                                    loadBanner();
                                }
                            }
                        });
                
                adView.setAdListener(
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The container becomes visible only once an ad has loaded.
                                adContainerView.setVisibility(View.VISIBLE);
                            }
                        });
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ad unit id and size are both set before loadAd; this runs once, from the first layout pass.
     */
    private void loadBanner() {
        adView.setAdUnitId(Settings.admobBanner1);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build(); 
        adView.loadAd(adRequest);
    }
    
    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float density = getResources().getDisplayMetrics().density;

        float adWidthPixels = displayMetrics.widthPixels;

        // Converts the screen width from pixels to dp and truncates it: 1080 px at density 2.625
        // gives 411.43, stored as 411. The full screen width is used, not the container's.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override 
    public void onResume() {
        super.onResume();
        // The banner follows the activity lifecycle only when one was created.
        if (adView != null) { 
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause(); 
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        } 
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onNegativeReview(int stars)
    {
         
    }

    @Override
    public void onReview(int stars)
    {
         
        // Finishing here completes the back press that the rate dialog interrupted.
        finish();
        
    }

    @Override
    public void onLaterReview()
    {
        // Choosing to rate later also leaves the screen.
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
         
    }
}
