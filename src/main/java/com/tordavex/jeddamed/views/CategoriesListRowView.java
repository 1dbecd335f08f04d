/*
 * Builds one list row that shows a category's name and icon in the current app language. The
 * constructor inflates the row layout into this view and sizes the icon from the screen height.
 * setRowDat then fills the same text and image views, so it can be called again to show another
 * category.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Categories;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;

public class CategoriesListRowView extends LinearLayout {


    LayoutInflater inflater;
    TextView name;

    MainActivity activity;
    int height;
    int width;
    ImageLoader i_loader;
    ImageView img;

    public CategoriesListRowView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        i_loader = new ImageLoader(this.activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The full display height in pixels is read once here. It is the base for the icon size,
        // both for the layout and for the image request.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.categories_list_row, this, true);

        name = (TextView) findViewById(R.id.name);
        img = (ImageView) findViewById(R.id.img);
        // The square side is height * 130 / 1136 with integer division, so a 1920-pixel-high
        // screen gives 249600 / 1136 = 219 pixels.
        img.setLayoutParams(new LinearLayout.LayoutParams(height * 130 / 1136, height * 130 / 1136));

    }

    public void setRowDat(Categories category) {

        // Only a case-insensitive match with Global.english shows the English name; any other
        // language value shows the Arabic one.
        if (Global.language.equalsIgnoreCase(Global.english)) {
            name.setText(category.getCategoryName());
        } else {
            name.setText(category.getCategoryName_Arabic());
        }
        // With no icon path, a bundled drawable is used. It is picked by a check against
        // Global.arabic, not Global.english, so a language matching neither gets the Arabic name
        // but the non-Arabic icon.
        if (category.getCategoryIconPath()==null){
            if (Global.language.equalsIgnoreCase(Global.arabic)) {
                img.setBackgroundResource(R.drawable.health_active_ar_icon);
            }else {
                img.setBackgroundResource(R.drawable.health_active_icon);

            }

        }else
            {
            // The image is requested at the same pixel size given to the view's layout.
            i_loader.DisplayImage(category.getCategoryIconPath(), img, height * 130 / 1136, height * 130 / 1136, true);
        }
    }
}
