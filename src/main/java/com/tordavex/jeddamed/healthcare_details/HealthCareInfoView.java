/*
 * Second details tab, listing a facility's address, telephone, mobile, e-mail and website as plain
 * text. The constructor inflates the layout into itself, binds the views, and wires the two phone
 * numbers to start a call. It then fills every field from the facility through setViewData.
 */
package com.tordavex.jeddamed.healthcare_details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;

public class HealthCareInfoView extends LinearLayout {
	HealthCareDetailsActivity activity;
	LayoutInflater inflater;
	TextView Address, Telephone, Mobile, Email, Website;

	MedicalFacilities medicalFacilities;

	public HealthCareInfoView(HealthCareDetailsActivity activityContext,
			MedicalFacilities obtainedMedicalFacilities) {
		super(activityContext);
		activity = activityContext;
		this.medicalFacilities = obtainedMedicalFacilities;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_healthcare_info, this, true);

		Address = (TextView) findViewById(R.id.Address);

		Telephone = (TextView) findViewById(R.id.Telephone);
		// Reads the text at click time, so it dials whatever setViewData last set: " 012 345 "
		// becomes "tel:012 345". ACTION_CALL places the call directly and needs the CALL_PHONE
		// permission.
		Telephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + Telephone.getText().toString().trim()));
				activity.startActivity(intent);
			}
		});

		Mobile = (TextView) findViewById(R.id.Mobile);
		// Same as the telephone listener, for the mobile number.
		Mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + Mobile.getText().toString().trim()));
				activity.startActivity(intent);
			}
		});

		Email = (TextView) findViewById(R.id.Email);
		Website = (TextView) findViewById(R.id.Website);

		setViewData();

	}

	/**
	 * Copies the five fields as they are, with no null or language handling, so the same text
	 * shows in every language.
	 */
	public void setViewData() {
		Address.setText(medicalFacilities.getAddress());
		Telephone.setText(medicalFacilities.getTelephone());
		Mobile.setText(medicalFacilities.getMobile());
		Email.setText(medicalFacilities.getEmail());
		Website.setText(medicalFacilities.getWebsite());

	}
}
