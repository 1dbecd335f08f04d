/*
 * Last details tab: shows a map centred on one facility, with a marker titled by its English name.
 * The constructor parses the facility's "lat,lng" string, then inflates a layout holding a
 * MapFragment with id map. It takes the GoogleMap from that fragment through the activity's
 * framework fragment manager, not the support one.
 */
package com.tordavex.jeddamed.healthcare_details;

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
import com.tordavex.jeddamed.dataBase.MedicalFacilities;

public class HealthCareMapView extends LinearLayout {

	HealthCareDetailsActivity activity;
	LayoutInflater inflater;
	private GoogleMap googleMap;

	MedicalFacilities medicalFacilities;

	public HealthCareMapView(HealthCareDetailsActivity activityContext,
			MedicalFacilities obtainedMedicalFacilities) {
		super(activityContext);
		activity = activityContext;
		this.medicalFacilities = obtainedMedicalFacilities;

		// mapLocation must be "lat,lng" in decimal degrees; e.g. "21.5, 39.2" gives LatLng(21.5,
		// 39.2). A missing comma or a non-number leaves it null, and the map shows no marker.
		String[] splitedLocation = obtainedMedicalFacilities.getMapLocation()
				.split(",");
		LatLng facilityLocation = null;
		try {
			facilityLocation = new LatLng(Double.parseDouble(splitedLocation[0].trim()),
					Double.parseDouble(splitedLocation[1].trim()));
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_healthcare_map, this, true);

		// Everything from the map lookup to the marker sits in one catch-all block, so any
		// exception here is printed and the constructor still completes.
		try {
			// Loading map
			if (googleMap == null) {
				googleMap = ((MapFragment) activity.getFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			}
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Zoom level 15 on the Maps scale, where larger numbers show a smaller area;
			// animateCamera moves there smoothly rather than jumping.
			CameraUpdate Update = CameraUpdateFactory.newLatLngZoom(
					facilityLocation, 15);
			googleMap.animateCamera(Update);
			googleMap.addMarker(new MarkerOptions().position(facilityLocation)
					.title(obtainedMedicalFacilities.getFacilityName()));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
