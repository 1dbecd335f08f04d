/*
 * One drawer row: it inflates the row layout into itself and sets its height from the screen
 * height. It then shows one SlidingRowData's icon and title, colouring the title by the selected
 * flag.
 */
package com.tordavex.jeddamed.sliding_menu;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.ui.MainActivity;

public class SlidingMenuListRow extends RelativeLayout {

    MainActivity activity;
    int width;
    int height;
    ImageView row_ic;
    TextView row_txt;

    public SlidingMenuListRow(MainActivity a) {
        super(a);
        this.activity = a;
        LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sliding_menu_list_row, this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Height scales from a 1920-pixel base after integer division: a 1920 px tall screen gives
        // 180, 1280 gives 120 and 800 gives 75.
        this.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height * 180 / 1920));

        // These lookups find children of the layout inflated above, so they must come after the
        // inflate call.
        row_ic = (ImageView) findViewById(R.id.row_ic);
        row_txt = (TextView) findViewById(R.id.row_txt);
    }

    public void setRowDat(SlidingRowData slidingRowData) {
        row_ic.setImageResource(slidingRowData.getIc());
        row_txt.setText(slidingRowData.getTxt());

        if (slidingRowData.isSelected())
            row_txt.setTextColor(Color.parseColor("#0096DB"));

        else
            row_txt.setTextColor(Color.WHITE);
    }
}
