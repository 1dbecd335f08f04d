/*
 * Shows the shared country list and, when a country is tapped, replaces the content area with a
 * RegionsFragment. It passes on the arguments it received (the calling screen under "fragment" and
 * the specialty under "speciality") together with the chosen country's id.
 */
package com.tordavex.jeddamed.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.CountriesAdapter;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.ui.JeddaMED;

import java.util.ArrayList;

/**
 * Fragment responsible to build the list of available countries
 */

public class CountriesFragment extends Fragment{

    private ListView countriesList;
    private CountriesAdapter countriesAdapter;
    private String category;
    private String fragmentName;
    private ArrayList<Countries> countriesArrayList;
    private SharedPreferences sharedPreferences;
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countries, container, false);
        sharedPreferences = getActivity().getSharedPreferences("MyHealth", Context.MODE_PRIVATE);
        countriesArrayList = new ArrayList<Countries>();
        bundle = getArguments();

        countriesList = (ListView)view.findViewById(R.id.countries_list);
        // The adapter and the click handler both use JeddaMED.countries, so a tapped position maps
        // to the same entry only while that list is unchanged.
        countriesAdapter = new CountriesAdapter(getActivity(),JeddaMED.countries);
        countriesList.setAdapter(countriesAdapter);
        countriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new RegionsFragment();
                Bundle bundle = new Bundle();
                // fragmentName and category are set from the arguments further down, after this
                // listener is installed. A tap can only come later, so by then they hold those
                // values, or null when no arguments were given.
                bundle.putString("fragment", fragmentName);
                bundle.putString("speciality", category);
                bundle.putString("country_id", JeddaMED.countries.get(position).getCountryID());
                fragment.setArguments(bundle);
                // The transaction is not added to the back stack, so Back does not return to this
                // list.
                fragmentManager.beginTransaction().replace(R.id.content_layout, fragment).commit();

            }
        });

        if(bundle != null){
            // When arguments are present, a missing key makes toString() throw
            // NullPointerException.
            category = bundle.get("speciality").toString();
            fragmentName = bundle.get("fragment").toString();
        }
        return view;
    }
}
