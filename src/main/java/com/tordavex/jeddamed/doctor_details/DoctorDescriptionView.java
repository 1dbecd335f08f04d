/*
 * Builds the description tab of the doctor details screen: it inflates its layout into itself and
 * fills specialty, qualifications, nationality, country and region text at construction time.
 * Nationality, country and region names come from linear scans by ID of the shared lists in
 * JeddaMED, and Global.language decides whether English or Arabic names are shown. The specialty
 * is taken from SpecialtiesFragment.selected_specialties rather than from the doctor, so that
 * static must be set before this view is built.
 */
package com.tordavex.jeddamed.doctor_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Nationalities;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;

public class DoctorDescriptionView extends LinearLayout {

    DoctorDetailsActivity activity;
    LayoutInflater inflater;
    Doctors doctors;
    TextView Specialty;
    TextView Qualifications;
    TextView Nationality;
    TextView Country;
    TextView Region;

    public DoctorDescriptionView(DoctorDetailsActivity activity, Doctors doctors) {
        super(activity);
        this.activity = activity;
        this.doctors = doctors;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_doctor_description, this, true);
        Specialty = (TextView) findViewById(R.id.Specialty);
        Qualifications = (TextView) findViewById(R.id.Qualifications);
        Nationality = (TextView) findViewById(R.id.Nationality);
        Country = (TextView) findViewById(R.id.Country);
        Region = (TextView) findViewById(R.id.Region);
        setViewData();
    }

    /**
     * Qualifications is shown the same way for both languages; every other field switches on
     * Global.language, and any value other than Global.english, ignoring case, falls to the Arabic
     * branch.
     */
    public void setViewData() {

        if (Global.language.equalsIgnoreCase(Global.english)) {
            Specialty.setText(SpecialtiesFragment.selected_specialties.getSpecialtyName());
            Nationality.setText(getNationality(doctors.getNationalityID()).getNationalityName());
            Country.setText(getCountry(doctors.getCountryID()).getCountryName());
            Region.setText(getRegion(doctors.getCityID()).getCityName());
        } else {
            Specialty.setText(SpecialtiesFragment.selected_specialties.getSpecialtyName_Arabic());
            Nationality.setText(getNationality(doctors.getNationalityID()).getNationalityName_Arabic());
            Country.setText(getCountry(doctors.getCountryID()).getCountryName_Arabic());
            Region.setText(getRegion(doctors.getCityID()).getCityName_Arabic());
        }
        Qualifications.setText(doctors.getQualification());
    }

    /**
     * Returns the first list entry whose ID matches ignoring case, or a new empty Nationalities
     * when none matches; that object's fields are null, so an unknown ID yields a null name
     * instead of throwing. A null nationalityID never matches, because equalsIgnoreCase returns
     * false for null.
     */
    public Nationalities getNationality(String nationalityID) {
        Nationalities n = new Nationalities();
        for (int i = 0; i < JeddaMED.nationalities.size(); i++) {
            if (JeddaMED.nationalities.get(i).getNationalityID().equalsIgnoreCase(nationalityID)) {
                n = JeddaMED.nationalities.get(i);
                break;
            }
        }
        return n;
    }

    /**
     * Unlike the other lookups, both IDs are trimmed before comparing, so " 5 " matches "5"; trim
     * is called on countryID, so a null ID throws NullPointerException whenever the list is not
     * empty.
     */
    public Countries getCountry(String countryID) {
        Countries country = new Countries();
        for (int i = 0; i < JeddaMED.countries.size(); i++) {
            if (JeddaMED.countries.get(i).getCountryID().trim().equalsIgnoreCase(countryID.trim())) {
                country = JeddaMED.countries.get(i);
                break;
            }
        }
        return country;
    }

    public Cities getRegion(String cityId) {
        Cities c = new Cities();
        for (int i = 0; i < JeddaMED.cities.size(); i++) {
            if (JeddaMED.cities.get(i).getCityID().equalsIgnoreCase(cityId)) {
                c = JeddaMED.cities.get(i);
                break;
            }
        }
        return c;
    }
}
