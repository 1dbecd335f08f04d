/*
 * Shows a doctor's six stored ratings as rating bars, plus a count of customer ratings, in a
 * layout the view inflates into itself. The constructor keeps the activity and the Doctors record,
 * inflates the layout, looks up the bars and the count text, then calls setViewData. setViewData
 * reads the record's rating strings and pushes each one into its bar, and it can be called again
 * later to refresh from the same record.
 */
package com.tordavex.jeddamed.doctor_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Doctors;

public class DoctorRatingView extends LinearLayout {

	DoctorDetailsActivity activity;
	Doctors doctors;

	LayoutInflater inflater;

	RatingBar cleanness_of_the_facility;
	RatingBar staff_well_organized;
	RatingBar staff_treatment;
	RatingBar main_health_care_provider_treatment;
	RatingBar overall_services_satisfaction;
	RatingBar recommended_to_others;
	
	TextView no_of_customer_rates;

	public DoctorRatingView(DoctorDetailsActivity _activity, Doctors _doctors) {
		super(_activity);

		activity = _activity;
		doctors = _doctors;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as the root with attachToRoot true makes the layout's views children of
		// this LinearLayout, which is why the findViewById calls below can find them.
		inflater.inflate(R.layout.view_doctor_rating, this, true);
		
		cleanness_of_the_facility = (RatingBar) findViewById(R.id.cleanness_of_the_facility);
		staff_well_organized = (RatingBar) findViewById(R.id.staff_well_organized);
		staff_treatment = (RatingBar) findViewById(R.id.staff_treatment);
		main_health_care_provider_treatment = (RatingBar) findViewById(R.id.main_health_care_provider_treatment);
		overall_services_satisfaction = (RatingBar) findViewById(R.id.overall_services_satisfaction);
		recommended_to_others = (RatingBar) findViewById(R.id.recommended_to_others);
		
		no_of_customer_rates = (TextView) findViewById(R.id.no_of_customer_rates);

		setViewData();
	}
	
	/**
	 * Each rating arrives as a string, and a bar is set only when the text isn't the literal
	 * "null", so a missing rating leaves that bar at its layout default. The trimmed text goes
	 * through Float.parseFloat, so "3.5 " gives 3.5f, while non-numeric text throws
	 * NumberFormatException out of this method and out of the constructor that calls it.
	 */
	public void setViewData() {
		if (doctors.getReceptionRating().trim() != null && !doctors.getReceptionRating().equals(null) && !doctors.getReceptionRating().equals("null")) {
			cleanness_of_the_facility.setRating(Float.parseFloat(doctors.getReceptionRating().trim()));
		}
		if (doctors.getDoctorDiagnosisRating().trim() != null && !doctors.getDoctorDiagnosisRating().equals(null) && !doctors.getDoctorDiagnosisRating().equals("null")) {
			staff_treatment.setRating(Float.parseFloat(doctors.getDoctorDiagnosisRating().trim()));
		}
		if (doctors.getDoctorDealingRating().trim() != null && !doctors.getDoctorDealingRating().equals(null) && !doctors.getDoctorDealingRating().equals("null")) {
			main_health_care_provider_treatment.setRating(Float.parseFloat(doctors.getDoctorDealingRating().trim()));
		}
		if (doctors.getNurseDealingRating().trim() != null && !doctors.getNurseDealingRating().equals(null) && !doctors.getNurseDealingRating().equals("null")) {
			overall_services_satisfaction.setRating(Float.parseFloat(doctors.getNurseDealingRating().trim()));
		}
		if (doctors.getAppointmentsRating().trim() != null && !doctors.getAppointmentsRating().equals(null) && !doctors.getAppointmentsRating().equals("null")) {
			staff_well_organized.setRating(Float.parseFloat(doctors.getAppointmentsRating().trim()));
		}
		if (doctors.getCleanlinessRating().trim() != null && !doctors.getCleanlinessRating().equals(null) && !doctors.getCleanlinessRating().equals("null")) {
			recommended_to_others.setRating(Float.parseFloat(doctors.getCleanlinessRating().trim()));
		}
		
		// Concatenating with "" turns whatever getNoOfCustomerRates returns into a String, so
		// setText(CharSequence) is used rather than the setText(int) overload, which reads its
		// argument as a resource ID.
		no_of_customer_rates.setText("" + doctors.getNoOfCustomerRates());
	}

}
