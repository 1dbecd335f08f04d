/*
 * Shows the list of categories, loads it on a worker thread from a preferences cache or the
 * server, and filters it by search text. onCreateView sets up the search view, the toolbar menu
 * and row taps, and starts getCategories when the device is online. parseCategories builds the
 * list with an "All" entry first and publishes it on the UI thread into the static categories_arr,
 * which AddHealthcareFragment reads for its category spinner. onQueryTextChange swaps the list's
 * adapter between the full list and the matches gathered in categories_temp_arr. Tapping a row
 * records selected_category and opens the facilities screen for that category.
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
import com.tordavex.jeddamed.adapters.CategoriesListAdapter;
import com.tordavex.jeddamed.controls.NetworkUtil;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Categories;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements
        SearchView.OnQueryTextListener {

    /**
     * Shared with other screens; only the UI-thread step in parseCategories changes its contents.
     */
    public static ArrayList<Categories> categories_arr = new ArrayList<>();
    /**
     * Matches for the current search text; while a query is active, the adapter shows this list.
     */
    ArrayList<Categories> categories_temp_arr = new ArrayList<>();
    /**
     * Last tapped category, set before the facilities screen is opened.
     */
    public static Categories selected_category;
    String categories_string;
    ListView categories_lv;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public CategoriesListAdapter adapter;
    private SearchView searchView;
    int height, width;

    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        View view = inflater.inflate(R.layout.view_categories, container, false);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        setupSearchView();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        TypedValue typed_value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        // Offsets the refresh spinner by the action bar height so it appears below the toolbar.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));

        // Cleared first so menu items left by the previous screen do not stay next to the search
        // item.
        activity.toolbar.getMenu().clear();
        activity.toolbar.inflateMenu(R.menu.menu_search);

        activity.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Each tap toggles the search view between VISIBLE and GONE; other items
                    // return false and are left to other handlers.
                    case R.id.search:

                        if (searchView.getVisibility() == View.GONE)
                            searchView.setVisibility(View.VISIBLE);
                        else
                            searchView.setVisibility(View.GONE);

                        return true;
                }
                return false;
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(R.color.red_500, R.color.blue_500, R.color.green_500);
        categories_lv = (ListView) view.findViewById(R.id.list);
        categories_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's list is the one on screen, the search results after a search.
                selected_category = adapter.categories_arr.get(position);
                activity.drawMedicalFacilitiesFragment(adapter.categories_arr.get(position));
            }
        });

        // When offline, nothing is loaded, not even from the cache, and the list stays empty.
        boolean Connected = NetworkUtil.isConnected(activity);
        if (Connected)
            getCategories();
        else
            Toast.makeText(activity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        return view;
    }

    public void getCategories() {
        // Turned on before the worker starts; parseCategories or stopRefreshing turns it off on
        // every path.
        mSwipeRefreshLayout.setRefreshing(true);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // Categories are cached in preferences under "categories". Once a response that
                // parses is stored, this code never asks the server again.
                categories_string = activity.myPrefs.getString("categories", null);
                if (categories_string == null) {
                    categories_string = ServerCall.GetLinkFromServer(getString(R.string.link_domain) + getString(R.string.link_categories));
                    // Stored before parsing. A null reply stores nothing, because putString with a
                    // null value removes the key.
                    activity.prefsEditor.putString("categories", categories_string);
                    activity.prefsEditor.commit();
                }
                // With no reply at all, only the spinner stops and the current list is left as it
                // was.
                if (categories_string != null) {
                    Log.v("categories_string", categories_string);
                    parseCategories(categories_string);
                } else
                    activity.stopRefreshing(mSwipeRefreshLayout);
            }
        });
        t.start();
    }

    /**
     * Called on the worker thread. The list is built aside and takes the place of the shared list
     * on the UI thread, with the adapter work. If the JSON does not parse, the cached response is
     * dropped and the spinner stops.
     */
    public void parseCategories(String categories_st) {
        try {
            JSONObject jsonObject = new JSONObject(categories_st);
            // Expects a top-level object with a "Categories" array; a missing key or invalid text
            // throws JSONException and reaches the catch below.
            JSONArray jsonArray = jsonObject.getJSONArray("Categories");
            // The "All" entry comes first; server entries follow in response order.
            final ArrayList<Categories> loaded = new ArrayList<>();
            Categories allCategories = new Categories();
            // Fixed ID for the "All" entry. AddHealthcareFragment doesn't send it as a CategoryID.
            allCategories.setCategoryID("100");
            allCategories.setCategoryName("All");
            allCategories.setCategoryName_Arabic("\u0627\u0644\u062c\u0645\u064a\u0639");
            loaded.add(allCategories);
            // Each element is parsed by Categories.parseCategories. For example, five server
            // entries give six in loaded, with "All" at position 0.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Categories categories = new Categories();
                categories.parseCategories(j);
                loaded.add(categories);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Emptied and refilled rather than replaced, so the same static list object
                    // stays in use elsewhere.
                    categories_arr.clear();
                    categories_arr.addAll(loaded);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // After a successful load, the swipe gesture is disabled and the list is not
                    // reloaded from here.
                    mSwipeRefreshLayout.setEnabled(false);
                    adapter = new CategoriesListAdapter(activity, categories_arr);
                    categories_lv.setAdapter(adapter);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Dropping the cached text means the next getCategories call fetches from the server
            // again.
            activity.prefsEditor.remove("categories").commit();
            activity.stopRefreshing(mSwipeRefreshLayout);
        }
    }

    private void setupSearchView() {
        // Keeps the text box expanded instead of collapsing it to an icon; this fragment receives
        // the query callbacks.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search");
        searchView.requestFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default behaviour; filtering happens on each text
        // change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query restores the full list and drops the earlier matches.
        if (TextUtils.isEmpty(newText)) {
            categories_lv.clearTextFilter();
            adapter = new CategoriesListAdapter(activity, categories_arr);
            categories_lv.setAdapter(adapter);
            categories_temp_arr.clear();
            adapter.notifyDataSetChanged();
        } else {
            categories_temp_arr.clear();
            categories_lv.setFilterText(newText);
            // Whitespace-only text skips matching and shows the full list, as the else branch
            // below does.
            if (newText.trim().length() > 0) {
                adapter = new CategoriesListAdapter(activity, categories_temp_arr);
                categories_lv.setAdapter(adapter);
                // Case-sensitive substring match on the name in the current language. For example,
                // "Den" matches "Dentistry" but "den" does not. The adapter is rebuilt after each
                // match, so the last one built holds all matches, and the "All" entry can match as
                // well.
                for (int i = 0; i < categories_arr.size(); i++) {
                    if (Global.language.equalsIgnoreCase(Global.arabic)) {
                        if (categories_arr.get(i).getCategoryName_Arabic().contains(newText)) {
                            categories_temp_arr.add(categories_arr.get(i));
                            adapter = new CategoriesListAdapter(activity, categories_temp_arr);
                            categories_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (categories_arr.get(i).getCategoryName().contains(newText)) {
                            categories_temp_arr.add(categories_arr.get(i));
                            adapter = new CategoriesListAdapter(activity, categories_temp_arr);
                            categories_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                adapter = new CategoriesListAdapter(activity, categories_arr);
                categories_lv.setAdapter(adapter);
                categories_temp_arr.clear();
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return true;
    }
}
