/*
 * Shows a list of Categories rows and narrows it by a text search over each item's Arabic category
 * name. The adapter keeps a reference to the caller's list and draws and counts rows from it, so
 * the clear-and-refill in publishResults changes that same list object. The first filtering pass
 * copies the full list into temp, and every later pass searches that copy, so a search can be
 * widened again after it has been narrowed.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Categories;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.CategoriesListRowView;

import java.util.ArrayList;
import java.util.Collection;

public class CategoriesListAdapter extends ArrayAdapter<Categories>{

    /**
     * Backs both getView and getCount; the superclass is given no items, so its own storage stays
     * empty and positions are looked up here.
     */
    public ArrayList<Categories> categories_arr = new ArrayList<Categories>();
    public ArrayList<Categories> temp;
    MainActivity activity;

    public CategoriesListAdapter(MainActivity context, ArrayList<Categories> tags) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;

        this.categories_arr = tags;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is built on every call and convertView is not reused.
        CategoriesListRowView row=new CategoriesListRowView(activity);

        row.setRowDat(this.categories_arr.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return this.categories_arr.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Categories> results = new ArrayList<Categories>();
                // Taken only once; items added to categories_arr after the first pass never reach
                // the copy.
                if (temp == null)
                    temp = new ArrayList<Categories>(categories_arr);
                if (constraint != null) {
                    if (temp != null && temp.size() > 0) {
                        for (final Categories g : temp) {
                            // Case-insensitive substring match: a constraint of "Card" becomes
                            // "card" and matches "Cardiology"; an empty constraint matches every
                            // item, because every string contains "".
                            if (g.getCategoryName_Arabic().toLowerCase()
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
                categories_arr.clear();

                // values stay null when filtering ran without a constraint
                if (results.values != null) {

                    categories_arr.addAll((Collection<Categories>) results.values);
                }
                // Runs the search again while temp is already set, so it only builds a result that
                // is thrown away and leaves the adapter's state as it was.
                performFiltering(constraint);
                notifyDataSetChanged();
            }
        };
    }

}
