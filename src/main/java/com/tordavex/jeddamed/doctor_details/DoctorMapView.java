/*
 * Builds the map tab for a doctor: it parses the doctor's MapLocation into coordinates, inflates a
 * layout holding a map fragment, and moves the camera to that point with a marker titled with the
 * doctor's getName value. Parsing and map setup each sit in their own try block, so bad location
 * data or a map that cannot be obtained only prints a stack trace and leaves the view without a
 * camera move or marker.
 */
package com.tordavex.jeddamed.doctor_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Doctors;

public class DoctorMapView extends LinearLayout {
    DoctorDetailsActivity activity;
    Doctors doctors;
    LatLng latLng;
    LayoutInflater inflater;
    private GoogleMap googleMap;

    public DoctorMapView(DoctorDetailsActivity activity, Doctors doctors) {
        super(activity);
        this.activity = activity;
        this.doctors = doctors;
        // MapLocation is read as "lat,lng", for example "12.5, 45.25" gives 12.5 and 45.25. A
        // value with no comma or a non-numeric part leaves latLng null.
        String s[] = doctors.getMapLocation().split(",");
        try {
            // Only the first two parts are used, so "12.5,45.25,3" still gives 12.5 and 45.25.
            latLng = new LatLng(Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim()));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_doctor_map, this, true);
        try {
            // googleMap is a fresh instance field, so this is null on every construction and the
            // lookup always runs; the fragment is found by R.id.map through the activity's
            // fragment manager after this view's layout has been inflated.
            if (googleMap == null) {
                googleMap = ((MapFragment) activity.getFragmentManager().findFragmentById(
                        R.id.map)).getMap();
            }

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Camera update to the location with a zoom of 15.
            CameraUpdate Update = CameraUpdateFactory.newLatLngZoom(latLng, 15);

            // Animate the camera to the location
            googleMap.animateCamera(Update);

            // Mark the doctor's location
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(doctors.getName()));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
