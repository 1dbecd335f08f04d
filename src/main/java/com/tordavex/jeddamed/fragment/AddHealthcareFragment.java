/*
 * Collects the details of a new medical facility in a form and posts them to the server.
 * onCreateView fills three spinners from the shared country, city and category lists, binds the
 * text fields and wires the submit button to addHealthcare. addHealthcare copies the trimmed text
 * and the selected IDs into fields, checks them in order, and calls addHealthcareService only when
 * every check passes. addHealthcareService posts those values on a worker thread, converts the XML
 * reply to JSON and reports the outcome on the UI thread. The shared lists must be loaded before
 * the fragment object is created, because the name arrays are sized then.
 */
package com.tordavex.jeddamed.fragment;

import android.app.Activity;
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

public class AddHealthcareFragment extends Fragment {

    /**
     * Input fields; addHealthcare copies their trimmed text into the matching _st strings below.
     */
    MaterialEditText name_et, arabic_name_et, email_et, short_desc_et, arabic_short_desc_et, address_et, website_et, tel_et, mobile_et;
    /**
     * Snapshot of the form taken by addHealthcare; addHealthcareService reads only these, so it
     * relies on addHealthcare having run first.
     */
    String name_st, arabic_name_st, email_st, short_desc_st, arabic_short_desc_st, address_st, website_st, tel_st, mobile_st, rating_st;
    Spinner country_sp, city_sp, category_sp;

    MainActivity activity;
    Button submit;
    ProgressDialog progress;

