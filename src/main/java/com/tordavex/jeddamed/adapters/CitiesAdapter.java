/*
 * Supplies a list of Cities to an AdapterView and draws each one as a centred TextView. The
 * TextView shows the English or the Arabic city name, depending on the global language setting.
 * Item ids are just positions, so an item's id changes if the list is reordered.
 */
package com.tordavex.jeddamed.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Global;

import java.util.ArrayList;

public class CitiesAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Cities> citiesArrayList;

    public CitiesAdapter(Context context, ArrayList<Cities> citiesArrayList) {
        this.context = context;
        this.citiesArrayList = citiesArrayList;
    }


    @Override
    public int getCount() {
        return citiesArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return citiesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int pos, View view, ViewGroup viewgroup) {

        // A new TextView is made on every call and convertView is ignored; setHeight is in pixels
        // (300 px) and setTextSize(18) is in scaled pixels.
        TextView cityName = new TextView(context);
        cityName.setHeight(300);
        cityName.setTextColor(context.getResources().getColor(R.color.blackColor));
        cityName.setTextSize(18);
        cityName.setGravity(Gravity.CENTER);

        // Any language value other than Global.english, compared ignoring case, falls back to the
        // Arabic name.
        if (Global.language.equalsIgnoreCase(Global.english)) {
            cityName.setText(citiesArrayList.get(pos).getCityName());
        } else {
            cityName.setText(citiesArrayList.get(pos).getCityName_Arabic());
        }

        return cityName;
    }
}
