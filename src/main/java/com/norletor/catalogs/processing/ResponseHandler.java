/*
 * Receives ConnectionHandler's messages on the Looper given to the constructor and routes each
 * result to the Activity named by con_tag. DID_START updates the splash status, DID_SUCCEED casts
 * msg.obj to a String, or to a Bitmap for tags starting with "share", and calls that activity's
 * loader method. DID_ERROR prints the exception and, for "Settings", shows a retry message. The
 * "Settings" success chains startup: it parses the config and then asks SplashActivity to read the
 * countries.
 */
package com.norletor.catalogs.processing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norletor.catalogs.BuyActivity;
import com.norletor.catalogs.CatalogActivity;
import com.norletor.catalogs.CompaniesActivity;
import com.norletor.catalogs.FlyersActivity;
import com.norletor.catalogs.HotDealsActivity;
import com.norletor.catalogs.SellersActivity;
import com.norletor.catalogs.SettingsActivity;
import com.norletor.catalogs.SplashActivity;

public class ResponseHandler extends Handler {
    /**
     * Compared with exact, case-sensitive equals, so "companies" and "Countries" select different
     * screens.
     */
    String con_tag = "";
    /**
     * Must be an instance of the activity class that con_tag implies, or the casts in the
     * callbacks throw ClassCastException.
     */
    Activity parent;

    /**
     * Leaves con_tag empty and parent null; an empty tag matches no branch, so this handler only
     * prints errors.
     */
    public ResponseHandler(Looper l) {
        super(l);
    }

    public ResponseHandler(Activity parent, String con_tag, Looper l) {
        super(l);
        this.parent = parent;
        this.con_tag = con_tag;
    }

    /**
     * Runs on the thread of the constructor's Looper, so the activity methods it calls run there
     * as well.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ConnectionHandler.DID_START:
                // Only the "Settings" connection shows a start status.
                if(con_tag.equals("Settings")){
                    ((SplashActivity)parent).updateConnectionStatus("Connecting ...");
                }
                break;

            case ConnectionHandler.DID_SUCCEED:
                this.onSuccess(msg);
                break;

            case ConnectionHandler.DID_ERROR:
                this.onFail(msg);
                break;
        }
    }

    // Called when connection did complete
    public void onSuccess(Message msg) {
        // Tags are tested in order and the first match wins. A tag such as "share_42" passes
        // Bitmap content to CatalogActivity.getImage. Any unmatched tag drops the result.
        if (con_tag.equals("Settings")) {
            // A fresh instance each time means parseConfig starts with append_capub set to true.
            Settings setting = new Settings();
            setting.parseConfig((String) msg.obj);
            ((SplashActivity)parent).readCountries();
        } else if (con_tag.equals("Countries")) {
            ((SplashActivity)parent).loadFinished_Countries((String) msg.obj);
            ((SplashActivity)parent).loadMainActivity();
        } else if (con_tag.equals("companies")) {
            ((CompaniesActivity) parent).loadFinished((String) msg.obj);
        } else if (con_tag.equals("MainTab")) {
            ((HotDealsActivity) parent).loadFinished((String) msg.obj);
        } else if (con_tag.equals("country_flyers")) {
            ((FlyersActivity) parent).loadFinished((String) msg.obj);
        } else if (con_tag.equals("Areas")) {
            ((BuyActivity) parent).fillAreaSpinner((String) msg.obj);
        } else if (con_tag.equals("CountriesList")) {
            ((BuyActivity) parent).fillCountriesSpinner((String) msg.obj);
        } else if (con_tag.equals("settings_countries")) {
            ((SettingsActivity) parent).fillCountriesSpinner((String) msg.obj);
        } else if (con_tag.equals("sellers")) {
            ((SellersActivity) parent).buildSellersLayouts((String) msg.obj);
        } else if( con_tag != null && con_tag.startsWith("share")) {
            ((CatalogActivity)parent).getImage((Bitmap)msg.obj);
        }
    }

    // Called when connection did fail
    public void onFail(Message msg) {
        // The exception sent from ConnectionHandler's catch block.
        Exception x = (Exception) msg.obj;
        // Only "Settings" shows a failure on screen.
        if (con_tag.equals("Settings")) {
            ((SplashActivity)parent).updateConnectionStatus("Connection Problem , Please Try Again.");
        } else if (con_tag.equals("MainTab")) {
        }
        // Printed for every tag.
        x.printStackTrace();
    }
}
