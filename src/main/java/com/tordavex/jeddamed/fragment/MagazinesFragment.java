/*
 * Shows magazine issues with a year filter, plus the same toolbar menu handling as HomeFragment.
 * getMagazines loads the issues JSON on a worker thread, preferring a copy cached under
 * "magazines" in the activity's preferences and fetching from the server only when none is cached.
 * parseMagazines fills magazines_arr, builds the year list with getYears, then installs the
 * spinner and list adapters on the UI thread. The year spinner swaps the adapter's issues_arr
 * between the full list and the subset returned by getMagazines4SelectedYear.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.MagazinesListAdapter;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.controls.NetworkUtil;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Issues;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.NormalLoginView;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazinesFragment extends Fragment {
	int height, width;
	MainControl mainControl;
	MainActivity activity;
	SwipeRefreshLayout mSwipeRefreshLayout;
	String magazines_string;
	ListView magazines_lv;
	/**
	 * Holds every parsed issue; filtering never changes it, so spinner position 0 can always
	 * restore the full list.
	 */
	ArrayList<Issues> magazines_arr = new ArrayList<Issues>();
	/**
	 * Holds the distinct years found in issue dates, sorted ascending; years_st_arr is built from
	 * it with an extra "All Years" entry at index 0.
	 */
	ArrayList<Integer> years_arr = new ArrayList<Integer>();
	public MagazinesListAdapter adapter;
	public SharedPreferences myPrefs;
	public SharedPreferences.Editor prefsEditor;
	Spinner years_sp;
	String[] years_st_arr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		mainControl = new MainControl(getActivity());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		View view = inflater.inflate(R.layout.view_magazines, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// place the refresh indicator below the action bar
		TypedValue typed_value = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typed_value.resourceId));
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red_500, R.color.blue_500, R.color.green_500);
		magazines_lv = (ListView) view.findViewById(R.id.list);
		boolean Connected = NetworkUtil.isConnected(activity);
		// Without a connection, only a toast is shown; even a cached response is not read on this
		// path.
		if (Connected) {
			getMagazines();
		} else {
			Toast.makeText(activity, this.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}

		years_sp = (Spinner) view.findViewById(R.id.years_sp);
		years_sp.setOnItemClickListener(new Spinner.OnItemClickListener() {

			@Override
			public boolean onItemClick(Spinner parent, View view, int position, long id) {
				// Position 0 is the "All Years" entry; any other position p holds years_st_arr[p].
				// For example, with years 2013 and 2015, position 2 filters on "2015".
				if (position == 0) {
					// adapter and the spinner's entries are both set in the same UI-thread
					// runnable in parseMagazines, so the spinner only has items to pick once
					// adapter exists.
					adapter.issues_arr = magazines_arr;
				} else {
					adapter.issues_arr = getMagazines4SelectedYear(years_st_arr[position]);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		myPrefs = this.getActivity().getSharedPreferences(getString(R.string.app_name), activity.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		// Setting this takes over the activity's single toolbar listener each time this fragment's
		// view is created.
		activity.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.log_in:
					if (JeddaMED.loged_in) {
						new MaterialDialog.Builder(activity).backgroundColor(Color.WHITE).title("Logout").titleColor(Color.BLACK).contentColor(Color.BLACK)
								.content("Are you sure you want to logout ?").positiveText("Ok").negativeText("Cancel").callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										prefsEditor.putString("username", null);
										prefsEditor.commit();
										prefsEditor.putString("password", null);
										prefsEditor.commit();
										JeddaMED.loged_in = false;
										activity.toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_in));
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
									}
								}).show();
					} else {
						final NormalLoginView dialog_view = new NormalLoginView(activity);
						MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
						dialog.titleColorRes(R.color.created_goal);
						dialog.customView(dialog_view, true);
						final MaterialDialog dialog_in = dialog.build();
						dialog_view.setMaterialDialog(dialog_in);
						dialog_in.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(activity.toolbar.getWindowToken(), 0);
							}
						});
						dialog_in.show();
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
					}
					break;
				case R.id.sign_up:
					activity.drawNormalRegistrationFragment();
					break;
				case R.id.lang:
					if (Global.language.equalsIgnoreCase(Global.arabic)) {
						mainControl.changeLang(Global.english);
					} else {
						mainControl.changeLang(Global.arabic);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		return view;
	}

	public void getMagazines() {
		// The indicator is switched off in parseMagazines, or here when nothing came back.
		mSwipeRefreshLayout.setRefreshing(true);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// A cached response always wins: once "magazines" is stored, the server is not
				// asked again until the key is removed, as parseMagazines does after a parse
				// failure.
				magazines_string = activity.myPrefs.getString("magazines", null);
				if (magazines_string == null) {
					magazines_string = ServerCall.GetLinkFromServer(MagazinesFragment.this.getString(R.string.link_domain)
							+ MagazinesFragment.this.getString(R.string.link_issues));
					// The raw response is cached before it is parsed; parseMagazines removes it
					// again if it is not valid JSON.
					activity.prefsEditor.putString("magazines", magazines_string);
					activity.prefsEditor.commit();
				}
				if (magazines_string != null) {
					Log.v("magazines_string", magazines_string);
					// parseMagazines runs on this worker thread and posts its own view changes to
					// the UI thread.
					parseMagazines(magazines_string);
				} else
					activity.stopRefreshing(mSwipeRefreshLayout);
			}
		});
		t.start();
	}

	public void parseMagazines(String magazines_st) {
		try {
			JSONObject jo = new JSONObject(magazines_st);
			// The response is expected to be an object whose "Issues" array holds one object per
			// issue; a missing key or wrong type throws JSONException and goes to the catch.
			JSONArray ja = jo.getJSONArray("Issues");
			magazines_arr.clear();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject j = ja.getJSONObject(i);
				Issues issues = new Issues(j);
				magazines_arr.add(issues);
			}
			// The list is reversed, so the server's last entry is shown first.
			Collections.reverse(magazines_arr);
			// getYears must run after magazines_arr is complete and before the runnable below
			// reads years_st_arr.
			getYears();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayAdapter<String> years_adapter = new ArrayAdapter<String>(activity, R.layout.row_spn, years_st_arr);
					years_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
					years_sp.setAdapter(years_adapter);
					mSwipeRefreshLayout.setRefreshing(false);
					// The layout is disabled after the first successful load, so it serves only as
					// a loading indicator and cannot be pulled to reload.
					mSwipeRefreshLayout.setEnabled(false);
					adapter = new MagazinesListAdapter(activity, magazines_arr);
					magazines_lv.setAdapter(adapter);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// A response that doesn't parse is not kept, so the next opening asks the server again.
			activity.prefsEditor.remove("magazines").commit();
			activity.stopRefreshing(mSwipeRefreshLayout);
		}
	}

	public void getYears() {
		for (int i = 0; i < magazines_arr.size(); i++) {
			// The year is the third "/"-separated part: "15/03/2014" gives a[2] = "2014" and year
			// 2014. A date with fewer than three parts or a non-numeric third part throws here,
			// and that exception is not a JSONException.
			String a[] = magazines_arr.get(i).getIssueDate().split("/");
			int year = Integer.parseInt(a[2]);
			// contains skips duplicates, so each year appears once; years_arr is not cleared here,
			// so years added by earlier calls remain.
			if (!years_arr.contains(year)) {
				years_arr.add(year);
			}
		}
		Collections.sort(years_arr);
		// The array has one slot more than there are years, for the "All Years" label, so entry i
		// holds years_arr[i - 1]. With years 2013 and 2015 the result is {"All Years", "2013",
		// "2015"}.
		years_st_arr = new String[years_arr.size() + 1];
		years_st_arr[0] = "All Years";
		for (int i = 1; i < years_st_arr.length; i++) {
			years_st_arr[i] = years_arr.get(i - 1).toString();
		}
	}

	public ArrayList<Issues> getMagazines4SelectedYear(String year) {
		ArrayList<Issues> year_magazines = new ArrayList<Issues>();
		for (int i = 0; i < magazines_arr.size(); i++) {
			// Matching is by substring of the whole date string, not by the parsed year, so "2014"
			// matches "15/03/2014". A new list is returned and magazines_arr is left untouched.
			if (magazines_arr.get(i).getIssueDate().contains(year)) {
				year_magazines.add(magazines_arr.get(i));
			}
		}
		return year_magazines;
	}
}
