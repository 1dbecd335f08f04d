/*
 * Shows the first details tab: the category, country, region and short description of one medical
 * facility, in English or Arabic. The constructor inflates the layout into itself, binds the four
 * text views, then calls setViewData. setViewData resolves the facility's country and city IDs
 * against the app-wide lists in JeddaMED through getCountry and getRegion.
 */
package com.tordavex.jeddamed.healthcare_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;
import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;

public class HealthCareDescriptionView extends LinearLayout {
	HealthCareDetailsActivity activity;
	LayoutInflater inflater;
	TextView Category, Country, Region, Description;
	MedicalFacilities medicalFacilities;

	public HealthCareDescriptionView(HealthCareDetailsActivity activityContext,
			MedicalFacilities obtainedMedicalFacilities) {
		super(activityContext);
		activity = activityContext;
		this.medicalFacilities = obtainedMedicalFacilities;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_healthcare_description, this, true);

		Category = (TextView) findViewById(R.id.Category);
		Country = (TextView) findViewById(R.id.Country);
		Region = (TextView) findViewById(R.id.Region);
		Description = (TextView) findViewById(R.id.Description);

		setViewData();
	}

	public void setViewData() {

		// Any language value other than Global.english (ignoring case) takes the Arabic branch.
		// The category comes from the static selection in CategoriesFragment, not from the
		// facility.
		if (Global.language.equalsIgnoreCase(Global.english)) {
			Category.setText(CategoriesFragment.selected_category
					.getCategoryName());
			Country.setText(getCountry(medicalFacilities.getCountryID())
					.getCountryName());
			Region.setText(getRegion(medicalFacilities.getCityID())
					.getCityName());
			Description.setText(medicalFacilities.getFacilityShortDesc());
		} else {
			Category.setText(CategoriesFragment.selected_category
					.getCategoryName_Arabic());
			Country.setText(getCountry(medicalFacilities.getCountryID())
					.getCountryName_Arabic());
			Region.setText(getRegion(medicalFacilities.getCityID())
					.getCityName_Arabic());
			Description.setText(medicalFacilities
					.getFacilityShortDesc_Arabic());
		}

	}

	/**
	 * Scans JeddaMED.countries in order, comparing trimmed IDs ignoring case, so " sa" matches
	 * "SA". The first match wins; with no match a new empty Countries is returned and its name
	 * getter feeds setText.
	 */
	public Countries getCountry(String countryID) {
		Countries country = new Countries();
		for (int i = 0; i < JeddaMED.countries.size(); i++) {
			if (JeddaMED.countries.get(i).getCountryID().trim()
					.equalsIgnoreCase(countryID.trim())) {
				country = JeddaMED.countries.get(i);
				break;
			}

		}
		return country;
	}

	/**
	 * Same scan over JeddaMED.cities, but the IDs are compared ignoring case without trimming;
	 * with no match a new empty Cities is returned.
	 */
	public Cities getRegion(String cityID) {
		Cities city = new Cities();
		for (int i = 0; i < JeddaMED.cities.size(); i++) {
			if (JeddaMED.cities.get(i).getCityID()
					.equalsIgnoreCase(cityID)) {
				city = JeddaMED.cities.get(i);
				break;
			}

		}
		return city;
	}

}
