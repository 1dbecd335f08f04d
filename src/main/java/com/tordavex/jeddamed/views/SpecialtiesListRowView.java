/*
 * Builds a list row showing a medical specialty's name and icon. The constructor inflates the
 * layout and sizes the image from screen height, and setRowDat fills it from a Specialties object,
 * with the name picked by Global.language.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;

public class SpecialtiesListRowView extends LinearLayout {

	MainActivity activity;
	LayoutInflater inflater;
	int height, width;
	TextView name;
	ImageView img;
	ImageLoader i_loader;

	public SpecialtiesListRowView(MainActivity act) {
		super(act);
		activity = act;
		i_loader = new ImageLoader(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.specialties_list_row, this, true);

		name = (TextView) findViewById(R.id.name);
		img = (ImageView) findViewById(R.id.img);
		// Square size scaled from screen height with integer division: a 1920-pixel-high screen
		// gives 1920*130/1136 = 219 pixels per side.
		img.setLayoutParams(new LayoutParams(height * 130 / 1136, height * 130 / 1136));

	}

	public void setRowDat(Specialties specialties) {
		Log.v("language",""+Global.language);
		if (Global.language.equalsIgnoreCase(Global.english)) {
			name.setText(specialties.getSpecialtyName());
		} else {
			
			name.setText(specialties.getSpecialtyName_Arabic());
		}

		// A null icon path shows the built-in specialist drawable as the background; otherwise the
		// image loader fetches the icon at the size set in the constructor.
		if (specialties.getSpecialtyIconPath() == null) {
			img.setBackgroundResource(R.drawable.specialist);
		} else {
			i_loader.DisplayImage(specialties.getSpecialtyIconPath(), img, height * 130 / 1136, height * 130 / 1136, true);
		}

	}

}
