/*
 * Collects a new doctor's details in a form and posts them to the server. onCreateView fills four
 * spinners from shared lists held in JeddaMED and SpecialtiesFragment, then wires the name field,
 * the keyboard-hiding touch listeners and the submit button. Submitting runs addDoctor, which
 * reads and trims every field and stops with a message at the first empty one; otherwise it hides
 * the keyboard and calls addDoctorService. That method shows a progress dialog and posts the form
 * on a background thread, turning the XML reply into JSON. Back on the UI thread it reports the
 * result and, on success, asks the activity to draw the specialties fragment.
 */
package com.tordavex.jeddamed.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AddDoctorFragment extends Fragment {

	/**
	 * Set in onCreateView, and used later by the listeners, the background thread and the
	 * UI-thread callback.
	 */
	MainActivity activity;

	MaterialEditText name_et;
	MaterialEditText arabic_name_et;
	MaterialEditText email_et;
	MaterialEditText tel_et;
	MaterialEditText mobile_et;
	MaterialEditText website_et;
	MaterialEditText address_et;
	MaterialEditText arabic_address_et;
	MaterialEditText qualification_et;
	Spinner country_sp;
	Spinner city_sp;
	Spinner nationality_sp;
	Spinner specialty_sp;
	Switch rating_switch;
	Button submit;

	ProgressDialog progress;
	
	/**
	 * Screen size in pixels, read from the display metrics in onCreateView.
	 */
	int height, width;

	/**
	 * Trimmed form values captured by addDoctor and then read by addDoctorService when it builds
	 * the request parameters.
	 */
	String name_st;
	String arabic_name_st;
	String email_st;
	String tel_st;
	String mobile_st;
	String website_st;
	String address_st;
	String arabic_address_st;
	String qualification_st;
	/**
	 * IDs looked up from the lists behind the spinners. When a spinner has no selection, its ID
	 * keeps whatever value it had before, which is null on the first submit.
	 */
	String country_id;
	String city_id;
	String nationality_id;
	String specialty_id;
	/**
	 * The switch state as "true" or "false", sent as ShowRating.
	 */
	String rating_st;

	/**
	 * Sized from the shared lists when the fragment object is created, then filled by index in
	 * onCreateView. The lists must not grow between those two points, or the fill loops run past
	 * the end of these arrays.
	 */
	String[] country_arr = new String[JeddaMED.countries.size()];
	String[] city_arr = new String[JeddaMED.cities.size()];
	String[] nationality_arr = new String[JeddaMED.nationalities.size()];
	String[] specialty_arr = new String[SpecialtiesFragment.specialties_arr.size()];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast means this fragment only works when hosted by MainActivity; any other host
		// throws ClassCastException here.
		activity = (MainActivity) getActivity();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		View view = inflater.inflate(R.layout.view_add_doctor, container, false);

		// Run on the root so that every non-EditText view in the form hides the keyboard when it
		// is touched.
		setupUI(view);
		
		// Names are copied in list order, so array index i matches list index i. addDoctor relies
		// on this to map a spinner position back to an ID.
		for (int i = 0; i < JeddaMED.countries.size(); i++) {
			country_arr[i] = JeddaMED.countries.get(i).getCountryName();
		}

		for (int i = 0; i < JeddaMED.cities.size(); i++) {
			city_arr[i] = JeddaMED.cities.get(i).getCityName();
		}

		for (int i = 0; i < JeddaMED.nationalities.size(); i++) {
			nationality_arr[i] = JeddaMED.nationalities.get(i).getNationalityName();
		}

		for (int i = 0; i < SpecialtiesFragment.specialties_arr.size(); i++) {
			specialty_arr[i] = SpecialtiesFragment.specialties_arr.get(i).getSpecialtyName();
		}

		name_et = (MaterialEditText) view.findViewById(R.id.name_et);
		// Forces the soft keyboard open whenever the name field gains focus.
		name_et.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(name_et, InputMethodManager.SHOW_FORCED);
			    }
			}
		});
		arabic_name_et = (MaterialEditText) view.findViewById(R.id.arabic_name_et);
		email_et = (MaterialEditText) view.findViewById(R.id.email_et);
		tel_et = (MaterialEditText) view.findViewById(R.id.tel_et);
		mobile_et = (MaterialEditText) view.findViewById(R.id.mobile_et);
		website_et = (MaterialEditText) view.findViewById(R.id.website_et);
		address_et = (MaterialEditText) view.findViewById(R.id.address_et);
		arabic_address_et = (MaterialEditText) view.findViewById(R.id.arabic_address_et);
		qualification_et = (MaterialEditText) view.findViewById(R.id.qualification_et);

		country_sp = (Spinner) view.findViewById(R.id.country_sp);
		// Each spinner shows the name array built above, with row_spn for the closed view and
		// row_spn_dropdown for the open list.
		ArrayAdapter<String> country_adapter = new ArrayAdapter<String>(activity, R.layout.row_spn, country_arr);
		country_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		// A spinner gets no adapter for a list that didn't load, and shows nothing.
		if (country_adapter.getCount() > 0)
			country_sp.setAdapter(country_adapter);

		city_sp = (Spinner) view.findViewById(R.id.city_sp);
		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(activity, R.layout.row_spn, city_arr);
		city_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		if (city_adapter.getCount() > 0)
			city_sp.setAdapter(city_adapter);
		
		nationality_sp = (Spinner) view.findViewById(R.id.nationality_sp);
		ArrayAdapter<String> nationality_adapter = new ArrayAdapter<String>(activity, R.layout.row_spn, nationality_arr);
		nationality_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		if (nationality_adapter.getCount() > 0)
			nationality_sp.setAdapter(nationality_adapter);
		
		specialty_sp = (Spinner) view.findViewById(R.id.specialty_sp);
		ArrayAdapter<String> specialty_adapter = new ArrayAdapter<String>(activity, R.layout.row_spn, specialty_arr);
		specialty_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		if (specialty_adapter.getCount() > 0) {
			specialty_sp.setAdapter(specialty_adapter);
		}
		
		rating_switch = (Switch) view.findViewById(R.id.rating_switch);
		
		submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addDoctor();
			}
		});
		
		name_et.requestFocus();
		
		return view;
	}
	
	/**
	 * Checks run top to bottom and only the first empty field is reported. For example, with the
	 * name filled and the Arabic name empty, the message asks for the Arabic name and nothing is
	 * sent. Whitespace-only input counts as empty because of the trim.
	 */
	public void addDoctor() {
		
		name_st = name_et.getText().toString().trim();
		arabic_name_st = arabic_name_et.getText().toString().trim();
		email_st = email_et.getText().toString().trim();
		tel_st = tel_et.getText().toString().trim();
		mobile_st = mobile_et.getText().toString().trim();
		website_st = website_et.getText().toString().trim();
		address_st = address_et.getText().toString().trim();
		arabic_address_st = arabic_address_et.getText().toString().trim();
		qualification_st = qualification_et.getText().toString().trim();
		// Positions index the same lists the spinners were built from; see the loops in
		// onCreateView. A list that didn't load leaves its spinner with no selection, and no ID
		// is sent.
		if (country_sp.getSelectedItemPosition() >= 0)
			country_id = JeddaMED.countries.get(country_sp.getSelectedItemPosition()).getCountryID();
		if (city_sp.getSelectedItemPosition() >= 0)
			city_id = JeddaMED.cities.get(city_sp.getSelectedItemPosition()).getCityID();
		if (nationality_sp.getSelectedItemPosition() >= 0)
			nationality_id = JeddaMED.nationalities.get(nationality_sp.getSelectedItemPosition()).getNationalityID();
		if (specialty_sp.getSelectedItemPosition() >= 0)
			specialty_id = SpecialtiesFragment.specialties_arr.get(specialty_sp.getSelectedItemPosition()).getSpecialtyID();
		rating_st = String.valueOf(rating_switch.isChecked());
		
		if (name_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter name");
			
		} else if (arabic_name_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter arabic name");
			
		} else if (email_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter email");
			
		} else if (tel_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter telephone");
			
		} else if (mobile_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter mobile no.");
			
		} else if (website_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter website");
			
		} else if (address_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter address");
			
		} else if (arabic_address_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter arabic address");
			
		} else if (qualification_st.length() == 0) {
			
			Messages.showMessage(activity, "Please enter qualification");
			
		} else {
			
			// The keyboard is closed before addDoctorService puts up its progress dialog.
			hideSoftKeyboard();

			addDoctorService();
		}
	}
	
	/**
	 * The token of name_et identifies the fragment's window, which is all the input manager needs
	 * to close the keyboard there.
	 */
	public void hideSoftKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		inputMethodManager.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
	}
	
	/**
	 * Recursive. Each view that isn't an EditText gets a touch listener that hides the keyboard,
	 * and each ViewGroup passes every child back in, so views nested several layouts deep are
	 * still covered. EditText views are skipped, so tapping a field does not close the keyboard.
	 */
	public void setupUI(View view) {
	    //Set up touch listener for non-text box views to hide keyboard.
	    if (!(view instanceof EditText)) {
	        view.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	hideSoftKeyboard();
	                // Returning false leaves the touch unconsumed, so buttons, spinners and
	                // switches still get their normal handling.
	                return false;
	            }
	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}

	public void addDoctorService() {

		// Built on the UI thread from the fields addDoctor just captured. It is final so the
		// background Runnable can read it.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Name", name_st));
		params.add(new BasicNameValuePair("Name_Arabic", arabic_name_st));
		params.add(new BasicNameValuePair("Email", email_st));
		params.add(new BasicNameValuePair("Qualification", qualification_st));
		params.add(new BasicNameValuePair("Address", address_st));
		params.add(new BasicNameValuePair("Address_Arabic", arabic_address_st));
		params.add(new BasicNameValuePair("Tel", tel_st));
		params.add(new BasicNameValuePair("Mobile", mobile_st));
		params.add(new BasicNameValuePair("NationalityID", nationality_id));
		params.add(new BasicNameValuePair("CountryID", country_id));
		params.add(new BasicNameValuePair("CityID", city_id));
		params.add(new BasicNameValuePair("SpecialtyID", specialty_id));
		// SubSpecialtyID is always sent as "0", since the form has no field for it.
		params.add(new BasicNameValuePair("SubSpecialtyID", "0"));
		params.add(new BasicNameValuePair("Website", website_st));
		params.add(new BasicNameValuePair("ShowRating", rating_st));
		
		// Indeterminate dialog. It is dismissed only in the UI-thread block below, which runs once
		// the post returns, even for a null or unparsable reply.
		progress = ProgressDialog.show(activity, "Add Doctor", "Please Wait ...", true);

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// The network call runs here, off the UI thread. Its URL is the domain string
				// resource followed by the add-doctor path resource.
				String add_doctor_string = ServerCall.postData(activity.getString(R.string.link_domain) + activity.getString(R.string.link_add_doctor), params);
				Log.v("add_doctor_xml", String.valueOf(add_doctor_string));
				
				// Starts empty, so a null or unparsable reply falls through to the generic "ERROR"
				// message.
				JSONObject jsonObject = new JSONObject();
				if (add_doctor_string != null) {
					try {
						// XML.toJSONObject turns each element into a key. A reply whose root is Ok
						// with a Desc child becomes {"Ok":{"Desc":...}}, which is the shape read
						// below.
						jsonObject = XML.toJSONObject(add_doctor_string);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.v("sending_email_json", jsonObject.toString());

				// Copied to a final local because jsonObject is reassigned above, and an anonymous
				// class can only capture final or effectively final variables.
				final JSONObject finalJsonObject = jsonObject;
				// Dismissing the dialog, showing messages and switching fragments all touch views,
				// so they must run on the main thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						progress.dismiss();
						
						// Ok is checked before Error, so a reply containing both counts as
						// success. Only success moves on to the specialties fragment; an Error
						// reply leaves the form and its values in place for another try.
						if (finalJsonObject.has("Ok")) {
							try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("Desc"));
								activity.drawSpecialtiesFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (finalJsonObject.has("Error")) {
							try {
								Messages.showMessage(activity, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Messages.showMessage(activity, "ERROR");
						}
					}
				});
			}
		});
		t.start();
	}

}
