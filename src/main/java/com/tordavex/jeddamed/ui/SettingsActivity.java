/*
 * Lets the user pick a default country, a default city and the interface language, and start a
 * data update. Country and city names come from the lists held in JeddaMED, in English or Arabic
 * depending on Global.language. The chosen zero-based row is committed to MainControl's
 * preferences under default_country or default_city. Choosing a language calls
 * MainControl.changeLang and restarts this activity so its text reloads. The back arrow finishes
 * this screen and opens MainActivity; the isFacilities extra is only read and logged.
 */
package com.tordavex.jeddamed.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.dataBase.Global;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;

public class SettingsActivity extends Activity {
    String[] languages_arr;
    Spinner  languages_sp;
    /**
     * Opened here under "MyHealth", but the spinners read and write through mainControl.myPrefs
     * and mainControl.prefsEditor instead.
     */
    public SharedPreferences myPrefs;
    public SharedPreferences.Editor prefsEditor;
    Toolbar toolbar;
    Button update_data;
    MainControl mainControl;
    Spinner city_sp, country_sp;
    private String language;
    /**
     * Sized when the instance is created, before onCreate runs; the fill loops below index these
     * arrays by the current list sizes.
     */
    String[] city_arr = new String[JeddaMED.cities.size()];
    String[] country_arr = new String[JeddaMED.countries.size()];
    /**
     * Stays 0 unless the intent has an isFacilities extra.
     */
    int intentInteger = 0;
    int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Intent intent = getIntent();
        if (intent.hasExtra("isFacilities")) {
            intentInteger = intent.getIntExtra("isFacilities", 0);
            Log.i("intent",  "" + intentInteger);
        }
        mainControl = new MainControl(this);
        myPrefs = getSharedPreferences("MyHealth", MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        //toolbar settings
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        toolbar.setTitleTextColor(getResources().getColor(R.color.whiteColor));
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        //end toolbar settings
        languages_arr = getResources().getStringArray(R.array.languages);
        // Index i of country_arr matches index i of JeddaMED.countries, so a spinner position is
        // also an index into that list.
        for (int i = 0; i < JeddaMED.countries.size(); i++) {
            if (Global.language.equalsIgnoreCase(Global.english))
                country_arr[i] = JeddaMED.countries.get(i).getCountryName();
            else
                country_arr[i] = JeddaMED.countries.get(i).getCountryName_Arabic();
        }

        country_sp = (Spinner) findViewById(R.id.country_sp);
        country_sp.setSelection(mainControl.myPrefs.getInt("default_country", 0));
        ArrayAdapter<String> country_adapter = new ArrayAdapter<String>(this, R.layout.row_spn, country_arr);
        country_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        country_sp.setAdapter(country_adapter);
        // The position is stored as-is and committed at once; for example, picking the third row
        // saves 2.
        country_sp.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                mainControl.prefsEditor.putInt("default_country", position);
                mainControl.prefsEditor.commit();
                return true;
            }
        });
        country_sp.setSelection(mainControl.myPrefs.getInt("default_country", 0));
        // Same index mapping as for countries: row i of the city spinner is JeddaMED.cities entry
        // i.
        for (int i = 0; i < JeddaMED.cities.size(); i++) {
            if (Global.language.equalsIgnoreCase(Global.english))
                city_arr[i] = JeddaMED.cities.get(i).getCityName();
            else
                city_arr[i] = JeddaMED.cities.get(i).getCityName_Arabic();
        }

        city_sp = (Spinner) findViewById(R.id.city_sp);

        city_sp.setSelection(mainControl.myPrefs.getInt("default_city", 0));
        ArrayAdapter<String> regionadapter = new ArrayAdapter<String>(this, R.layout.row_spn, city_arr);
        regionadapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        city_sp.setAdapter(regionadapter);
        city_sp.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                // Saved as the zero-based row, beside default_country, where the lists read it.
                mainControl.prefsEditor.putInt("default_city", position).commit();
                return true;
            }
        });
        // Selects the saved row in the filled adapter; with no stored value the default 0 picks
        // the first city.
        city_sp.setSelection(mainControl.myPrefs.getInt("default_city", 0));
        languages_sp = (Spinner) findViewById(R.id.languages_sp);
        ArrayAdapter<String> languages_adapter = new ArrayAdapter<String>(this, R.layout.row_spn, languages_arr);
        languages_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        languages_sp.setAdapter(languages_adapter);
        languages_sp.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                // Row 0 means Arabic and any other row English. This matches the initial selection
                // below, where English shows row 1 and anything else shows row 0.
                if (position == 0)
                    mainControl.changeLang(Global.arabic);
                else
                    mainControl.changeLang(Global.english);
                // Finishing and starting a fresh SettingsActivity rebuilds the screen, so its
                // strings and spinner names come out in the newly set language.
                finish();
                Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });
        if (Global.language.equalsIgnoreCase(Global.english))
            languages_sp.setSelection(1);
        else
            languages_sp.setSelection(0);
        update_data = (Button) findViewById(R.id.update_data);
        update_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the refresh entirely to MainControl; nothing here waits on it or shows its
                // result.
                mainControl.updateData();
            }
        });
    }
}
