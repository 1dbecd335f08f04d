/*
 * Shows the doctors of one specialty, optionally narrowed to a city or region, and filters them by
 * name as the user types. Doctor JSON comes from the server or from the "doctors" preference
 * cache. parseDoctors keeps the entries whose SpecialtyID matches, swaps them into doctors_arr on
 * the UI thread and applies the saved default city. The filter icon starts a CountriesFragment
 * chain that carries "doctors" and the specialty. When this fragment is created with arguments
 * holding "region_name" and "selected_region", it reloads everything for "0" or otherwise narrows
 * the cached list to that region. setSpecialtyID must be called before any parse, since parsing
 * compares against it.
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
import com.tordavex.jeddamed.adapters.DoctorsListAdapter;
import com.tordavex.jeddamed.controls.NetworkUtil;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorsFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Replaced on every load and search. Clicks read adapter.doctors_arr, so a position always
     * refers to the list on screen.
     */
    public DoctorsListAdapter adapter;
    private String SpecialtyID;
    private ListView doctors_lv;
    /**
     * Holds the loaded doctors, or the region subset after a region pick; doctors_temp_arr holds
     * search matches.
     */
    private ArrayList<Doctors> doctors_arr = new ArrayList<Doctors>();
    private ArrayList<Doctors> doctors_temp_arr = new ArrayList<Doctors>();
    /**
     * Set true whenever a city or region filter is applied and the filter icon switches to its
     * active image.
     */
    private boolean filter_b = false;
    private MainActivity activity;
    private String doctors_string;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public SharedPreferences myPrefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Index into JeddaMED.cities from the "default_city" preference, -1 when none; cityId is
     * looked up only when it is set.
     */
    private int city_pos;
    private String cityId;
    private Handler handler;
    private Intent intent;
    private SearchView searchView;
    private ImageView filter;
    private Bundle bundle;
    private TextView regionName;
    /**
     * Cleared to an empty string once a region filter is applied. getDoctors then skips the server
     * fetch and, without a usable cache, only stops the spinner.
     */
    private String call = "call";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        city_pos = activity.myPrefs.getInt("default_city", -1);
        if (city_pos != -1)
            cityId = JeddaMED.cities.get(city_pos).getCityID();
        handler = new Handler();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        View view = inflater.inflate(R.layout.view_doctors, container, false);
        myPrefs = getActivity().getSharedPreferences("MyHealth", Context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        // Close keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        regionName = (TextView)view.findViewById(R.id.region_name);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        filter = (ImageView) view.findViewById(R.id.filter);
        setupSearchView();
        // Set on the activity's shared toolbar, replacing any earlier listener there. The search
        // item toggles between the search box and the filter icon, so only one of them shows at a
        // time.
        activity.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.search:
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

        final TypedValue typed_value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        // Offsets the refresh spinner by the action bar height resolved from the theme.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                getResources().getDimensionPixelSize(typed_value.resourceId));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red_500,
                R.color.blue_500,
                R.color.green_500);

        doctors_lv = (ListView) view.findViewById(R.id.list);
        doctors_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen doctor is handed over through a static field, set before the activity
                // starts.
                DoctorDetailsActivity.current_doctor = adapter.doctors_arr.get(position);
                intent = new Intent(activity, DoctorDetailsActivity.class);
                activity.startActivity(intent);
            }
        });
        boolean Connected = NetworkUtil.isConnected(activity);

        bundle = getArguments();

        // Stays disabled until parseDoctors finishes its swap on the UI thread.
        filter.setEnabled(false);
        // The server is consulted only on first entry without arguments. Returning from the region
        // picker, or being offline, uses the JSON cached under "doctors", when there is one.
        if( Connected && bundle == null){
            getDoctors();
        }else if (activity.myPrefs.contains("doctors")) {
            parseDoctors(activity.myPrefs.getString("doctors", null));
        }
        filter = (ImageView) view.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The chain receives "doctors" and the current specialty, which CountriesFragment
                // forwards to the region picker.
                Fragment fragment = new CountriesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fragment", "doctors");
                bundle.putString("speciality", SpecialtyID);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_layout, fragment).commit();
            }
        });

        if(bundle != null){
            regionName.setText(bundle.getString("region_name"));
            // "0" reloads the full specialty list; any other value is a region id, matched against
            // each doctor's city id.
            if(bundle.getString("selected_region").equals("0")){
                getDoctors();
            }else {
                // After a one-second delay, the cache is parsed again on the UI thread, where
                // runOnUiThread runs the swap at once, and the result is narrowed to the region.
                // getDoctors4SelectedCity returns matches reversed and this call reverses them
                // back: with doctors_arr [A, B, C, D] and A and C in the region, the result is [A,
                // C]. doctors_arr itself becomes that subset, so later searches cover only the
                // region.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parseDoctors(activity.myPrefs.getString("doctors", null));
                        doctors_arr = getDoctors4SelectedCity(bundle.getString("selected_region"));
                        Collections.reverse(doctors_arr);
                        adapter = new DoctorsListAdapter(activity, doctors_arr);
                        doctors_lv.setAdapter(adapter);
                        filter.setImageResource(R.drawable.lo_a);
                        filter_b = true;
                        call = "";
                    }
                }, 1000);

            }
        }
        return view;
    }

    private void setupSearchView() {
        // Not iconified, so the text field is always open. There is no submit button, because
        // filtering happens on every change in onQueryTextChange.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search");
    }

    public void getDoctors() {

        // The spinner starts on the UI thread; the worker ends it through parseDoctors or
        // stopRefreshing.
        mSwipeRefreshLayout.setRefreshing(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doctors_string = activity.myPrefs.getString("doctors", null);
                // The cache is used only when a "changed" value exists and is not "changed". With
                // "same" the cache is parsed; with "changed" or no key the server is asked, unless
                // call is empty. A cached string is then parsed once more below, and since
                // parseDoctors replaces doctors_arr rather than appending, entries do not double.
                if (doctors_string != null && activity.myPrefs.contains("changed") &&
                        !activity.myPrefs.getString("changed", null).equals("changed")) {
                    parseDoctors(doctors_string);
                } else if(!call.equals("")){
                    doctors_string = ServerCall.GetLinkFromServer(getString(R.string.link_domain) + getString(R.string.link_doctors));
                    // The raw reply is cached even when it is null; commit writes it synchronously
                    // on this worker thread.
                    activity.prefsEditor.putString("doctors", doctors_string);
                    activity.prefsEditor.commit();
                }else {
                    doctors_string = null;
                }
                if (doctors_string != null) {
                    Log.v("doctors_string", doctors_string);
                    parseDoctors(doctors_string);
                } else
                    activity.stopRefreshing(mSwipeRefreshLayout);
            }
        });
        t.start();
    }

    /**
     * SpecialtyID must be set before this runs; "100" means all specialties. Otherwise matching
     * trims both ids and ignores case. The doctors are gathered aside and take the place of
     * doctors_arr on the UI thread, so repeated parses do not duplicate entries. A response that
     * doesn't parse is dropped from the cache and stops the spinner.
     */
    public void parseDoctors(String doctors_st) {
        try {
            // Runs on whichever thread calls it; from getDoctors that is the worker, so only the
            // final swap is posted to the UI thread.
            JSONObject jsonObject = new JSONObject(doctors_st);
            JSONArray jsonArray = jsonObject.getJSONArray("Doctors");

            final ArrayList<Doctors> loaded = new ArrayList<Doctors>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                if (!getSpecialtyID().equals("100")) {
                    if (j.getString("SpecialtyID").trim().equalsIgnoreCase(SpecialtyID.trim())) {
                        Doctors doctors = new Doctors();
                        doctors.parseDoctors(j);
                        loaded.add(doctors);
                    }
                } else {
                    Doctors doctors = new Doctors();
                    doctors.parseDoctors(j);
                    loaded.add(doctors);
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Pull-to-refresh is disabled once data is shown.
                    mSwipeRefreshLayout.setEnabled(false);
                    doctors_arr.clear();
                    doctors_arr.addAll(loaded);
                    // Reversal puts the server's last doctor first: [A, B, C] shows as [C, B, A].
                    Collections.reverse(doctors_arr);
                    adapter = new DoctorsListAdapter(activity, doctors_arr);
                    doctors_lv.setAdapter(adapter);
                    filter.setEnabled(true);
                    // With a default city, only the adapter's list is narrowed. doctors_arr keeps
                    // every doctor of the specialty, so clearing the search shows them all again.
                    if (city_pos != -1) {
                        adapter.doctors_arr = getDoctors4SelectedCity(cityId);
                        adapter.notifyDataSetChanged();
                        filter.setImageResource(R.drawable.lo_a);
                        filter_b = true;
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            // Removing the cache that failed to parse makes later loads skip it:
            // contains("doctors") fails and getDoctors reads null.
            activity.prefsEditor.remove("doctors").commit();
            activity.stopRefreshing(mSwipeRefreshLayout);
        }
    }

    public String getSpecialtyID() {
        return SpecialtyID;
    }

    public void setSpecialtyID(String specialtyID) {
        SpecialtyID = specialtyID;
    }

    /**
     * City ids match ignoring case. The result is reversed, so matches A, B, C come back as
     * [C, B, A].
     */
    public ArrayList<Doctors> getDoctors4SelectedCity(String cityId) {

        ArrayList<Doctors> doctorses = new ArrayList<Doctors>();

        for (int i = 0; i < doctors_arr.size(); i++) {
            if (doctors_arr.get(i).getCityID().equalsIgnoreCase(cityId)) {
                doctorses.add(doctors_arr.get(i));
            }
        }
        Collections.reverse(doctorses);
        return doctorses;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's default handling; matching happens on
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Empty text restores the whole doctors_arr in a fresh adapter.
        if (TextUtils.isEmpty(newText)) {
            doctors_lv.clearTextFilter();
            adapter = new DoctorsListAdapter(activity, doctors_arr);
            doctors_lv.setAdapter(adapter);
            doctors_temp_arr.clear();
            adapter.notifyDataSetChanged();
        } else {
            doctors_temp_arr.clear();
            doctors_lv.setFilterText(newText);
            if (newText.trim().length() > 0) {
                // Starts from an empty adapter, so a query with no matches shows an empty list.
                adapter = new DoctorsListAdapter(activity, doctors_temp_arr);
                doctors_lv.setAdapter(adapter);
                // Matching is a case-sensitive substring test on the Arabic or the plain name,
                // chosen by Global.language. On each match the whole match list is reversed and a
                // new adapter set, so the order alternates: matches A, B, C give [A], then [B, A],
                // then [C, A, B].
                for (int i = 0; i < doctors_arr.size(); i++) {
                    if (Global.language.equalsIgnoreCase(Global.arabic)) {
                        if (doctors_arr.get(i).getName_Arabic().contains(newText)) {
                            doctors_temp_arr.add(doctors_arr.get(i));
                            Collections.reverse(doctors_temp_arr);
                            adapter = new DoctorsListAdapter(activity, doctors_temp_arr);
                            doctors_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (doctors_arr.get(i).getName().contains(newText)) {
                            doctors_temp_arr.add(doctors_arr.get(i));
                            Collections.reverse(doctors_temp_arr);
                            adapter = new DoctorsListAdapter(activity, doctors_temp_arr);
                            doctors_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Text made only of spaces reverses doctors_arr in place and shows it whole, so
                // each such change flips its stored order.
                Collections.reverse(doctors_arr);
                adapter = new DoctorsListAdapter(activity, doctors_arr);
                doctors_lv.setAdapter(adapter);
                doctors_temp_arr.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // True marks the change as handled by this listener.
        return true;
    }
}
