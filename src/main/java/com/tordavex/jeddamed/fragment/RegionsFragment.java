/*
 * Shows the cities of one country as a list and, when one is picked, replaces the content area
 * with a doctors or medical-facilities screen filtered to that city. onCreateView reads the
 * country id, specialty and target screen from its arguments. It then filters the global
 * JeddaMED.cities list into citiesArrayList and wires both the list rows and the "all" label to
 * switchFragment. switchFragment hands the chosen region id and display name to the target as
 * arguments and commits a replace transaction on R.id.content_layout.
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
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.adapters.CitiesAdapter;
import com.tordavex.jeddamed.dataBase.Cities;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.ui.JeddaMED;

import java.util.ArrayList;

public class RegionsFragment extends Fragment {

    private Bundle bundle;
    private ListView regionsList;
    private String category;
    private SharedPreferences sharedPreferences;
    private ArrayList<Cities> citiesArrayList;
    private TextView all;
    /**
     * Stays empty when no arguments are given, so the filter below then keeps only cities whose
     * country id equals the empty string.
     */
    private String countryId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regions,container,false);
        bundle=getArguments();
        sharedPreferences = getActivity().getSharedPreferences("MyHealth", Context.MODE_PRIVATE);
        // Clears any region remembered from an earlier visit in the shared "MyHealth" preferences
        // before a new one is chosen.
        sharedPreferences.edit().remove("selected_region").apply();
        all=(TextView) view.findViewById(R.id.all);
        citiesArrayList=new ArrayList<Cities>();
        if (bundle !=null){
            countryId=bundle.getString("country_id");

        }
        // Keeps the matching cities in their global order; the comparison ignores case, so a
        // country id of "sa" also keeps cities stored under "SA".
        for (int i=0;i<JeddaMED.cities.size();i++){
            if (JeddaMED.cities.get(i).getCountryID().equalsIgnoreCase(countryId)){
                citiesArrayList.add(JeddaMED.cities.get(i));
            }
        }

        // Row positions index citiesArrayList directly, and the click handlers below rely on that
        // to look up the tapped city.
        final CitiesAdapter citiesAdapter=new CitiesAdapter(getActivity(), citiesArrayList);
        regionsList=(ListView) view.findViewById(R.id.regions_list);
        regionsList.setAdapter(citiesAdapter);

        if (bundle!=null){
            // The "speciality" value is forwarded as the specialty id for the doctors screen or as
            // the category id for the facilities screen.
            category=bundle.get("speciality").toString();
            // Any "fragment" value other than "doctors" leads to the facilities screen in the else
            // branch.
            if (bundle.getString("fragment").equals("doctors")){
            // One target instance is created up front and shared by the "all" label and every row,
            // so each pick sets fresh arguments on the same object.
            final DoctorsFragment doctorsFragment=new DoctorsFragment();
            doctorsFragment.setSpecialtyID(category);
                all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Region id "0", together with the label's own text as the name, stands
                        // for every city of the country.
                        switchFragment(doctorsFragment, countryId, "0", all.getText().toString());
                    }
                });
            regionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any language other than English gets the Arabic city name.
                    if (Global.language.equalsIgnoreCase(Global.english)) {
                        switchFragment(doctorsFragment, countryId, citiesArrayList.get(position).getCityID(), citiesArrayList.get(position).getCityName());
                    } else {
                        switchFragment(doctorsFragment, countryId, citiesArrayList.get(position).getCityID(), citiesArrayList.get(position).getCityName_Arabic());
                    }
                }
            });

        }else{
            final MedicalFacilitiesFragment facilitiesFragment=new MedicalFacilitiesFragment();
            facilitiesFragment.setCategoryID(category);
                all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFragment(facilitiesFragment, countryId, "0", all.getText().toString());
                    }
                });
            regionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Global.language.equalsIgnoreCase(Global.english)) {
                        switchFragment(facilitiesFragment, countryId, citiesArrayList.get(position).getCityID(), citiesArrayList.get(position).getCityName());
                    } else {
                        switchFragment(facilitiesFragment, countryId, citiesArrayList.get(position).getCityID(), citiesArrayList.get(position).getCityName_Arabic());
                    }
                }
            });
        }
    }
        return view;
    }

    /**
     * Builds a new bundle holding only the region id and name, so any arguments set on the target
     * earlier are replaced. The transaction swaps this fragment out of the content area without
     * adding it to the back stack.
     */
    private void switchFragment(Fragment fragment, String country, String region, String regionName){
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        Bundle bundle=new Bundle();
        bundle.putString("selected_region", region);
        bundle.putString("region_name", regionName);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.content_layout, fragment)
                .commit();
    }
}
