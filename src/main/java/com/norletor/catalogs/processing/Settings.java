/*
 * Holds app-wide configuration in static fields shared by the screens: ad flags and ad unit codes,
 * version state, the selected country and language, and shared lists of offers, companies and
 * countries. parseConfig fills the ad and version fields from a comma-separated server string.
 * initSettings loads the country and language from the "Tupper_Offers" preferences at startup, or
 * stores defaults on the first run. setLangCountry saves a new choice, moves Firebase topic
 * subscriptions to that country and reapplies the locale through initLanguage, which always uses
 * en-US.
 */
package com.norletor.catalogs.processing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norletor.catalogs.structure.Company;
import com.norletor.catalogs.structure.Country;
import com.norletor.catalogs.structure.Offer;

import java.util.Locale;
import java.util.Vector;

public class Settings {
    // Admob settings
    public static boolean enableAdMob = true;
    /**
     * parseConfig sets these from columns 0 to 4: enableAdMob, enableAdmobExit,
     * enableAdMob_banner, isValidVersion, enableBanners.
     */
    public static boolean enableAdMob_banner = true;
    public static boolean enableAdmobExit = true;
    public static boolean enableBanners = true;
    /**
     * Columns 7 to 9 of the config, stored without trimming and prefixed with "ca-app-pub-" when
     * append_capub is true.
     */
    public static String admobBanner1 = "", admobBackCode = "", admobExitCode = "";

    /**
     * isValidVersion comes from column 3 and latestVersion from column 5; curVersion is not set in
     * this class.
     */
    public static boolean isValidVersion = true;
    public static String curVersion = "1";
    public static String latestVersion = "1";

    // Default country
    public static String countryCode = "22";
    /**
     * The same defaults are written on the first run and used as fallbacks when reading
     * preferences.
     */
    public static String countryName = "Brazil";

    /**
     * Set from the "english" preference by initSettings and setLangCountry; initLanguage does not
     * read it.
     */
    public static int english;

    // Countries
    public static Vector<Offer> main_offers = new Vector<Offer>();
    public static Vector<Company> companies = new Vector<Company>();
    public static Vector<Country> countries = new Vector<Country>();
    /**
     * Stays true on the first run; set to false when stored preferences show an earlier launch.
     */
    public static boolean firstRun = true;
    /**
     * An instance field, so each new Settings starts with prefixing on.
     */
    private boolean append_capub = true;

