/*
 * Shows the splash layout and, while it is on screen, handles the host activity's toolbar menu:
 * login or logout, sign-up and a language toggle. Login state lives in the static
 * JeddaMED.loged_in flag, and saved credentials live in the app-name SharedPreferences. Logout
 * clears both, while login is handed to a NormalLoginView shown inside a MaterialDialog.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.NormalLoginView;

public class HomeFragment extends Fragment {
	MainControl mainControl;
	MainActivity activity;
	public SharedPreferences myPrefs;
	public SharedPreferences.Editor prefsEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.activity_splash, container, false);
		mainControl = new MainControl(activity);
		myPrefs = this.getActivity().getSharedPreferences(getString(R.string.app_name), activity.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		// The toolbar belongs to the activity and holds a single listener, so this replaces
		// whatever another fragment set. Menu taps act on this fragment's state until some other
		// fragment installs its own listener.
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
										// Both credential keys are overwritten with null, so later
										// reads of "username" or "password" find no stored value.
										// The flag and the menu title are then reset, so the next
										// tap on the same item opens the login dialog instead.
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
						// The dialog is built before being shown so that the view can be given a
						// reference to the dialog it sits in.
						dialog_view.setMaterialDialog(dialog_in);
						dialog_in.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								// The toolbar's window token is used here, since the dialog's own
								// window is going away when this runs.
								imm.hideSoftInputFromWindow(activity.toolbar.getWindowToken(), 0);
							}
						});
						dialog_in.show();
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The forced keyboard request comes after show(), so the keyboard is up
						// when the dialog appears; the matching hide is in the dismiss listener
						// above.
						imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
					}
					break;
				case R.id.sign_up:
					activity.drawNormalRegistrationFragment();
					break;
				case R.id.lang:
					// Only a case-insensitive match with Global.arabic switches to English; any
					// other current value switches to Arabic.
					if (Global.language.equalsIgnoreCase(Global.arabic)) {
						mainControl.changeLang(Global.english);
					} else {
						mainControl.changeLang(Global.arabic);
					}
					break;
				default:
					break;
				}
				// True is returned for every item, unknown ids included, so each click is reported
				// as handled.
				return true;
			}
		});
		return view;
	}
}
