/*
 * Restores the saved language and login state, then runs MainControl.updateForSplash on a
 * background thread, waits a second, and switches to MainActivity on the UI thread. The user
 * counts as logged in only when both a username and a password are stored in the preferences named
 * after app_name. The locale is applied in onCreate before setContentView and again on every
 * onResume.
 */
package com.tordavex.jeddamed.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.dataBase.Global;

import java.util.Locale;

public class SplashActivity extends Activity {
    Intent intent;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    MainControl mainControl;

    @Override
    protected void onResume() {
        super.onResume();
        loadLocale();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPrefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        // Runs before setContentView so the layout inflates with the saved language's resources.
        loadLocale();
        setContentView(R.layout.activity_splash);
        mainControl = new MainControl(SplashActivity.this);
        JeddaMED.username = myPrefs.getString("username", null);
        JeddaMED.password = myPrefs.getString("password", null);
        if (JeddaMED.username != null && JeddaMED.password != null)
            JeddaMED.loged_in = true;
        else JeddaMED.loged_in = false;
        // updateForSplash and the one-second pause run off the UI thread. If the sleep is
        // interrupted, the exception is only printed and MainActivity still opens.
        Thread splash_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mainControl.updateForSplash();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        splash_thread.start();
    }

    /**
     * Falls back to Arabic when no Language key is saved, so a first launch sets Global.language
     * to Global.arabic.
     */
    private void loadLocale() {
        Global.language = myPrefs.getString("Language", null);
        if (Global.language == null)
            Global.language = Global.arabic;
        Log.v("language", "" + Global.language);
        changeLang(Global.language);
    }

    /**
     * Builds a Locale from the language string and applies it as both the JVM default and the base
     * context's resource configuration, so strings loaded afterwards use it.
     */
    private void changeLang(String lang) {
        if (lang == null || lang.equalsIgnoreCase(""))
            return;
        Global.language = lang;
        Locale myLocale = new Locale(Global.language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
