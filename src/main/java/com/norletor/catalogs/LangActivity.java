/*
 * Language picker with three choices: a tap sends code 0, 1 or 2 to the running LauncherActivity
 * through its static instance and then closes this screen. It depends on that launcher having been
 * created, because setLanguage changes the launcher's button label directly.
 */
package com.norletor.catalogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class LangActivity extends Activity implements View.OnClickListener
{
    LauncherActivity parent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lang);

        findViewById(R.id.layout_lang_en).setOnClickListener(this);
        findViewById(R.id.layout_lang_pr).setOnClickListener(this);
        findViewById(R.id.layout_lang_ar).setOnClickListener(this);


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_lang_en:
                // Code 0 matches the English label in LauncherActivity.setLanguage; onBackPressed
                // closes this picker and returns to the launcher.
                LauncherActivity.instance.setLanguage(0);
                onBackPressed();
                break;
            case R.id.layout_lang_pr:
                LauncherActivity.instance.setLanguage(1);
                onBackPressed();
                break;
            case R.id.layout_lang_ar:
                LauncherActivity.instance.setLanguage(2);
                onBackPressed();
                break;
        }
    }
}
