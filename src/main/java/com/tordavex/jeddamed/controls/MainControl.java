/*
 * Loads reference lists (nationalities, countries, cities, categories, specialties) and a server
 * timestamp, keeps the raw JSON text in the app's preferences file, and applies the app language.
 * Each get method starts its own thread that builds a URL from the link domain plus an endpoint,
 * fetches it, stores it and passes it to the matching parse method, which clears a static list and
 * refills it from one JSON array. Nationalities, categories and specialties come from the stored
 * copy when present, while countries, cities and the timestamp are fetched every time. updateData
 * clears the whole preferences store before calling updateForSplash, so every stored list is
 * fetched again.
 */
package com.tordavex.jeddamed.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Categories;
import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Nationalities;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.dataBase.TimeStamp;
import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainControl {
	/**
	 * Used for resource strings, runOnUiThread, and for finishing and restarting in changeLang.
	 */
	private Activity activity;

	public MainControl(Activity activity) {
		this.activity = activity;
		this.myPrefs = activity.getSharedPreferences(activity
				.getResources().getString(R.string.app_name),
				Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
	}

	/**
	 * Opened from the same app-name file that DoctorsUserController uses, so clearing it here also
	 * drops any login stored there.
	 */
	public SharedPreferences myPrefs;
	public SharedPreferences.Editor prefsEditor;
	
	public void getNationalities() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// A stored copy, when present, is used instead of the server.
				String nationalities_string = myPrefs.getString("nationalities", null);
				
				if(nationalities_string == null){
					String link = activity.getString(R.string.link_domain)
							+ activity.getString(R.string.link_nationalities);
					nationalities_string = ServerCall
							.GetLinkFromServer(link);
					
					// A null fetch result is stored as well; SharedPreferences treats a null
					// string as removing the key, so the next call fetches again.
					prefsEditor.putString("nationalities", nationalities_string);
					prefsEditor.commit();
				}

				if (nationalities_string != null) {
					Log.v("nationalities_string", nationalities_string);
					// Parsing runs on this worker thread and changes JeddaMED.nationalities
					// directly.
					parseNationalities(nationalities_string);
				}
			}
		});

		t.start();
	}

	public void parseNationalities(String nationalities_st) {
		try {
			JSONObject j = new JSONObject(nationalities_st);
			JSONArray jsonArray = j.getJSONArray("Nationalities");
			// Cleared only after the Nationalities array is found, so a reply without it keeps the
			// old list; an element that is not an object stops the loop and keeps the entries
			// added so far.
			JeddaMED.nationalities.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = jsonArray.getJSONObject(i);

				Nationalities nationalities = new Nationalities();
				nationalities.parseNationalities(js);

				JeddaMED.nationalities.add(nationalities);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getCountries() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String link = activity.getString(R.string.link_domain)
						+ activity.getString(R.string.link_countries);
				String countries_string = ServerCall.GetLinkFromServer(link);

				// Only a non-null reply replaces the stored copy, and parseCountries falls back to
				// that copy when the fetch returned null.
				if (countries_string != null) {
					prefsEditor.putString("countries", countries_string);
					prefsEditor.commit();
				}

				parseCountries(countries_string);
			}
		});

		t.start();
	}

	public void parseCountries(String countries_st) {
		try {
			JSONObject j;
			JSONArray jsonArray = new JSONArray();
			// With a null argument and a stored copy, the stored text is parsed the same way; with
			// neither, the list is left as it was.
			if(countries_st != null){
				j = new JSONObject(countries_st);
				 jsonArray = j.getJSONArray("Countries");
				JeddaMED.countries.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject js = jsonArray.getJSONObject(i);

					Countries countries = new Countries();
					countries.parseCountries(js);

					JeddaMED.countries.add(countries);

				}
			}else if (myPrefs.contains("countries")) {
				j = new JSONObject(myPrefs.getString("countries", null));
				 jsonArray = j.getJSONArray("Countries");
				JeddaMED.countries.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject js = jsonArray.getJSONObject(i);

					Countries countries = new Countries();
					countries.parseCountries(js);

					JeddaMED.countries.add(countries);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getCities() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String link = activity.getString(R.string.link_domain)
						+ activity.getString(R.string.link_cities);
				String cities_string = ServerCall
						.GetLinkFromServer(link);
				
				// Unlike getCountries, the result is stored even when null, and a null reply is
				// not parsed, so there is no fallback to an earlier copy.
				prefsEditor.putString("cities", cities_string);
				prefsEditor.commit();
				
				if (cities_string != null)
					parseCities(cities_string);
			}
		});

		t.start();
	}

	public void parseCities(String cities_st) {
		try {
			JSONObject j = new JSONObject(cities_st);
			JSONArray jsonArray = j.getJSONArray("Cities");
			JeddaMED.cities.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = jsonArray.getJSONObject(i);

				Cities cities = new Cities();
				cities.parseCities(js);

				JeddaMED.cities.add(cities);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String loadLocale() {

		// Falls back to Global.arabic when no language is stored, then applies the value through
		// changeLang, which restarts MainActivity whenever it is non-empty.
		Global.language = myPrefs.getString("Language", null);
		if (Global.language == null)
			Global.language = Global.arabic;

		String langPref = Global.language;
		Log.v("language", "" + langPref);
		changeLang(langPref);
		return langPref;
	}

	public void changeLang(String lang) {
		// A null or empty code returns before the locale, the preferences or the activity are
		// touched.
		if (lang == null || lang.equalsIgnoreCase(""))
			return;

		Global.language = lang;

		// The language string is used as the locale's language code and becomes the process
		// default and the base context's configuration.
		Locale myLocale = new Locale(Global.language);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		activity.getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						activity.getBaseContext().getResources()
								.getDisplayMetrics());

		prefsEditor.putString("Language", lang);
		prefsEditor.commit();
		// The activity is finished and MainActivity started again so that its screens are built
		// with the new resources.
		activity.finish();

		Intent i = new Intent(activity, MainActivity.class);
		activity.startActivity(i);

	}

	public void getCategories() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Same cache-first rule as getNationalities; only the list update is moved to the
				// UI thread.
				String categories_string = myPrefs.getString("categories", null);
				
				if(categories_string == null){
					String link = activity.getString(R.string.link_domain)
							+ activity.getString(R.string.link_categories);
					categories_string = ServerCall.GetLinkFromServer(link);
					
					prefsEditor.putString("categories", categories_string);
					prefsEditor.commit();
				}

				if (categories_string != null) {
					Log.v("categories_string", categories_string);
					// The list is shared with the categories screen, so it changes on the UI thread.
					final String categories = categories_string;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							parseCategories(categories);
						}
					});
				}
			}
		});

		t.start();
	}
	
	public void getSpecialties() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String specialties_string = myPrefs.getString("specialties", null);

				if(specialties_string == null){
					String link = activity.getString(R.string.link_domain)
							+ activity.getString(R.string.link_specialties);
					specialties_string = ServerCall.GetLinkFromServer(link);

					prefsEditor.putString("specialties", specialties_string);
					prefsEditor.commit();
				}

				if (specialties_string != null) {
					Log.v("specialties_string", specialties_string);
					// The list is shared with the specialties screen, so it changes on the UI thread.
					final String specialties = specialties_string;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							parseSpecialties(specialties);
						}
					});
				}
			}
		});

		t.start();
	}

	public void getTimeStamp() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String link = activity.getString(R.string.link_domain)
						+ activity.getString(R.string.link_timestamp);
				// Fetched every time with no stored copy, since parseTimeStamp compares it against
				// the stored value.
				String timeStamp = ServerCall.GetLinkFromServer(link);
				
				if (timeStamp != null)
					parseTimeStamp(timeStamp);
			}
		});

		t.start();
	}

	public void parseCategories(String categories_st) {
		try {
			JSONObject j = new JSONObject(categories_st);
			JSONArray jsonArray = j.getJSONArray("Categories");
			CategoriesFragment.categories_arr.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = jsonArray.getJSONObject(i);

				Categories categories = new Categories();
				categories.parseCategories(js);

				CategoriesFragment.categories_arr.add(categories);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseSpecialties(String specialties_st) {
		try {
			JSONObject j = new JSONObject(specialties_st);
			JSONArray jsonArray = j.getJSONArray("Specialties");
			SpecialtiesFragment.specialties_arr.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				Specialties specialties = new Specialties();
				specialties.parseSpecialties(jsonArray.getJSONObject(i));

				SpecialtiesFragment.specialties_arr.add(specialties);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseTimeStamp(String timestamp_set) {
		try {
			JSONObject j = new JSONObject(timestamp_set);
			JSONArray jsonArray = j.getJSONArray("TimeStamp");
			
			// Only the first element is read; an empty array throws a JSONException, which is
			// caught and leaves the preferences unchanged.
			j = jsonArray.getJSONObject(0);
			TimeStamp timeStamp = new TimeStamp();
			timeStamp.parseTimeStamp(j);
			
			// The first run stores the timestamp, and later runs only compare against it: stored 5
			// with server 5 writes unchanged, server 6 writes changed, and the stored 5 is kept in
			// both cases.
			if(myPrefs.contains("timestamp")){
				if(myPrefs.getInt("timestamp", 0) == timeStamp.getLastUpdateDate()){
					//no changes
					prefsEditor.putString("changed", "unchanged");
					prefsEditor.commit();
				}else{
					//changed
					prefsEditor.putString("changed", "changed");
					prefsEditor.commit();
				}
			}
			else{
				prefsEditor.putInt("timestamp", timeStamp.getLastUpdateDate());
				prefsEditor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private ProgressDialog progressDialog;
	public void updateData() {
		// Shown from the calling thread, so updateData is expected to be called on the UI thread.
		progressDialog = ProgressDialog.show(activity,
				"Updating", "Please Wait ... ", true);

		new Thread(new Runnable() {
			public void run() {
				
				// Clearing the whole store removes every stored list, the language, the timestamp
				// and any saved credentials, so each get method below fetches from the server.
				prefsEditor.clear();
				prefsEditor.commit();
				
				// updateForSplash only starts threads and returns at once.
				updateForSplash();

				try {
					// The dialog closes after this half-second pause, not when the fetch threads
					// finish, since nothing joins them.
					Thread.sleep(500);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}
	
	public void updateForSplash() {
		// Starts six independent threads whose order of completion is not fixed, and nothing here
		// waits for them.
		getNationalities();
		getCountries();
		getCities();
		getCategories();
		getSpecialties();
		getTimeStamp();
	}
	
}
