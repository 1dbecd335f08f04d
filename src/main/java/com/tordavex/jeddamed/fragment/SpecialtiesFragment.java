/*
 * Lists medical specialties with a search box and opens the doctors screen for the one tapped.
 * onCreateView sets up the swipe spinner, the search view and the toolbar search toggle, then
 * calls getSpecialties if the device is online. That method takes the JSON from the activity's
 * preferences cache, or from the server, on a worker thread. parseSpecialties builds the list and
 * moves it into the static specialties_arr on the UI thread. onQueryTextChange fills
 * specialties_temp_arr with matches and shows those instead, and the item click picks from
 * whichever list is on screen.
 */
package com.tordavex.jeddamed.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.SpecialtiesListAdapter;
import com.tordavex.jeddamed.controls.NetworkUtil;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialtiesFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Set just before the doctors screen is opened; because it is static, it keeps the last pick
     * across fragment instances.
     */
    public static Specialties selected_specialties;
    MainActivity activity;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so the loaded list outlives this fragment. parseSpecialties clears and refills this
     * same object on the UI thread instead of assigning a new list, so any code holding it sees
     * the new contents.
     */
    public static ArrayList<Specialties> specialties_arr = new ArrayList<Specialties>();
    ListView specialties_lv;
    public SpecialtiesListAdapter adapter;

    String specialties_string;
    /**
     * Holds the matches for the current query; empty means the full list is in use, which the item
     * click handler depends on.
     */
    ArrayList<Specialties> specialties_temp_arr = new ArrayList<>();

    private SearchView searchView;
    int width;
    int height;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        View view = inflater.inflate(R.layout.view_specialties, container, false);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Resolves the theme's action bar height so the refresh spinner comes to rest that far
        // below the top, clear of the toolbar.
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(tv.resourceId));
        setupSearchView();
        // Takes over the activity toolbar's menu clicks. The search item toggles the search view
        // between visible and gone and reports the click as handled, while any other item returns
        // false.
        activity.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = false;
                switch (item.getItemId()) {
                    case R.id.search:
                        if (searchView.getVisibility() == View.GONE) {
                            searchView.setVisibility(View.VISIBLE);
                        } else {
                            searchView.setVisibility(View.GONE);
                        }
                        result = true;
                        break;
                    default:
                        break;

                }

                return result;
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red_500, R.color.blue_500, R.color.green_500);
        specialties_lv = (ListView) view.findViewById(R.id.list);
        specialties_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a search filter is active the list shows the filtered items
                ArrayList<Specialties> shown = specialties_temp_arr.isEmpty() ? specialties_arr : specialties_temp_arr;
                selected_specialties = shown.get(position);
                activity.drawDoctorsFragment(shown.get(position));

            }
        });

        // When offline, nothing is fetched and no adapter is set, so the list stays empty and only
        // the toast appears.
        boolean Connected = NetworkUtil.isConnected(activity);
        if (Connected) {
            getSpecialties();
        } else
            Toast.makeText(activity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        return view;
    }

    public void getSpecialties() {
        // The spinner starts here on the UI thread. Each outcome the worker handles then hides it:
        // a successful parse, a JSON error, or a missing response through stopRefreshing.
        mSwipeRefreshLayout.setRefreshing(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // A cached response is reused as is, so the server is asked only when the
                // "specialties" key is absent.
                specialties_string = activity.myPrefs.getString("specialties", null);
                if (specialties_string == null) {
                    String link = getString(R.string.link_domain) + getString(R.string.link_specialties);
                    specialties_string = ServerCall.GetLinkFromServer(link);
                    // A null response is stored as null, which removes the key, so the next call
                    // asks the server again; parseSpecialties drops a response that doesn't parse.
                    activity.prefsEditor.putString("specialties", specialties_string);
                    activity.prefsEditor.commit();
                }
                if (specialties_string != null) {
                    Log.v("specialties_string", specialties_string);
                    parseSpecialties(specialties_string);
                } else
                    activity.stopRefreshing(mSwipeRefreshLayout);
            }
        });
        t.start();
    }

    /**
     * Called on the worker thread. The list gets a synthetic "All" entry with id "100" at index 0,
     * so list positions are one ahead of the JSON array. It is built aside and takes the place of
     * the shared list on the UI thread. On a JSONException the cached response is dropped and the
     * spinner stops.
     */
    public void parseSpecialties(String specialties_st) {
        try {
            JSONObject jObject = new JSONObject(specialties_st);
            JSONArray jArray = jObject.getJSONArray("Specialties");
            // Filled completely on the worker thread before being handed over, so the shared list
            // is never seen half parsed.
            final ArrayList<Specialties> loaded = new ArrayList<Specialties>();
            Specialties par = new Specialties();
            par.setSpecialtyID("100");
            par.setSpecialtyName("All");
            par.setSpecialtyName_Arabic("الجميع");
            loaded.add(par);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject j = jArray.getJSONObject(i);
                Specialties specialties = new Specialties();
                specialties.parseSpecialties(j);
                loaded.add(specialties);
            }
            // Views, adapters and the list they show may only be touched on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    specialties_arr.clear();
                    specialties_arr.addAll(loaded);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Pull-to-refresh is switched off after a successful load, so the list can't
                    // be reloaded by swiping.
                    mSwipeRefreshLayout.setEnabled(false);
                    adapter = new SpecialtiesListAdapter(activity, specialties_arr);
                    specialties_lv.setAdapter(adapter);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            activity.prefsEditor.remove("specialties").commit();
            activity.stopRefreshing(mSwipeRefreshLayout);
        }
    }

    private void setupSearchView() {
        // Keeps the field expanded and without a submit button, so filtering happens only through
        // onQueryTextChange as the user types.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search");
        searchView.requestFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query shows the full list again and empties the match list, so clicks index
        // specialties_arr once more.
        if (TextUtils.isEmpty(newText)) {
            specialties_lv.clearTextFilter();

            adapter = new SpecialtiesListAdapter(activity, specialties_arr);
            specialties_lv.setAdapter(adapter);
            specialties_temp_arr.clear();   
            adapter.notifyDataSetChanged();
        } else {
            specialties_temp_arr.clear();
            specialties_lv.setFilterText(newText);
            // Whitespace-only text such as "  " trims to length 0 and takes the else branch, which
            // shows the full list.
            if (newText.trim().length() > 0) {
                // The empty match list is put on screen first, so a query with no hits leaves the
                // list blank.
                adapter = new SpecialtiesListAdapter(activity, specialties_temp_arr);
                specialties_lv.setAdapter(adapter);
                for (int i = 0; i < specialties_arr.size(); i++) {
                    // Matching is a case-sensitive substring test, on the Arabic name when the
                    // language is Arabic and on the English name otherwise. In English "Card"
                    // would match a name such as "Cardiology" but "card" would not. The synthetic
                    // "All" entry is tested like any other.
                    if (Global.language.equalsIgnoreCase(Global.arabic)) {
                        if (specialties_arr.get(i).getSpecialtyName_Arabic().contains(newText)) {
                            specialties_temp_arr.add(specialties_arr.get(i));
                            // A new adapter is set after each match, so once the loop ends the
                            // list shows every match in its original order.
                            adapter = new SpecialtiesListAdapter(activity, specialties_temp_arr);
                            specialties_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (specialties_arr.get(i).getSpecialtyName().contains(newText)) {
                            specialties_temp_arr.add(specialties_arr.get(i));
                            adapter = new SpecialtiesListAdapter(activity, specialties_temp_arr);
                            specialties_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                adapter = new SpecialtiesListAdapter(activity, specialties_arr);
                specialties_lv.setAdapter(adapter);
                specialties_temp_arr.clear();
                adapter.notifyDataSetChanged();
            }

        }
        // Returning true marks the text change as handled by this listener.
        return true;
    }
}
