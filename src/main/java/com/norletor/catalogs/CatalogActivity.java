/*
 * Shows catalog images in a ViewPager and lets the user page through them, share them, and open
 * the order or thumbnail screens, with AdMob ads around it. The launching Intent picks the mode:
 * with "flyer" true the pages are Settings.main_offers, otherwise they are the selected Flyer's
 * pics_no pages. Both the adapter and pageUrl read the pager position to choose an image. For an
 * image share, a progress dialog is shown and the page URL goes to a ConnectionHandler whose
 * ResponseHandler holds this activity; getImage then closes that dialog, keeps the bitmap in
 * shareImg and writes it to MediaStore for the chooser. When AdMob is enabled and an interstitial
 * has loaded, it is shown on back press before normal back handling runs.
 */
package com.norletor.catalogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norletor.catalogs.adapters.ViewPagerAdapter;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Flyer;

import java.io.OutputStream;
import java.util.List;

public class CatalogActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	/**
	 * Request code that onRequestPermissionsResult matches to know the storage-permission answer
	 * belongs to a share.
	 */
	private static final int SHARE_PERM_CODE = 1000;
	ViewPager 		myPager;
	Flyer 			selectedFlyer;
	Toolbar 		toolbar;
	/**
	 * Last bitmap given to getImage; initShareIntent checks it to choose between an image share
	 * and a text-only share.
	 */
	public Bitmap 	shareImg;
	private ProgressDialog 	dialog;
	private int noOfPics;
	private AdView adView;
	private OnBackPressedDispatcher onBackPressedDispatcher;
	private OnBackPressedCallback backPressCallback;
	/**
	 * Guards the global-layout listener so the banner is sized and loaded only on the first layout
	 * pass, not on every later relayout.
	 */
	private boolean initialLayoutComplete = false;
	//AdMob
	private InterstitialAd interstitial;
	/**
	 * Static reference set to the newest instance in onCreate.
	 */
	public static CatalogActivity instance;
	AdRequest adRequest;
	/**
	 * Share tag saved when storage permission has to be requested, so the fetch started after the
	 * grant uses the same tag.
	 */
	String callerTag = "";
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		this.toolbar=findViewById(R.id.toolbar_catalog);
		toolbar.setBackgroundColor(getResources().getColor(R.color.pressing));
		setSupportActionBar(toolbar);
		instance = this;
		//NavBar
		try{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}catch(Exception ex){ex.printStackTrace();}
		//Load Ads
		if(Settings.enableAdMob){
			try{
				adRequest = new AdRequest.Builder().build();
				// Loads asynchronously; interstitial stays null until onAdLoaded runs, so an early
				// back press shows no ad because displayInterstitial checks for null.
				InterstitialAd.load(this, Settings.admobBackCode,adRequest,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
								Log.i("Ads", "onAdLoaded");
								interstitial = interstitialAd;
								interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										Log.d("Ads", "The ad was dismissed.");
									}

									@Override
									public void onAdClicked() {
										// Called when a click is recorded for an ad.
										super.onAdClicked();
										Log.d("Ads", "The ad was Clicked.");
									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Called when ad is shown.
										Log.d("Ads", "The ad was shown.");
									}
								});
							}

							@Override
							public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
								Log.d("Ads", "The ad Loading is failed." + loadAdError.toString());
								// Clearing the field makes displayInterstitial skip showing after
								// a failed load.
								interstitial = null;
							}
						});
			}catch(Exception ex){ex.printStackTrace();}
		}
		//Reads the selected flyer and page
		Intent intent = this.getIntent();
		// Page to open first, defaulting to 0; it is passed to the adapter and also set on the
		// pager.
		int currentPage = intent.getIntExtra("page_index",0);
		selectedFlyer = (Flyer) intent.getSerializableExtra("selected_flyer");
		boolean isFlyer = intent.getBooleanExtra("flyer", true);
		// Main-offers mode counts the shared offer list, so the indicator and arrows follow
		// Settings.main_offers.size().
		if(isFlyer){noOfPics=Settings.main_offers.size();}
		else{
			// Flyer mode parses the page count from text, e.g. pics_no "12" gives 12; a
			// non-numeric value falls back to 0 pages.
			try{this.noOfPics=Integer.parseInt(selectedFlyer.pics_no);}
			catch(NumberFormatException exception){noOfPics=0;}
		}
		//set buttons Listeners
		findViewById(R.id.img_cat_left).setOnClickListener(this);
		findViewById(R.id.img_cat_right).setOnClickListener(this);
		findViewById(R.id.img_offshare_all).setOnClickListener(this);
		findViewById(R.id.img_offshare_face).setOnClickListener(this);
		findViewById(R.id.img_offshare_whats).setOnClickListener(this);
		findViewById(R.id.img_offshare_twit).setOnClickListener(this);
		findViewById(R.id.img_offshare_gplus).setOnClickListener(this);
		findViewById(R.id.layout_cat_order).setOnClickListener(this);
		//custom Fonts
		((TextView)findViewById(R.id.txt_indicator)).setTypeface(CompaniesActivity.custom_font);

		ViewPagerAdapter viewPagerAdapter =new ViewPagerAdapter(this,currentPage,isFlyer,selectedFlyer);
		this.myPager = findViewById(R.id.myfivepanelpager);
		//assign swiping listeners here
		myPager.addOnPageChangeListener(this);
		myPager.setAdapter(viewPagerAdapter);
		// The listener is added before the adapter and current item are set, so selecting the
		// start page already updates the arrows.
		myPager.setCurrentItem(currentPage);
        //ADs Here
		if(Settings.enableBanners){loadAdMobBanner();}
		onBackPressedDispatcher = getOnBackPressedDispatcher();
		// Disabling this callback before forwarding lets the dispatcher fall through to the
		// default back behaviour instead of re-entering this handler endlessly; it is enabled
		// again afterwards for the next press.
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

	// This function is called when your back key is pressed
	public void onBackPressed_Handler() {
		// Handle backKey event here
		displayNextAd();
		// Runs after the interstitial call, so an ad shows on top while the activity goes back.
		getOnBackPressedDispatcher().onBackPressed();
	}

	//create options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.catalogs_toolbar, menu);
        return true;
    }
	//toolbar menu handle  
    @SuppressLint("NewApi")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
       	 case android.R.id.home:
       		 // Up goes through the dispatcher so the toolbar arrow also triggers the interstitial
       		 // path.
       		 onBackPressedDispatcher.onBackPressed();
       		 return true;
       	 case R.id.menu_thumbs:
       		 Intent intent = new Intent(this, SelectedFlyerActivity.class);
			intent.putExtra("selected_flyer", selectedFlyer);
			startActivity(intent);
            return true;
       	case R.id.menu_share:
       		// Below Android Q, writing to shared storage needs WRITE_EXTERNAL_STORAGE, so the
       		// check runs first; from Q on the image is fetched directly.
       		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {checkWritePermission("share");}
        	else{fetchImg();}
            return true;
       	 default:
       		 return super.onOptionsItemSelected(item);
        }
    }
	
	public void nextPage(View v) {
			// Advances with smooth scrolling while the current index is below noOfPics; the pager
			// adapter bounds the final position.
			if(myPager.getCurrentItem() < noOfPics)
				myPager.setCurrentItem((myPager.getCurrentItem()+1),true);
	}
	
	public void prevPage(View v) {
			if(myPager.getCurrentItem() > 0)
				myPager.setCurrentItem((myPager.getCurrentItem()-1),true);
	}
	//shows the interstitial ad if AdMob is enabled
	private void displayNextAd(){
		try{
			if(Settings.enableAdMob){
				displayInterstitial();
			}
		}catch(Exception e){e.printStackTrace();}
	}
	//below are the pager Listeners to update indicator and show/hide the left and right arrows
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The indicator is 1-based, e.g. position 2 of 12 pages shows "3", the cata_of string,
		// then "12"; it refreshes on every scroll step.
		showHideArrows(position);	
		((TextView)findViewById(R.id.txt_indicator))
		.setText(""+(position+1)+" "+getResources().getString(R.string.cata_of)+" "+noOfPics);
	
	}
	@Override
	public void onPageSelected(int position) {
		showHideArrows(position);	
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	//hide show arrows indicator
	private void showHideArrows(int position){
		// The first page hides the left arrow and the last page (noOfPics - 1) hides the right
		// one; with 0 pages the right arrow stays visible.
		if ( position == 0)
			findViewById(R.id.img_cat_left).setVisibility(View.GONE);
		else
			findViewById(R.id.img_cat_left).setVisibility(View.VISIBLE);
		
		if ( position == (noOfPics - 1))
			findViewById(R.id.img_cat_right).setVisibility(View.GONE);
		else
			findViewById(R.id.img_cat_right).setVisibility(View.VISIBLE);
	}
	//permission result handler for sharing
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case SHARE_PERM_CODE:
				// An empty result array (a cancelled request) counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					dialog = ProgressDialog.show(this, "",
							"Please Wait..", true);
					dialog.setCancelable(true);
					dialog.show();
					// Same fetch as fetchImg, but the ResponseHandler gets the callerTag saved by
					// checkWritePermission instead of the fixed "share".
					String url = pageUrl();
					// create ConnectionHandler with a callback (ResponseHandler) that receives the
					// retrieved image, then fetch the url.
					ConnectionHandler connHandler = new ConnectionHandler
							(new ResponseHandler(CatalogActivity.this,callerTag, Looper.getMainLooper() ));
					connHandler.bitmap(url);
				}
				else{
					// Without storage permission the image cannot be saved, so a text-only share
					// with the app link is offered instead.
					share(new Intent(Intent.ACTION_SEND));
				}
		}
	}
	//share button handler
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		// Every share, arrow and order button in the layout is routed here from onCreate's
		// listener setup.
		switch (v.getId()){
			case R.id.layout_cat_order:
				startActivity(new Intent(this, BuyActivity.class));
				return;
			case R.id.img_cat_left:
				prevPage(v);
				return;
			case R.id.img_cat_right:
				nextPage(v);
				return;
			case R.id.img_offshare_all:
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {checkWritePermission("share");}
				else{
					fetchImg();
				}
				break;
			case R.id.img_offshare_face:
				// "face" is not in initShareIntent's image list, so a matching app gets a text
				// share; a toast reports that no installed app matched.
				if( !initShareIntent("face") ){
					Toast.makeText(this, getResources().getString(R.string.share_face_nf),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.img_offshare_gplus:
				// These tags pass through the same permission-then-fetch path as the generic
				// share.
				checkWritePermission("share_plus");
				break;
			case R.id.img_offshare_twit:
				checkWritePermission("share_twi");
				break;
			case R.id.img_offshare_whats:
				checkWritePermission("share_whats");
				break;
		}
	}
	public void displayInterstitial() {
		// Null until the load callback delivers an ad, or after a failed load.
		if (interstitial != null) {
			interstitial.show(this);
		}
	}
	private void loadAdMobBanner(){
		try{
			// Keeps only the size bits of screenLayout; small screens get no banner at all.
			int screenLayout =  getResources().getConfiguration().screenLayout;
			screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
			if(screenLayout== Configuration.SCREENLAYOUT_SIZE_SMALL){
				return;
			}
			//Banner Ad
			final LinearLayout adContainerView = findViewById(R.id.adMobViewContainer);
			//set Admob.
			adView = new AdView(this);
			adContainerView.addView(adView);
			// Sizing waits for the first layout pass; without the flag, each relayout would reset
			// the unit id and request another ad.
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
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The container shows only once an ad has actually loaded.
					adContainerView.setVisibility(View.VISIBLE);
				}
			});
		}catch(Exception ex){ex.printStackTrace();}
	}
	//Admob
	private void loadBanner() {
		adView.setAdUnitId(Settings.admobBanner1);
		AdSize adSize = getAdSize();
		// Set the adSize to the adaptive banner size.
		adView.setAdSize(adSize);
		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float widthPixels = displayMetrics.widthPixels;
		float density = getResources().getDisplayMetrics().density;
		// Converts pixels to dp for the adaptive size, e.g. 1080 px at density 2.625 gives 411 dp.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public void onResume() {
    	super.onResume();
    }
    @Override
	public void onPause() {
		super.onPause();
	}
	//share handling
	private void checkWritePermission(String callerTag){
		// The tag is stored only on the request path, for use after the grant. From Q on, adding
		// the image to MediaStore needs no permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// No permission is needed here, so callerTag keeps its earlier value and fetchImg tags
			// the response "share".
			fetchImg();
		} else {
			// Saved only on the request path, because onRequestPermissionsResult cannot receive it
			// any other way.
			this.callerTag = callerTag;
			// Permission is not granted, request it
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_PERM_CODE);
		}
	}
	private void fetchImg(){
		// Cancelable so the user can leave the wait; getImage dismisses it when the bitmap
		// arrives.
		dialog = ProgressDialog.show(this, "", "Please Wait..", true);
		dialog.setCancelable(true);
		dialog.show();
		String url = pageUrl();
		// create ConnectionHandler with a callback (ResponseHandler) that receives the
		// retrieved image, then fetch the url.
		ConnectionHandler connHandler = new ConnectionHandler
				(new ResponseHandler(CatalogActivity.this,"share", Looper.getMainLooper() ));
		connHandler.bitmap(url);
	}
	
	/**
	 * The shown page's image. A flyer page uses the flyer id and the 1-based page, e.g. id 42 at
	 * item 0 gives offers_url + "42/1.jpg"; in main-offers mode it is that offer's image.
	 */
	private String pageUrl(){
		// A null selectedFlyer means main-offers mode, so the current offer's thumb_name is looked
		// up by pager position.
		if(selectedFlyer == null)
			return getResources().getString(R.string.offers_url)+Settings.main_offers.get(myPager.getCurrentItem()).thumb_name;
		return getResources().getString(R.string.offers_url)+selectedFlyer.id+"/"+(myPager.getCurrentItem()+1)+".jpg";
	}

	public void share(Intent shareIntent){
	    // Text-only share: the subject and body plus store link go to whatever chooser target the
	    // user picks.
	    String APP_URL= "https://play.google.com/store/apps/details?id="+getPackageName();	    
	    shareIntent.setType("text/plain");
	     
	    //Add Extra
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
	    shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_body)+" \n "+APP_URL);
	    // Show the chooser.
	    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title2)));
	}

	public void getImage(Bitmap image) {
		// Assumes a dialog was created by fetchImg or the permission path before this is called.
		dialog.dismiss();
		shareImg=image;
		shareImg(new Intent(Intent.ACTION_SEND));
	}
	
	// Shares the fetched image together with the app link
	public void shareImg(Intent shareIntent){
	    String APP_URL= "http://play.google.com/store/apps/details?id="+getPackageName();
	     
	    shareIntent.setType("image/jpeg");
	    
	    //Insert Image here
	    ContentValues values = new ContentValues();
	     
	    values.put(MediaStore.Images.Media.TITLE, "");
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    
	    // Creates an empty JPEG row in shared images; its uri is what the receiving app reads
	    // through EXTRA_STREAM.
	    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    
	    try {
	        OutputStream outStream = getContentResolver().openOutputStream(uri);
	        // Quality 100 writes the bitmap at maximum JPEG quality; on failure the error is
	        // printed and the intent is still sent with the uri.
	        shareImg.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	        outStream.close();
	    } catch (Exception e) {
	        System.err.println(e.toString());
	    }
	    
	    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	     
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
	                         getString(R.string.share_title));
	    shareIntent.putExtra(Intent.EXTRA_TEXT, 
	    				getResources().getString(R.string.share_body)+" \n  "+APP_URL);
	     
	    startActivity(Intent.createChooser(shareIntent, 
	    					getString(R.string.share_title2)));
	}
	
	/**
	 * Finds the first ACTION_SEND image handler whose package or activity name contains type, aims
	 * the intent at that package, and returns whether one matched.
	 */
	private boolean initShareIntent(String type) {
		boolean found = false;
	    Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/jpeg");
	    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
	    if (!resInfo.isEmpty()){
	        for (ResolveInfo info : resInfo) {
	            Log.i("resInfo",info.activityInfo.name.toLowerCase()+"Pack= "+info.activityInfo.packageName.toLowerCase());
	            if (info.activityInfo.packageName.toLowerCase().contains(type) || 
	                    info.activityInfo.name.toLowerCase().contains(type) ) {
	            		System.out.print("Share :"+info.activityInfo.packageName+" ** "+info.activityInfo.name);
	            	  // Only these tags share the stored image, falling back to text while
	            	  // shareImg is null; any other tag shares text only.
	            	  if(type.equals("what") || type.equals("twi") || type.equals("mail") || type.equals("plus") || type.equals("inst")){
	            		  //images
	            		  share.setPackage(info.activityInfo.packageName);
	            		  if(shareImg != null){shareImg(share);}//have image
	            		  else{share(share);}//have no image
	            	  }
	            	  else{
	            		  //No image
	            		  share.setPackage(info.activityInfo.packageName);
	            		  share(share);
	            	  }
	                    found = true;
	                    break;
	                }
	            }
	        }
	    // False when no installed handler matched, so the caller can tell the user.
	    return found;
	}
}
