/*
 * Builds the drawer list's rows. The constructor pairs each icon with the title at the same index
 * in one SlidingRowData, and getView shows that data in a new SlidingMenuListRow. SlidingView
 * edits the row data in place and then asks for a redraw.
 */
package com.tordavex.jeddamed.sliding_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.ui.MainActivity;

import java.util.ArrayList;

/**
 * Drawer menu adapter. Row i shows sliding_ics[i] and sliding_titles[i] and is position i in
 * SlidingView's click switch, so these three orders must stay aligned.
 */
public class SlidingMenuListAdapter extends ArrayAdapter<String> {

    public ArrayList<SlidingRowData> slidingRowsData = new ArrayList<>();
    public int[] sliding_ics = {R.drawable.doc
            , R.drawable.he
            , R.drawable.ma
            , R.drawable.adddo
            , R.drawable.addhe
            , R.drawable.ma
            , R.drawable.co
            , R.drawable.se
            , R.drawable.more_icon};
    /**
     * Highlighted icons, in the same order; performSelect copies entry i in when row i is
     * selected.
     */
    public int[] sliding_ics_active = {R.drawable.doc_a
            , R.drawable.he_a
            , R.drawable.ma_a
            , R.drawable.adddo_a
            , R.drawable.addhe_a
            , R.drawable.ma_a
            , R.drawable.co_a
            , R.drawable.se_a
            , R.drawable.more_icon};
    String[] sliding_titles;
    MainActivity activity;

    public SlidingMenuListAdapter(MainActivity a) {
        super(a, R.layout.sliding_menu_list_row);
        this.activity = a;
        sliding_titles = a.getResources().getStringArray(R.array.sliding_menu);
        // The icon array sets the row count, so the sliding_menu array needs at least that many
        // titles or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sliding_ics.length; i++) {
            SlidingRowData temp = new SlidingRowData();
            temp.setIc(sliding_ics[i]);
            temp.setTxt(sliding_titles[i]);
            slidingRowsData.add(temp);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlidingMenuListRow row = new SlidingMenuListRow(activity);
        row.setRowDat(slidingRowsData.get(position));
        return row;
    }

    @Override
    public int getCount() {
        // Counted from the icons, not from the ArrayAdapter's own list, which this class never
        // fills.
        return sliding_ics.length;
    }
}
