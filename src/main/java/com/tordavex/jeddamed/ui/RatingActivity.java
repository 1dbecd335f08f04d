/*
 * Collects six star ratings and submits them for either a doctor or a medical facility, chosen by
 * the integer extra witch and identified by the string extra id. Each RatingBar listener copies
 * its value into a float field, and the toolbar's ok item sends those fields through rateDoctor or
 * rateHealthCare. Both methods post form pairs from a background thread with ServerCall.postData
 * and turn the XML reply into JSON. They then return to the UI thread, dismiss the shared progress
 * dialog and show the server's message. On success they copy the ratings into the static model of
 * the matching details screen, raise its rating count and reopen that screen.
 */
package com.tordavex.jeddamed.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.Messages;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.healthcare_details.HealthCareDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class RatingActivity extends Activity {
    Toolbar toolbar;
    int height, width;

    RatingBar cleanness_of_the_facility;
    RatingBar staff_well_organized;
    RatingBar staff_treatment;
    RatingBar main_health_care_provider_treatment;
    RatingBar overall_services_satisfaction;
    RatingBar recommended_to_others;

    /**
     * Each field holds the last value reported by its RatingBar and starts at 0, so a bar the user
     * never touches is sent as "0.0". String.valueOf turns 3.5f into "3.5" and 4f into "4.0".
     */
    float clean=0, staffOrg=0, staffTreat=0, provider=0, overall=0, recommended =0;

    /**
     * 0 selects the doctor path and any other value selects the facility path. getIntExtra makes
     * it 0 when the extra is absent.
     */
    int witch;
    String id;
    /**
     * Both submit methods and onDestroy use this field, and each submit replaces it with a new
     * dialog.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        Intent intent = getIntent();
        // The starting intent must carry extras, because getExtras() is dereferenced directly. A
        // missing id key leaves id null, and it is then sent as DoctorID or FacilityID.
        witch = intent.getIntExtra("witch", 0);
        id = intent.getExtras().getString("id");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rating);

        // The rate_activity menu supplies the ok item that triggers submission.
        toolbar.inflateMenu(R.menu.rate_activity);
        toolbar.setTitleTextColor(getResources().getColor(R.color.whiteColor));

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onBackPressed();
            }
        });
        // Every menu item returns true, which marks the click as handled, but only R.id.ok does
        // any work.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ok:
                        // For example, witch 0 calls rateDoctor, while 1 or -1 both call
                        // rateHealthCare.
                        if(witch == 0) // doctor
                        {
                            rateDoctor();
                        } else { // health care
                            rateHealthCare();
                        }

                        break;
                }
                return true;
            }
        });

        cleanness_of_the_facility = (RatingBar) findViewById(R.id.cleanness_of_the_facility);
        // fromUser is ignored, so a programmatic change is stored just like a user drag, and the
        // field always holds the bar's latest rating.
        cleanness_of_the_facility.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                clean=rating;
            }
        });


        staff_well_organized = (RatingBar) findViewById(R.id.staff_well_organized);
        staff_well_organized.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                staffOrg = rating;
            }
        });


        staff_treatment = (RatingBar) findViewById(R.id.staff_treatment);
        staff_treatment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                staffTreat = rating;
            }
        });


        main_health_care_provider_treatment = (RatingBar) findViewById(R.id.main_health_care_provider_treatment);
        main_health_care_provider_treatment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                provider= rating;
            }
        });


        overall_services_satisfaction = (RatingBar) findViewById(R.id.overall_services_satisfaction);
        overall_services_satisfaction.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                overall = rating;
            }
        });


        recommended_to_others = (RatingBar) findViewById(R.id.recommended_to_others);
        recommended_to_others.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                recommended = rating;
            }
        });
    }

    /**
     * Sends the six fields under the doctor keys. The key a field goes under is not the same as in
     * rateHealthCare: staffTreat is DoctorDiagnosisRating here but DoctorDealingRating there. The
     * success branch writes each field to the setter with the same name as its key, so the params
     * list and that setter block must be changed together.
     */
    public void rateDoctor()
    {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Credentials are read from static fields on JeddaMED at submit time and sent with every
        // rating request.
        params.add(new BasicNameValuePair("UserName", JeddaMED.username));
        params.add(new BasicNameValuePair("password", JeddaMED.password));
        params.add(new BasicNameValuePair("DoctorID", id));
        params.add(new BasicNameValuePair("ReceptionRating", String.valueOf(clean)));
        params.add(new BasicNameValuePair("DoctorDiagnosisRating", String.valueOf(staffTreat)));
        params.add(new BasicNameValuePair("DoctorDealingRating", String.valueOf(provider)));
        params.add(new BasicNameValuePair("NurseDealingRating", String.valueOf(overall)));
        params.add(new BasicNameValuePair("AppointmentsRating", String.valueOf(staffOrg)));
        params.add(new BasicNameValuePair("CleanlinessRating", String.valueOf(recommended)));

        // The final true makes the dialog indeterminate. It stays up until the UI-thread callback
        // dismisses it or onDestroy runs.
        progress= ProgressDialog.show(RatingActivity.this, "Rate Doctor", "Please Wait ...", true);

        // The request runs on a new thread because Android does not allow network calls on the
        // main thread. params is final so that the anonymous Runnable can capture it.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint is link_domain followed by link_rate_doctor, both string resources.
                final String rating_string = ServerCall.postData(getString(R.string.link_domain) + getString(R.string.link_rate_doctor), params);

                Log.v("rating_doctor_xml", String.valueOf(rating_string));
                // The object starts empty, so a null or unparsable reply still reaches the UI code
                // and falls into the final "ERROR" branch.
                JSONObject jsonObject = new JSONObject();

                if (rating_string != null) {
                    try {
                        // XML.toJSONObject turns the root element into a key. A reply rooted at
                        // <Ok> with a child <Desc> becomes {"Ok":{"Desc":...}}, which the UI
                        // branch reads below.
                        jsonObject = XML.toJSONObject(rating_string);

                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }

                Log.v("rating_doctor_json", jsonObject.toString());
                // A final copy is needed so the inner Runnable can capture the result.
                final JSONObject finalJsonObject = jsonObject;

                // Dialogs and views may only be touched on the UI thread, so all result handling
                // is posted there.
                RatingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        // Ok and Error are looked for only at the top level. A reply with neither,
                        // or the empty object left by a failed call, shows the literal "ERROR".
                        if (finalJsonObject.has("Ok")) {
                            try {

                                Messages.showMessage(RatingActivity.this, finalJsonObject.getJSONObject("Ok").getString("Desc"));

                                // The static current_doctor model is updated locally with the
                                // submitted values and its rating count is raised by one. This
                                // lets the details screen show the new ratings without another
                                // request.
                                DoctorDetailsActivity.current_doctor.setReceptionRating(String.valueOf(clean));
                                DoctorDetailsActivity.current_doctor.setDoctorDiagnosisRating(String.valueOf(staffTreat));
                                DoctorDetailsActivity.current_doctor.setDoctorDealingRating(String.valueOf(provider));
                                DoctorDetailsActivity.current_doctor.setNurseDealingRating(String.valueOf(overall));
                                DoctorDetailsActivity.current_doctor.setAppointmentsRating(String.valueOf(staffOrg));
                                DoctorDetailsActivity.current_doctor.setCleanlinessRating(String.valueOf(recommended));
                                DoctorDetailsActivity.current_doctor.setNoOfCustomerRates(DoctorDetailsActivity.current_doctor.getNoOfCustomerRates() + 1);

                                // finish() closes this screen, and a new DoctorDetailsActivity is
                                // started, which reads the updated current_doctor.
                                finish();
                                Intent intent= new Intent(RatingActivity.this, DoctorDetailsActivity.class);
                                startActivity(intent);

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        } else if (finalJsonObject.has("Error")) {
                            try {
                                // The server's ErrorDesc text is shown, and the screen stays open
                                // with the ratings kept so the user can try again.
                                Messages.showMessage(RatingActivity.this, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        } else {
                            Messages.showMessage(RatingActivity.this, "ERROR");

                        }
                    }
                });
            }
        });
        t.start();
    }


    /**
     * Follows the same flow as rateDoctor, but against link_rate_medical_facility and with
     * FacilityID. Each field goes under a different key here, and the success branch applies that
     * same mapping to HealthCareDetailsActivity.medicalFacilities.
     */
    public void rateHealthCare()
    {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserName", JeddaMED.username));
        params.add(new BasicNameValuePair("password", JeddaMED.password));
        params.add(new BasicNameValuePair("FacilityID", id));
        params.add(new BasicNameValuePair("ReceptionRating", String.valueOf(clean)));
        params.add(new BasicNameValuePair("AppointmentsRating", String.valueOf(staffOrg)));
        params.add(new BasicNameValuePair("DoctorDealingRating", String.valueOf(staffTreat)));
        params.add(new BasicNameValuePair("NurseDealingRating", String.valueOf(provider)));
        params.add(new BasicNameValuePair("CleanlinessRating", String.valueOf(overall)));
        params.add(new BasicNameValuePair("DoctorDiagnosisRating", String.valueOf(recommended)));

        progress= ProgressDialog.show(RatingActivity.this, "Rate Health Care", "Please Wait ...", true);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String rating_string = ServerCall.postData(getString(R.string.link_domain) + getString(R.string.link_rate_medical_facility), params);

                Log.v("rating_doctor_xml", String.valueOf(rating_string));
                JSONObject jsonObject = new JSONObject();

                if (rating_string != null) {
                    try {
                        jsonObject = XML.toJSONObject(rating_string);

                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }

                Log.v("rating_doctor_json", jsonObject.toString());
                final JSONObject finalJsonObject = jsonObject;

                RatingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        if (finalJsonObject.has("Ok")) {
                            try {

                                Messages.showMessage(RatingActivity.this, finalJsonObject.getJSONObject("Ok").getString("Desc"));

                                HealthCareDetailsActivity.medicalFacilities.setReceptionRating(String.valueOf(clean));
                                HealthCareDetailsActivity.medicalFacilities.setAppointmentsRating(String.valueOf(staffOrg));
                                HealthCareDetailsActivity.medicalFacilities.setDoctorDealingRating(String.valueOf(staffTreat));
                                HealthCareDetailsActivity.medicalFacilities.setNurseDealingRating(String.valueOf(provider));
                                HealthCareDetailsActivity.medicalFacilities.setCleanlinessRating(String.valueOf(overall));
                                HealthCareDetailsActivity.medicalFacilities.setDoctorDiagnosisRating(String.valueOf(recommended));
                                // The count is stored as text, so it is trimmed, parsed,
                                // incremented and turned back into a string; for example " 7 "
                                // becomes "8". It must hold a decimal integer, or Integer.parseInt
                                // throws NumberFormatException.
                                String no = HealthCareDetailsActivity.medicalFacilities.getNoOfCustomerRates().trim();
                                HealthCareDetailsActivity.medicalFacilities.setNoOfCustomerRates(""+(Integer.parseInt(no)+1));

                                // The screen closes and HealthCareDetailsActivity is started
                                // again, which reads the updated medicalFacilities model.
                                finish();
                                Intent intent= new Intent(RatingActivity.this, HealthCareDetailsActivity.class);
                                startActivity(intent);

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        } else if (finalJsonObject.has("Error")) {
                            try {
                                Messages.showMessage(RatingActivity.this, finalJsonObject.getJSONObject("Error").getString("ErrorDesc"));

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        } else {
                            Messages.showMessage(RatingActivity.this, "ERROR");

                        }
                    }
                });
            }
        });
        t.start();
    }

    // A rating still being sent when the screen goes away must not leave its dialog on a closed
    // window; dismissing it again when the reply comes does nothing.
    @Override
    protected void onDestroy() {
        if (progress != null)
            progress.dismiss();
        super.onDestroy();
    }
}
