/*
 * Hosts the drawer's list and turns row clicks into screen changes on MainActivity. Positions 0 to
 * 6 call MainActivity's draw methods, which then call performSelect with that same position to
 * highlight the row. Positions 7 and 8 start other activities instead. performSelect and
 * clearSelection rewrite the adapter's shared row data and then notify the list so its rows are
 * rebuilt.
 */
package com.tordavex.jeddamed.sliding_menu;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.MoreActivity;
import com.tordavex.jeddamed.ui.SettingsActivity;

public class SlidingView extends LinearLayout {

    public int width, height;
    public MainActivity activity;
    public ListView listView;
    LayoutInflater inflater;
    Intent intent;
    SlidingMenuListAdapter adapter;

    public SlidingView(MainActivity a) {
        super(a);
        activity = a;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sliding_view, this, true);

        listView = (ListView) findViewById(R.id.listView);

        adapter = new SlidingMenuListAdapter(a);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases are drawer positions in the adapter's row order, not MainActivity's
                // FRAGMENT_ constants, which use different numbers.
                switch (position) {
                    case 0:
                        activity.drawSpecialtiesFragment();
                        break;
                    case 1:
                        activity.drawCategoriesFragment();
                        break;
                    case 2:
                        activity.drawMagazinesFragment();
                        break;

                    case 3:
                        activity.drawAddDoctorFragment();
                        break;
                    case 4:
                        activity.drawAddHealthCareFragment();
                        break;
                    case 5:
                        activity.drawLibFragment();
                        break;
                    case 6:
                        activity.drawContactUsFragment();
                        break;


                    case 7:
                        // MainActivity is finished before SettingsActivity starts, so it is not
                        // left beneath settings; position 8 keeps it open underneath MoreActivity.
                        activity.finish();
                        intent = new Intent(activity, SettingsActivity.class);
                        activity.startActivity(intent);
                        break;

                    case 8:
                        intent = new Intent(activity, MoreActivity.class);
                        activity.startActivity(intent);
                        break;

                }
            }
        });
    }


    /**
     * Marks row pos as the only selected row: every other row gets its normal icon and a cleared
     * flag, then row pos gets its active icon and the flag. pos must lie in 0 to getCount()-1.
     * Example: performSelect(2) resets rows 0, 1 and 3 to 8 and gives row 2 sliding_ics_active[2].
     */
    public void performSelect(int pos) {

        for (int i = 0; i < adapter.getCount(); i++) {
            if (i != pos) {
                adapter.slidingRowsData.get(i).setIc(adapter.sliding_ics[i]);
                adapter.slidingRowsData.get(i).setIsSelected(false);
            }
        }

        adapter.slidingRowsData.get(pos).setIc(adapter.sliding_ics_active[pos]);
        adapter.slidingRowsData.get(pos).setIsSelected(true);

        // The notification makes the ListView call getView again, so the changed icons and colours
        // appear.
        adapter.notifyDataSetChanged();
    }


    public void clearSelection() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.slidingRowsData.get(i).setIc(adapter.sliding_ics[i]);
            adapter.slidingRowsData.get(i).setIsSelected(false);
        }
        adapter.notifyDataSetChanged();
    }
}
