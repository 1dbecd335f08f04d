/*
 * Lists Issues, building one MagazinesListRowView per position from the item at that index. Count
 * and items come from the caller's list, which is held by reference, rather than from
 * ArrayAdapter's own storage, which stays empty.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Issues;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.MagazinesListRowView;

import java.util.ArrayList;

public class MagazinesListAdapter extends ArrayAdapter<Issues>{

    public ArrayList<Issues> issues_arr = new ArrayList<Issues>();
    MainActivity activity;

    public MagazinesListAdapter(MainActivity context, ArrayList<Issues> tags) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;
        this.issues_arr = tags;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The Issues item is passed to the row's constructor, and a new row is built on each call.
        MagazinesListRowView row=new MagazinesListRowView(activity, this.issues_arr.get(position));

        return row;
    }

    @Override
    public int getCount() {
        return this.issues_arr.size();
    }

}
