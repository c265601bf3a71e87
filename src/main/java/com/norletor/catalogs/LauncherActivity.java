/*
 * Start screen that collects a language code and a country id, then opens CompaniesActivity.
 * LangActivity sets the language by calling setLanguage on the static instance, and setCountry
 * takes a country id plus its index in Settings.countries for the button label. Until either is
 * chosen, language 0 and country "22" are used. Tapping go stores both through
 * Settings.setLangCountry, sets CompaniesActivity.country_id and finishes this screen.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norletor.catalogs.processing.ResponseHandler;
import com.norletor.catalogs.processing.Settings;

import java.io.Serializable;

public class LauncherActivity extends Activity implements View.OnClickListener, Serializable
{
    Typeface custom_font;
    public static LauncherActivity instance;
    int langCode = 0;
    String countryCode = "22";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        new ResponseHandler(this, "Countries", Looper.getMainLooper());
        instance = this;
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
        TextView txt_lbl_cntry = findViewById(R.id.txt_lbl_cntry);
        txt_lbl_cntry.setTypeface(custom_font); 
        TextView txt_lbl_lang = findViewById(R.id.txt_lbl_lang);
        txt_lbl_lang.setTypeface(custom_font);
        TextView btn_countries = findViewById(R.id.btn_countries);
        btn_countries.setTypeface(custom_font);
        TextView btn_go = findViewById(R.id.btn_go);
        btn_go.setTypeface(custom_font);
        TextView btn_lang = findViewById(R.id.btn_lang);
        btn_lang.setTypeface(custom_font);
        findViewById(R.id.btn_countries).setOnClickListener(this); 
        findViewById(R.id.btn_lang).setOnClickListener(this);
        findViewById(R.id.btn_go).setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        Intent toDetails;
        switch (v.getId())
        {
            case R.id.btn_go:
                Settings.setLangCountry(langCode, countryCode, this);
                toDetails = new Intent(this, CompaniesActivity.class);
                CompaniesActivity.country_id = countryCode;
                startActivity(toDetails);
                // Finishing takes the launcher off the back stack, so pressing back on the
                // companies screen does not return here.
                finish();
                break;
            case R.id.btn_lang:
                toDetails = new Intent(this, LangActivity.class);
                startActivity(toDetails);
                break;
            case R.id.btn_countries:
                toDetails = new Intent(this, CountriesActivity.class);
                startActivity(toDetails);
                break;
        }
    }

    public void setLanguage(int langCode)
    {
        this.langCode = langCode;
        Button btn = findViewById(R.id.btn_lang);
        // Only 0, 1 and 2 change the label; any other code is still stored in langCode but leaves
        // the button text as it was.
        switch (langCode)
        {
            case 0:
                btn.setText("English");
                break;
            case 1:
                btn.setText("Português");
                break;
            case 2:
                btn.setText("العربيه");
                break;
        }
    }

    public void setCountry(String c_id, int index)
    {
        // The index must be valid in Settings.countries, because get throws otherwise; the id and
        // the index are not checked against each other.
        countryCode = c_id;
        ((Button) findViewById(R.id.btn_countries)).setText(Settings.countries.get(index).name);
    }
}
