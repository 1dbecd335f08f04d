// Stand-in for the Android host: starts the app as a launcher would, in Robolectric, and prints what
// the main screen shows. Run it with the service up (README: "Start the app").
package com.tordavex.jeddamed;

import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Support.startApp();

        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Toolbar title: " + main.toolbar.getTitle());
        Menu menu = main.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        ListView drawer = (ListView) main.findViewById(R.id.listView);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.row_txt);
            System.out.println("Drawer row " + (i + 1) + ": " + row.getText());
        }
        System.out.println("Loaded: " + JeddaMED.countries.size() + " countries, " + JeddaMED.cities.size()
                + " cities, " + JeddaMED.nationalities.size() + " nationalities, "
                + CategoriesFragment.categories_arr.size() + " categories");
    }
}
