/*
 * Shows a list of MedicalFacilities rows and narrows it by a case-insensitive substring search
 * over each facility's Arabic name. The adapter keeps a reference to the caller's list, and
 * getView and getCount read from it, so filtering clears and refills that same list. Searches
 * always run against the copy made on the first filtering pass, so removing characters from the
 * search text brings back the matches that were dropped earlier.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.MedicalFacilitiesRowView;

import java.util.ArrayList;
import java.util.Collection;

public class MedicalFacilitiesListAdapter extends ArrayAdapter<MedicalFacilities>{

    /**
     * Replaced in the constructor by the caller's list; the superclass gets no items, so all
     * positions and counts come from here.
     */
    public ArrayList<MedicalFacilities> medical_facilities_arr = new ArrayList<MedicalFacilities>();
    // copy of the full list, taken on the first filter pass
    private ArrayList<MedicalFacilities> temp;
    MainActivity activity;

    public MedicalFacilitiesListAdapter(MainActivity context, ArrayList<MedicalFacilities> tags) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;

        this.medical_facilities_arr = tags;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call creates a new row view; convertView is not recycled.
        MedicalFacilitiesRowView row=new MedicalFacilitiesRowView(activity);

        row.setRowDat(this.medical_facilities_arr.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return this.medical_facilities_arr.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<MedicalFacilities> results = new ArrayList<MedicalFacilities>();
                // Since the copy is made only once, facilities added to medical_facilities_arr
                // afterwards are never searched.
                if (temp == null)
                    temp = new ArrayList<MedicalFacilities>(medical_facilities_arr);
                if (constraint != null) {
                    if (temp != null && temp.size() > 0) {
                        for (final MedicalFacilities g : temp) {
                            // With the constraint "Clinic", a facility named "City Clinic"
                            // lowercases to "city clinic", which contains "clinic", so it is kept;
                            // an empty constraint keeps all facilities.
                            if (g.getFacilityName_Arabic().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Clearing comes first, so the list holds only the new matches and is left empty
                // when no values were returned.
                medical_facilities_arr.clear();

                // values stay null when filtering ran without a constraint
                if (results.values != null) {

                    medical_facilities_arr.addAll((Collection<MedicalFacilities>) results.values);
                }
                // By now temp is set, so this repeat search only yields a result that is not used
                // and changes no adapter state.
                performFiltering(constraint);
                notifyDataSetChanged();
            }
        };
    }

}
