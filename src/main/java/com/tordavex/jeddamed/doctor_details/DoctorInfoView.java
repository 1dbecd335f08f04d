/*
 * Builds the contact tab for a doctor: it inflates its layout into itself, fills address, phone,
 * mobile, email and website text, and makes the two phone fields place a call when tapped. The
 * address switches between English and Arabic by Global.language; the other fields are shown as
 * stored.
 */
package com.tordavex.jeddamed.doctor_details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.dataBase.Global;

public class DoctorInfoView extends LinearLayout {

    DoctorDetailsActivity activity;
    LayoutInflater inflater;
    TextView Address;
    TextView Telephone;
    TextView Mobile;
    TextView Email;
    TextView Website;
    Doctors doctors;

    public DoctorInfoView(DoctorDetailsActivity activity, Doctors doctors) {
        super(activity);
        this.activity = activity;
        this.doctors = doctors;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_doctor_info, this, true);
        Address = (TextView) findViewById(R.id.Address);
        Telephone = (TextView) findViewById(R.id.Telephone);
        // The number is read from the TextView's text at click time and trimmed, so " 0123 " dials
        // tel:0123; ACTION_CALL places the call directly rather than opening the dialer, which
        // needs the CALL_PHONE permission.
        Telephone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Telephone.getText().toString().trim()));
                DoctorInfoView.this.activity.startActivity(callIntent);
            }
        });
        Mobile = (TextView) findViewById(R.id.Mobile);
        // Same call behaviour as Telephone, using the mobile text.
        Mobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Mobile.getText().toString().trim()));
                DoctorInfoView.this.activity.startActivity(callIntent);
            }
        });
        Email = (TextView) findViewById(R.id.Email);
        Website = (TextView) findViewById(R.id.Website);
        // Runs after all five TextViews are found, since setViewData writes to each of them.
        setViewData();
    }

    public void setViewData() {
        if (Global.language.equalsIgnoreCase(Global.english)) {
            Address.setText(doctors.getAddress());
        } else {
            Address.setText(doctors.getAddress_Arabic());
        }
        Telephone.setText(doctors.getTel());
        Mobile.setText(doctors.getMobile());
        Email.setText(doctors.getEmail());
        Website.setText(doctors.getWebsite());


    }
}
