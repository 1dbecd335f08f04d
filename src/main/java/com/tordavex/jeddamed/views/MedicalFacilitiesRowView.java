/*
 * Builds a list row showing a medical facility's name, icon and a verified badge. The constructor
 * inflates the layout and sizes the icon container from screen height, and setRowDat fills the row
 * from a MedicalFacilities object, picking the English or Arabic name from Global.language.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;

public class MedicalFacilitiesRowView extends LinearLayout {

	MainActivity activity;
	LayoutInflater inflater;
	int height, width;
	TextView name;
	ImageView img, verify_ic;
	ImageLoader i_loader;
	View img_lay;

	public MedicalFacilitiesRowView(MainActivity act) {
		super(act);
		activity = act;
		i_loader = new ImageLoader(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.medical_facilities_list_row, this, true);

		name = (TextView) findViewById(R.id.name);
		img = (ImageView) findViewById(R.id.img);
		img_lay = findViewById(R.id.img_lay);
		verify_ic = (ImageView) findViewById(R.id.verify_ic);
		// Square size scaled from screen height with integer division: a 1920-pixel-high screen
		// gives 1920*160/1136 = 270 pixels per side.
		img_lay.setLayoutParams(new LayoutParams(height * 160 / 1136, height * 160 / 1136));

	}

	public void setRowDat(MedicalFacilities medicalFacilities) {
		if (Global.language.equalsIgnoreCase(Global.english)) {
			name.setText(medicalFacilities.getFacilityName());
		} else {
			name.setText(medicalFacilities.getFacilityName_Arabic());
		}

		// GONE rather than INVISIBLE, so an unverified row keeps no empty space for the badge.
		if (medicalFacilities.isVerified()) {
			verify_ic.setVisibility(View.VISIBLE);
		} else {
			verify_ic.setVisibility(View.GONE);
		}

		// The icon path is the same in both languages, and the requested size matches the
		// container set in the constructor.
		i_loader.DisplayImage(medicalFacilities.getIconPath(), img, height * 160 / 1136, height * 160 / 1136, true);

	}

}
