/*
 * Shows a list of medical facilities, loaded from a server or from a JSON copy cached in the
 * activity's preferences, and narrows it by category, by city and by a name search. onCreateView
 * picks the source: getMedicalFacilities on a worker thread, a direct parse of the cache, or a
 * delayed cache parse filtered by the region passed in the arguments. Every path ends in
 * parseMedicalFacilities, which posts the new list and a fresh adapter to the UI thread.
 * setCategoryID must be called before any parse runs. medical_facilities_arr is the source that
 * both the city filter and the search read from.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.MedicalFacilitiesListAdapter;
import com.tordavex.jeddamed.controls.NetworkUtil;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;
import com.tordavex.jeddamed.healthcare_details.HealthCareDetailsActivity;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalFacilitiesFragment extends Fragment implements SearchView.OnQueryTextListener {
    private ListView medical_facilities_lv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by a new instance each time the shown list changes. The item click handler reads
     * whichever list the current instance holds.
     */
    public MedicalFacilitiesListAdapter adapter;
    private MainActivity activity;
    /**
     * Raw JSON from the last load, written on the worker thread.
     */
    private String medical_facilities_string;
    /**
     * Parsed facilities in reverse JSON order. It holds the full set, or the region subset once
     * the region branch has run.
     */
    private ArrayList<MedicalFacilities> medical_facilities_arr = new ArrayList<MedicalFacilities>();
    /**
     * Search matches. The adapter built during a non-empty search shows this list.
     */
    private ArrayList<MedicalFacilities> medical_facilities_temp_arr = new ArrayList<MedicalFacilities>();
    private SearchView searchView;
    private TextView regionName;
    private ImageView filter;
    public SharedPreferences myPrefs;
    public SharedPreferences.Editor prefsEditor;
    private String CategoryID;
    private Intent intent;
    /**
     * Index into JeddaMED.cities of the saved default city, or -1 when none is saved, in which
     * case parse applies no city filter.
     */
    private int city_pos;
    private Handler handler;
    private boolean filter_b = false;
    private Bundle bundle;
    /**
     * While non-empty, getMedicalFacilities may go to the server. It is emptied once a region list
     * has been shown from the cache, so later loads use the cache or stop the spinner.
     */
    private String call="call";
    private String cityId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // With no "default_city" entry the position stays -1 and cityId stays null.
        city_pos = activity.myPrefs.getInt("default_city", -1);
        if (city_pos != -1)
            cityId = JeddaMED.cities.get(city_pos).getCityID();
        handler = new Handler();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final View view = inflater.inflate(R.layout.view_medical_facilities, container, false);
        // This is a separate preferences file. The facility cache and the "changed" flag live in
        // activity.myPrefs instead.
        myPrefs = getActivity().getSharedPreferences("MyHealth", Context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        regionName = (TextView) view.findViewById(R.id.region_name);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        filter = (ImageView)view.findViewById(R.id.filter);
        setupSearchView();

        activity.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.search:
                        // The search box and the filter icon toggle opposite each other, so only
                        // one of them shows at a time.
                        if (searchView.getVisibility() == View.GONE) {
                            searchView.setVisibility(View.VISIBLE);
                            filter.setVisibility(View.GONE);
                        } else {
                            searchView.setVisibility(View.GONE);
                            filter.setVisibility(View.VISIBLE);
                        }
                        return true;
                }
                return false;
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        TypedValue typed_value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        // Moves the refresh indicator down by the action bar height, resolved from the theme
        // attribute.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red_500, R.color.blue_500, R.color.green_500);

        medical_facilities_lv = (ListView) view.findViewById(R.id.list);
        medical_facilities_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which may be a city or search
                // subset rather than medical_facilities_arr. The details activity receives the
                // item through a static field.
                HealthCareDetailsActivity.medicalFacilities = adapter.medical_facilities_arr.get(position);
                intent = new Intent(activity, HealthCareDetailsActivity.class);
                activity.startActivity(intent);
            }
        });

        boolean Connected = NetworkUtil.isConnected(activity);
        bundle = getArguments();
        // Parse enables the icon on the UI thread after a successful load, so the region picker
        // cannot open before a list exists.
        filter.setEnabled(false);
        // A network load happens only when online and no arguments were passed. Arguments are
        // handled by the region branch below. Offline, the cached JSON from prefs is parsed
        // instead, when there is one.
        if (Connected && bundle == null) {
            getMedicalFacilities();
        } else if (activity.myPrefs.contains("medical_facilities")) {
            parseMedicalFacilities(activity.myPrefs.getString("medical_facilities", null));
        }

        filter = (ImageView)view.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in the region picker, passing the origin "facilities" and the current
                // category.
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                Fragment fragment=new CountriesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fragment","facilities");
                bundle.putString("speciality", CategoryID);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_layout, fragment).commit();
            }
        });
        // Arguments carry region_name, which is shown, and selected_region. A value of "0" reloads
        // everything; any other value is treated as a city id and filtered from the cache after
        // one second.
        if (bundle != null) {
            regionName.setText(bundle.getString("region_name"));
            if (bundle.getString("selected_region").equals("0")) {
                getMedicalFacilities();
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                    // This runs on the UI thread, so the runOnUiThread call inside parse executes
                    // at once and medical_facilities_arr is refilled before the filter below reads
                    // it.
                    parseMedicalFacilities(activity.myPrefs.getString("medical_facilities", null));
                    // The shared list becomes the region subset, so later searches and clearing
                    // the search work only on that region. Example: JSON A,B,C all in the region;
                    // parse gives C,B,A; the filter returns A,B,C; the reverse below restores
                    // C,B,A.
                    medical_facilities_arr = getMedicalFacilities4SelectedCity(bundle.getString("selected_region"));

                    Collections.reverse(medical_facilities_arr);
                    adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_arr);
                    medical_facilities_lv.setAdapter(adapter);
                    filter.setImageResource(R.drawable.lo_a);
                    filter_b = true;
                    call="";
                    }
                }, 1000);
            }

        }


        return view;
    }

    /**
     * The box stays expanded with no submit button; filtering happens in onQueryTextChange on each
     * change.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search");
    }

    /**
     * Work runs on a new thread. The spinner started here is stopped by parseMedicalFacilities,
     * or here when there is nothing to parse.
     */
    public void getMedicalFacilities() {
        mSwipeRefreshLayout.setRefreshing(true);
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Reads the cache from the worker thread.
                medical_facilities_string = activity.myPrefs.getString("medical_facilities", null);
                // The cache is reused only when a "changed" entry exists and is not "changed".
                // Otherwise the server is queried and the reply is stored, unless call is empty.
                // On the cache path the string stays set, so it is parsed again below. Each parse
                // replaces the list on the UI thread, so the second one duplicates no entries.
                if (medical_facilities_string != null && activity.myPrefs.contains("changed") && !activity.myPrefs.getString("changed", null).equals("changed")) {
                    parseMedicalFacilities(medical_facilities_string);
                } else if (!call.equals("")) {
                    // The URL is the domain string resource joined with the facilities path
                    // resource. The reply is committed synchronously, which is acceptable off the
                    // UI thread.
                    medical_facilities_string = ServerCall.GetLinkFromServer(getString(R.string.link_domain) + getString(R.string.link_medical_facilities));
                    activity.prefsEditor.putString("medical_facilities", medical_facilities_string);
                    activity.prefsEditor.commit();
                } else
                    medical_facilities_string = null;

                // A null string here, from the empty-call branch, ends the load without parsing
                // and only stops the spinner.
                if (medical_facilities_string != null) {
                    Log.v("medical_facilities", medical_facilities_string);
                    parseMedicalFacilities(medical_facilities_string);
                } else
                    activity.stopRefreshing(mSwipeRefreshLayout);
            }
        });
        t.start();
    }

    /**
     * Expects an object whose "MedicalFacilities" key holds an array. The entries are gathered
     * aside and take the place of the shared list on the UI thread. A response that doesn't parse
     * is dropped from the cache and stops the spinner, leaving the list and adapter as they were.
     */
    public void parseMedicalFacilities(String medical_facilities_st) {
        try {
            JSONArray jsonArray = new JSONObject(medical_facilities_st).getJSONArray("MedicalFacilities");
            // Entries are built off the UI thread so the shared list is touched only on the UI
            // thread.
            final ArrayList<MedicalFacilities> loaded = new ArrayList<MedicalFacilities>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                // Category "100" keeps every entry. Any other value matches after trimming and
                // ignoring case; for example, CategoryID " 5" keeps an entry whose CategoryID is
                // "5 ". CategoryID must not be null here.
                if (!getCategoryID().equals("100")){
                    if (j.getString("CategoryID").trim().equalsIgnoreCase(CategoryID.trim())) {
                        MedicalFacilities medicalFacilities = new MedicalFacilities();
                        medicalFacilities.parseMedicalFacilities(j);
                        loaded.add(medicalFacilities);
                    }
                } else {
                    MedicalFacilities medicalFacilities = new MedicalFacilities();
                    medicalFacilities.parseMedicalFacilities(j);
                    loaded.add(medicalFacilities);
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Pull-to-refresh is switched off after the first successful load.
                    mSwipeRefreshLayout.setEnabled(false);
                    medical_facilities_arr.clear();
                    medical_facilities_arr.addAll(loaded);
                    // The list is shown in reverse JSON order.
                    Collections.reverse(medical_facilities_arr);
                    adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_arr);
                    medical_facilities_lv.setAdapter(adapter);
                    filter.setEnabled(true);
                    if (city_pos != -1) {
                        // Only the adapter's list is narrowed to the default city, so
                        // medical_facilities_arr keeps the full set for search.
                        adapter.medical_facilities_arr = getMedicalFacilities4SelectedCity(cityId);
                        adapter.notifyDataSetChanged();
                        filter.setImageResource(R.drawable.lo_a);
                        filter_b = true;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Dropping the bad cache means the next load with call non-empty goes to the server.
            activity.prefsEditor.remove("medical_facilities").commit();
            activity.stopRefreshing(mSwipeRefreshLayout);
        }
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    /**
     * Scans medical_facilities_arr in a linear pass, compares city ids ignoring case, and returns
     * a new list in reverse of the source order. The source is not changed. The result is empty
     * when nothing matches.
     */
    public ArrayList<MedicalFacilities> getMedicalFacilities4SelectedCity(String cityId) {

        ArrayList<MedicalFacilities> medicalFacilities = new ArrayList();

        for (int i = 0; i < medical_facilities_arr.size(); i++) {

            if (medical_facilities_arr.get(i).getCityID().equalsIgnoreCase(cityId)) {

                medicalFacilities.add(medical_facilities_arr.get(i));
            }

        }
        Collections.reverse(medicalFacilities);


        return medicalFacilities;
    }

    /**
     * Returns true so submit does nothing further; all filtering is driven by text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Empty text restores an adapter over medical_facilities_arr. Other text matches by
     * case-sensitive substring against the Arabic name when Global.language equals Global.arabic,
     * ignoring case, and against the plain name otherwise.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            medical_facilities_lv.clearTextFilter();
            adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_arr);
            medical_facilities_lv.setAdapter(adapter);
            medical_facilities_temp_arr.clear();
            adapter.notifyDataSetChanged();
        } else {
            medical_facilities_temp_arr.clear();
            medical_facilities_lv.setFilterText(newText);
            // Text made only of spaces, such as "  ", skips matching: the full list is reversed in
            // place and shown, so its order flips each time this branch runs.
            if (newText.trim().length() > 0) {
                adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_temp_arr);
                medical_facilities_lv.setAdapter(adapter);
                for (int i = 0; i < medical_facilities_arr.size(); i++) {
                    if (Global.language.equalsIgnoreCase(Global.arabic)) {
                        if (medical_facilities_arr.get(i).getFacilityName_Arabic().contains(newText)) {
                            medical_facilities_temp_arr.add(medical_facilities_arr.get(i));
                            // The match list is reversed after every addition. For matches A, B, C
                            // found in that order the steps are [A], then [B,A], then [C,A,B].
                            Collections.reverse(medical_facilities_temp_arr);
                            adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_temp_arr);
                            medical_facilities_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (medical_facilities_arr.get(i).getFacilityName().contains(newText)) {
                            medical_facilities_temp_arr.add(medical_facilities_arr.get(i));
                            Collections.reverse(medical_facilities_temp_arr);
                            adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_temp_arr);
                            medical_facilities_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                    }
                }
            } else {
                Collections.reverse(medical_facilities_arr);
                adapter = new MedicalFacilitiesListAdapter(activity, medical_facilities_arr);
                medical_facilities_lv.setAdapter(adapter);
                medical_facilities_temp_arr.clear();
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }
}
