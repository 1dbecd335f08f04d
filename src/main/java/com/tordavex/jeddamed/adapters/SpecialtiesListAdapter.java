/*
 * Shows a list of Specialties rows and filters it by matching the search text against each
 * specialty's Arabic name, ignoring case. The list given to the constructor is kept by reference
 * and used for counting and drawing rows, so publishResults clears and refills the caller's list
 * itself. The first filtering pass saves a full copy in temp, and every later search runs against
 * that copy, so a shorter search text can restore rows that were removed.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.SpecialtiesListRowView;

import java.util.ArrayList;
import java.util.Collection;

public class SpecialtiesListAdapter extends ArrayAdapter<Specialties>{

    /**
     * Used by getView and getCount; ArrayAdapter's own list is given nothing and stays empty.
     */
    public ArrayList<Specialties> specialties_arr = new ArrayList<Specialties>();
    public ArrayList<Specialties> temp;
    MainActivity activity;

    public SpecialtiesListAdapter(MainActivity context, ArrayList<Specialties> tags) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;

        this.specialties_arr = tags;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is made on every call, without reusing convertView.
        SpecialtiesListRowView row=new SpecialtiesListRowView(activity);

        row.setRowDat(this.specialties_arr.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return this.specialties_arr.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Specialties> results = new ArrayList<Specialties>();
                if (temp == null)
                    temp = new ArrayList<Specialties>(specialties_arr);
                if (constraint != null) {
                    if (temp != null && temp.size() > 0) {
                        for (final Specialties g : temp) {
                            // Substring test on lowercased text: "derm" matches "Dermatology", and
                            // an empty constraint matches every specialty.
                            if (g.getSpecialtyName_Arabic().toLowerCase()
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
                specialties_arr.clear();

                // values stay null when filtering ran without a constraint
                if (results.values != null) {

                    specialties_arr.addAll((Collection<Specialties>) results.values);
                }
                // With temp already set, this call just recomputes a result that is discarded, so
                // adapter state is unchanged.
                performFiltering(constraint);
                notifyDataSetChanged();
            }
        };
    }

}