    // Parses the comma-separated config: flags, latest version and admob codes
    boolean parseConfig(String s) {
        // A flag column changes its field only when its trimmed value is "0" or "1"; other values
        // or missing columns keep the previous value. For "1,0,1,1,1,2,0,abc,def,ghi": AdMob on,
        // exit ad off, banner ad on, valid, banners on, latestVersion "2", no prefix, codes "abc",
        // "def" and "ghi".
        try {
            // split drops trailing empty strings, so "1,0,," yields two columns and the later
            // columns count as missing.
            String vars[] = s.split(",");
            if(vars.length > 0 && vars[0] != null && vars[0].trim().equals("0")){
                enableAdMob = false;
            } else if(vars.length > 0 && vars[0] != null && vars[0].trim().equals("1")){
                enableAdMob = true;
            }
            if(vars.length > 1 && vars[1] != null && vars[1].trim().equals("0")){
                enableAdmobExit = false;
            } else if(vars.length > 1 && vars[1] != null && vars[1].trim().equals("1")){
                enableAdmobExit = true;
            }
            if(vars.length > 2 && vars[2] != null && vars[2].trim().equals("0")){
                enableAdMob_banner = false;
            } else if(vars.length > 2 && vars[2] != null && vars[2].trim().equals("1")){
                enableAdMob_banner = true;
            }
            if(vars.length > 3 && vars[3] != null && vars[3].trim().equals("0")){
                isValidVersion = false;
            } else if(vars.length > 3 && vars[3] != null && vars[3].trim().equals("1")){
                isValidVersion = true;
            }
            // Enabling banners
            if(vars.length > 4 && vars[4] != null && vars[4].trim().equals("0")){
                enableBanners = false;
            } else if(vars.length > 4 && vars[4] != null && vars[4].trim().equals("1")){
                enableBanners = true;
            }

            if(vars.length > 5 && vars[5] != null){
                latestVersion = vars[5].trim();
            }
            // Appending "ca-app-pub-" to admob codes unless disabled
            if(vars.length > 6 && vars[6] != null && vars[6].trim().equals("0")){
                append_capub = false;
            } else if(vars.length > 6 && vars[6] != null && vars[6].trim().equals("1")){
                append_capub = true;
            }
            if(vars.length > 7 && vars[7] != null){
                admobBanner1 = vars[7];
            }
            if(vars.length > 8 && vars[8] != null){
                admobBackCode = vars[8];
            }
            if(vars.length > 9 && vars[9] != null){
                admobExitCode = vars[9];
            }

            // With column 6 set to "1" or absent, "X" in column 7 becomes "ca-app-pub-X".
            if(append_capub) {
                admobBanner1 = "ca-app-pub-" + admobBanner1;
                admobBackCode = "ca-app-pub-" + admobBackCode;
                admobExitCode = "ca-app-pub-" + admobExitCode;
            }
        } catch (Exception err) {
            // A null s fails at split and returns false with every field unchanged.
            err.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Meant to be called before countryCode, countryName or english are read.
     */
    public static void initSettings(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE);
        // First run: store the defaults
        if(sharedPref.getBoolean("firstRun", true)){
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean("firstRun", false);
            // notification on by default on first-run
            ed.putBoolean("notification", true);
            ed.putInt("english", 0);
            ed.putString("country", "22");
            ed.putString("countryName", "Brazil");
            ed.apply();
        } else {
            try {
                // Falls back to 1 when the key is missing. If the stored value has another type,
                // getInt throws, english keeps its previous value, and the preference is rewritten
                // as 0.
                english = sharedPref.getInt("english", 1);
            } catch (Exception ex){
                // Stored value unreadable: reset it to 0
                SharedPreferences.Editor ed = sharedPref.edit();
                ed.putInt("english", 0);
                ed.apply();
            }
            // Setting country code
            countryCode = sharedPref.getString("country", "22");
            // Within this class only the first-run branch writes "countryName".
            countryName = sharedPref.getString("countryName", "Brazil");
            firstRun = false;
        }
    }

    // Forces the English locale on the application resources
    public static void initLanguage(Context c){
        // English lang
        Locale locale = new Locale("en", "US");
        // Changes the process-wide default Locale as well as the resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // Both branches set the same locale on the configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            config.setLocale(locale);
        } else{
            config.locale = locale;
        }
        // Applies to the application context's Resources, so later lookups through them use en-US
        // strings.
        c.getApplicationContext().getResources().updateConfiguration(config, null);
    }

    public static void setLangCountry(int english, String country, Context c){
        Settings.english = english;
        // Country and language are saved; countryName is not persisted here.
        Settings.countryCode = country;
        // Saving current country
        SharedPreferences sp = c.getSharedPreferences("Tupper_Offers", Context.MODE_PRIVATE);
        // apply writes asynchronously; the static fields above already hold the new values.
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("country", country);
        ed.putInt("english", english);
        ed.apply();
        // Resubscribe to country's notifications
        FirebaseMessaging.getInstance().subscribeToTopic(country);
        // Unsubscribe from every other country topic
        for (int i = 1; i < 45; i++) {
            // Topics "1" to "44" are compared as strings. For country "7", topic "7" stays
            // subscribed and the other 43 are dropped; a code outside that range, such as "45",
            // leaves all 44 unsubscribed.
            if(!country.equals(""+i)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("" + i);
            }
        }
        // Runs last and always applies en-US, whatever english holds.
        initLanguage(c);
    }
}
