/*
 * Builds one list row for a doctor, showing the localized name, the photo and a verified badge.
 * The constructor inflates the row layout and sizes the photo's container from the screen height.
 * setRowDat refills the views for each doctor passed in.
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
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;

public class DoctorsListRowView extends LinearLayout {


    LayoutInflater inflater;
    TextView name;

    MainActivity activity;
    int height;
    int width;
    ImageLoader i_loader;
    ImageView img;
    ImageView verify_ic;
    View img_lay;

    public DoctorsListRowView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        i_loader = new ImageLoader(this.activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.doctors_list_row, this, true);

        name = (TextView) findViewById(R.id.name);
        img = (ImageView) findViewById(R.id.img);
        img_lay = findViewById(R.id.img_lay);
        verify_ic = (ImageView) findViewById(R.id.verify_ic);

        // The size goes on the container img_lay rather than on img itself: height * 160 / 1136
        // per side, so a 1136-pixel-high screen gives exactly 160 pixels.
        img_lay.setLayoutParams(new LinearLayout.LayoutParams(height * 160 / 1136, height * 160 / 1136));

    }

    public void setRowDat(Doctors doctor) {
        // Only a case-insensitive match with Global.english shows the English name; every other
        // language value shows the Arabic one.
        if (Global.language.equalsIgnoreCase(Global.english)) {
            name.setText(doctor.getName());
        } else {
            name.setText(doctor.getName_Arabic());
        }
        // Both branches set the visibility, so calling setRowDat again with an unverified doctor
        // hides a badge left from an earlier call. GONE also frees the badge's space.
        if (doctor.isVerified()) {
            verify_ic.setVisibility(View.VISIBLE);
        } else {
            verify_ic.setVisibility(View.GONE);

        }

        // The photo is always requested, whatever the verified state, at the same size as its
        // container.
        i_loader.DisplayImage(doctor.getPicturePath(), img, height * 160 / 1136, height * 160 / 1136, true);

    }
}