    /**
     * Sized when the fragment object is constructed, so the copy loops in onCreateView expect the
     * shared lists to keep the same size until the view is created.
     */
    String[] country_arr = new String[JeddaMED.countries.size()];
    String[] city_arr = new String[JeddaMED.cities.size()];
    String[] category_arr = new String[CategoriesFragment.categories_arr.size()];
    int height, width;
    Switch rating_switch;
    /**
     * Null until a selection is read; when a spinner has no selection, the ID from an earlier
     * submit is kept and sent again.
     */
    String category_id;
    String country_id, city_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the host activity is MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Not attached to the container here; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.view_add_healthcare, container, false);
        // Gives every non-text view in the tree a touch listener that hides the keyboard.
        setupUI(view);
        int i;
        // Names are copied in list order, so adapter position i is element i of the shared list,
        // which addHealthcare relies on to map a position back to an ID.
        for (i = 0; i < JeddaMED.countries.size(); i++)
            country_arr[i] = JeddaMED.countries.get(i).getCountryName();

        for (i = 0; i < JeddaMED.cities.size(); i++)
            city_arr[i] = JeddaMED.cities.get(i).getCityName();

        for (i = 0; i < CategoriesFragment.categories_arr.size(); i++)
            category_arr[i] = CategoriesFragment.categories_arr.get(i).getCategoryName();

        name_et = (MaterialEditText) view.findViewById(R.id.name_et);
        name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opens the soft keyboard each time the name field gains focus, including the
                // requestFocus call at the end of onCreateView.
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
        short_desc_et = (MaterialEditText) view.findViewById(R.id.short_desc_et);
        arabic_short_desc_et = (MaterialEditText) view.findViewById(R.id.arabic_short_desc_et);

        country_sp = (Spinner) view.findViewById(R.id.country_sp);
        ArrayAdapter<String> country_adapter = new ArrayAdapter<>(activity, R.layout.row_spn, country_arr);
        country_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (country_adapter.getCount() > 0)
            country_sp.setAdapter(country_adapter);

        city_sp = (Spinner) view.findViewById(R.id.city_sp);
        ArrayAdapter<String> city_adapter = new ArrayAdapter<>(activity, R.layout.row_spn, city_arr);
        city_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (city_adapter.getCount() > 0)
            city_sp.setAdapter(city_adapter);

        category_sp = (Spinner) view.findViewById(R.id.category_sp);
        ArrayAdapter<String> category_adapter = new ArrayAdapter<>(activity, R.layout.row_spn, category_arr);
        category_adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (category_adapter.getCount() > 0)
            category_sp.setAdapter(category_adapter);

        rating_switch = (Switch) view.findViewById(R.id.rating_switch);

        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHealthcare();
            }
        });

        name_et.requestFocus();

        return view;
    }

    public void addHealthcare() {
        name_st = name_et.getText().toString().trim();
        arabic_name_st = arabic_name_et.getText().toString().trim();
        email_st = email_et.getText().toString().trim();
        tel_st = tel_et.getText().toString().trim();
        mobile_st = mobile_et.getText().toString().trim();
        website_st = website_et.getText().toString().trim();
        address_st = address_et.getText().toString().trim();
        short_desc_st = short_desc_et.getText().toString().trim();
        arabic_short_desc_st = arabic_short_desc_et.getText().toString().trim();

        // Spinner positions index straight into the shared lists that filled the adapters.
        // Category position 0 is the "All" entry with ID "100" that
        // CategoriesFragment.parseCategories puts first. A list that didn't load leaves its spinner
        // with no selection, and no ID is sent.
        if (country_sp.getSelectedItemPosition() >= 0)
            country_id = JeddaMED.countries.get(country_sp.getSelectedItemPosition()).getCountryID();
        if (city_sp.getSelectedItemPosition() >= 0)
            city_id = JeddaMED.cities.get(city_sp.getSelectedItemPosition()).getCityID();
        if (category_sp.getSelectedItemPosition() >= 0)
            category_id = CategoriesFragment.categories_arr.get(category_sp.getSelectedItemPosition()).getCategoryID();

        // Sent as the text "true" or "false" in the ShowRating parameter.
        rating_st = String.valueOf(rating_switch.isChecked());

        // Checks run top to bottom and only the first failure is shown. For example, with email
        // and telephone both empty, the message is "Please enter email" and nothing is posted.
        // Country and city are not checked.
        if (name_st.length() == 0)
            Messages.showMessage(activity, "Please enter name");
        else if (arabic_name_st.length() == 0)
            Messages.showMessage(activity, "Please enter arabic name");
        else if (email_st.length() == 0)
            Messages.showMessage(activity, "Please enter email");
        else if (tel_st.length() == 0)
            Messages.showMessage(activity, "Please enter telephone");
        else if (mobile_st.length() == 0)
            Messages.showMessage(activity, "Please enter mobile no.");
        else if (website_st.length() == 0)
            Messages.showMessage(activity, "Please enter website");
        else if (address_st.length() == 0)
            Messages.showMessage(activity, "Please enter address");
        else if (short_desc_st.length() == 0)
            Messages.showMessage(activity, "Please enter short description");
        else if (arabic_short_desc_st.length() == 0)
            Messages.showMessage(activity, "Please enter arabic short description");
        else if ("100".equals(category_id))
            Messages.showMessage(activity, "Please choose category");
        else {
            // The keyboard is closed before the progress dialog covers the form.
            hideSoftKeyboard();
            addHealthcareService();
        }
    }

    /**
     * Uses the name field's window token, so it closes the keyboard for the whole window whichever
     * field has focus, as long as the name field is attached.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
    }

    /**
     * Walks the view tree depth-first. Containers get the listener too, since a ViewGroup is not
     * an EditText. Text fields get none, so touching a field keeps the keyboard open.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false leaves the touch unconsumed, so buttons, spinners and the
                    // switch still react after the keyboard hides.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Keys are the server's form field names; values come from the snapshot taken in
     * addHealthcare.
     */
    public void addHealthcareService() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("FacilityName", name_st));
        params.add(new BasicNameValuePair("FacilityName_Arabic", arabic_name_st));
        params.add(new BasicNameValuePair("Email", email_st));
        params.add(new BasicNameValuePair("FacilityShortDesc", short_desc_st));
        params.add(new BasicNameValuePair("FacilityShortDesc_Arabic", arabic_short_desc_st));
        params.add(new BasicNameValuePair("Address", address_st));
        params.add(new BasicNameValuePair("Tel", tel_st));
        params.add(new BasicNameValuePair("Mobile", mobile_st));
        params.add(new BasicNameValuePair("CategoryID", category_id));
        params.add(new BasicNameValuePair("CountryID", country_id));
        params.add(new BasicNameValuePair("CityID", city_id));
        params.add(new BasicNameValuePair("Website", website_st));
        params.add(new BasicNameValuePair("ShowRating", rating_st));

        // Indeterminate dialog shown on the UI thread before the worker starts; the UI-thread
        // callback dismisses it before handling any reply.
        progress = ProgressDialog.show(activity, "Add Health Care", "Please Wait ...", true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, kept off the UI thread; the URL is the domain string
                // resource followed by the path string resource.
                String add_medical_facility_string = ServerCall.postData(activity.getString(R.string.link_domain) + activity.getString(R.string.link_add_medical_facility), params);
                // Starts empty, so a null reply or an XML conversion failure falls through to the
                // generic "ERROR" message.
                JSONObject jsonObject = new JSONObject();
                if (add_medical_facility_string != null) {
                    try {
                        // The root XML element becomes the top-level key, so a reply of Ok
                        // containing Desc turns into {"Ok":{"Desc":...}}.
                        jsonObject = XML.toJSONObject(add_medical_facility_string);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                Log.v("add_medical_json", jsonObject.toString());
                // Final copy so the UI-thread Runnable can capture it.
                final JSONObject finalJsonObject = jsonObject;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // An "Ok" reply shows its Desc and leaves the form. An "Error" reply shows
                        // its ErrorDesc and keeps the form filled in for another try.
                        if (finalJsonObject.has("Ok")) {
                            try {
                                Messages.showMessage(activity, finalJsonObject.getJSONObject("Ok").getString("Desc"));
                                // Reached only if Desc was read; a missing Desc throws
                                // JSONException first and skips the navigation.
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
