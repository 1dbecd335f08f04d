/*
 * Shows a list of Doctors rows and filters it by a case-insensitive substring search over each
 * doctor's Arabic name. The adapter keeps a reference to the list it was given and counts and
 * draws rows from it, so publishResults clears and refills the caller's own list. The full list is
 * copied into temp on the first filtering pass, and every search after that runs against the copy,
 * so results can grow again when the search text gets shorter.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.DoctorsListRowView;

import java.util.ArrayList;
import java.util.Collection;

public class DoctorsListAdapter extends ArrayAdapter<Doctors>{

    /**
     * Drives both getCount and getView; the superclass receives no items, so its internal list
     * remains empty.
     */
    public ArrayList<Doctors> doctors_arr = new ArrayList<Doctors>();
    public ArrayList<Doctors> temp;
    MainActivity activity;

    public DoctorsListAdapter(MainActivity context, ArrayList<Doctors> tags) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;

        this.doctors_arr = tags;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call builds a new row and ignores convertView.
        DoctorsListRowView row=new DoctorsListRowView(activity);

        row.setRowDat(this.doctors_arr.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return this.doctors_arr.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Doctors> results = new ArrayList<Doctors>();
                // The copy is made only once; doctors added to doctors_arr later are not in it and
                // cannot match.
                if (temp == null)
                    temp = new ArrayList<Doctors>(doctors_arr);
                if (constraint != null) {
                    if (temp != null && temp.size() > 0) {
                        for (final Doctors g : temp) {
                            // With the constraint "ali", a name "Alia" lowercases to "alia" and
                            // matches; an empty constraint keeps every doctor, because
                            // contains("") is true.
                            if (g.getName_Arabic().toLowerCase()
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
                doctors_arr.clear();

                // values stay null when filtering ran without a constraint
                if (results.values != null) {

                    doctors_arr.addAll((Collection<Doctors>) results.values);
                }
                // temp is already set here, so this call only rebuilds a result that is discarded
                // and changes no adapter state.
                performFiltering(constraint);
                notifyDataSetChanged();
            }
        };
    }

}
