/*
 * Third details tab: six star bars and a count of ratings for one facility. The constructor logs
 * the facility, inflates the rating layout into itself and binds the bars and the count view.
 * setViewData then copies each rating string from the facility into a bar. Each bar is fed by a
 * getter with a different name: reception fills cleanness_of_the_facility, appointments fills
 * staff_well_organized, doctor dealing fills staff_treatment, nurse dealing fills
 * main_health_care_provider_treatment, cleanliness fills overall_services_satisfaction, and doctor
 * diagnosis fills recommended_to_others.
 */
package com.tordavex.jeddamed.healthcare_details;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;

public class HealthCareRatingView extends LinearLayout {
	HealthCareDetailsActivity activity;
	LayoutInflater inflater;
	RatingBar cleanness_of_the_facility, staff_well_organized, staff_treatment,
			main_health_care_provider_treatment, overall_services_satisfaction,
			recommended_to_others;
	TextView no_of_customer_rates;

	MedicalFacilities medicalFacilities;

	public HealthCareRatingView(HealthCareDetailsActivity activityContext,
			MedicalFacilities obtainedMedicalFacilities) {
		super(activityContext);
		activity = activityContext;
		this.medicalFacilities = obtainedMedicalFacilities;
		// Writes the facility's toString to logcat under the tag "facility" each time the view is
		// built.
		Log.i("facility", medicalFacilities.toString());

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Each rating getter must return non-null text that is either a number or the literal "null",
	 * because it is trimmed before any check. The word "null" leaves the bar at its layout
	 * default. Otherwise the trimmed text is parsed, so " 3.5" sets 3.5 stars. Any other text
	 * makes Float.parseFloat throw NumberFormatException out of the constructor.
	 */
	public void setViewData() {

		if (medicalFacilities.getReceptionRating().trim() != null
				&& !medicalFacilities.getReceptionRating().equals(null)
				&& !medicalFacilities.getReceptionRating().equals("null"))
			cleanness_of_the_facility.setRating(Float
					.parseFloat(medicalFacilities.getReceptionRating().trim()));

		if (medicalFacilities.getAppointmentsRating().trim() != null
				&& !medicalFacilities.getAppointmentsRating().equals(null)
				&& !medicalFacilities.getAppointmentsRating().equals("null"))
			staff_well_organized.setRating(Float
					.parseFloat(medicalFacilities.getAppointmentsRating()
							.trim()));

		if (medicalFacilities.getDoctorDealingRating().trim() != null
				&& !medicalFacilities.getDoctorDealingRating().equals(null)
				&& !medicalFacilities.getDoctorDealingRating().equals("null"))
			staff_treatment.setRating(Float.parseFloat(medicalFacilities
					.getDoctorDealingRating().trim()));

		if (medicalFacilities.getNurseDealingRating().trim() != null
				&& !medicalFacilities.getNurseDealingRating().equals(null)
				&& !medicalFacilities.getNurseDealingRating().equals("null"))
			main_health_care_provider_treatment.setRating(Float
					.parseFloat(medicalFacilities.getNurseDealingRating()
							.trim()));

		if (medicalFacilities.getCleanlinessRating().trim() != null
				&& !medicalFacilities.getCleanlinessRating().equals(null)
				&& !medicalFacilities.getCleanlinessRating().equals("null"))
			overall_services_satisfaction.setRating(Float
					.parseFloat(medicalFacilities.getCleanlinessRating()
							.trim()));

		if (medicalFacilities.getDoctorDiagnosisRating().trim() != null
				&& !medicalFacilities.getDoctorDiagnosisRating().equals(null)
				&& !medicalFacilities.getDoctorDiagnosisRating().equals("null"))
			recommended_to_others.setRating(Float.parseFloat(medicalFacilities
					.getDoctorDiagnosisRating().trim()));

		// Unlike the ratings, the count is checked for a Java null before use. It is shown as text
		// without parsing, so any value other than "null" appears exactly as stored.
		if (medicalFacilities.getNoOfCustomerRates() != null
				&& !medicalFacilities.getNoOfCustomerRates().equals(null)
				&& !medicalFacilities.getNoOfCustomerRates().equals("null"))
			no_of_customer_rates.setText(medicalFacilities
					.getNoOfCustomerRates());

	}

}
