/*
 * Lists File entries with one LibListRowView per file, giving each row both the activity and the
 * owning LibFragment. The list is kept by reference, so changes the caller makes to it appear once
 * notifyDataSetChanged is called.
 */
package com.tordavex.jeddamed.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.fragment.LibFragment;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.views.LibListRowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibListAdapter extends ArrayAdapter<File>{

    public List<File> files = new ArrayList<File>();
    MainActivity activity;
    LibFragment libFragment;

    public LibListAdapter(MainActivity context, List<File> files, LibFragment libFrag) {
        super(context, R.layout.specialties_list_row);

        this.activity = context;

        this.libFragment = libFrag;

        this.files = files;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is built per call; convertView is not reused.
        LibListRowView row=new LibListRowView(activity, libFragment);

        row.setRowDat(this.files.get(position));

        return row;
    }

    @Override
    public int getCount() {
        // The count comes from the caller's list, not from ArrayAdapter's own storage, which
        // receives no items.
        return this.files.size();
    }

}
