/*
 * Drives MainActivity through the drawer into the doctor and health care lists, the region filter,
 * the details screens, settings and the language switch, and asserts row counts and texts against
 * the service's data. Static helpers find the list under R.id.list, read rows by building views
 * straight from its adapter, and poll asynchronous loads with Support.waitFor. MagazinesTest
 * reuses several of these helpers. Some tests switch the network off through the
 * ConnectivityManager shadow or Support.serviceDown() and switch it back before leaving. Others
 * write to MainActivity's myPrefs through prefsEditor to seed or inspect the cached lists.
 */
package com.tordavex.jeddamed;

import static com.tordavex.jeddamed.Support.click;
import static com.tordavex.jeddamed.Support.content;
import static com.tordavex.jeddamed.Support.idle;
import static com.tordavex.jeddamed.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.fragment.CountriesFragment;
import com.tordavex.jeddamed.fragment.DoctorsFragment;
import com.tordavex.jeddamed.fragment.MedicalFacilitiesFragment;
import com.tordavex.jeddamed.fragment.RegionsFragment;
import com.tordavex.jeddamed.healthcare_details.HealthCareDetailsActivity;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.SettingsActivity;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Doctors, health care, the region filter, details, settings and language. The service's data is
 * shared by every test class: other tests add doctors in Alexandria (Pediatrics, Dentistry) and
 * facilities among the Clinics, so the counts here leave those out.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Every list screen puts its list under the same id, so this finds the list of whichever
     * fragment is showing. It is null while no such view exists.
     */
    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Counts adapter entries, not laid-out children, so the count covers rows that are off screen
     * and reflects any active search filter.
     */
    static int rows(Activity activity) {
        return list(activity).getAdapter().getCount();
    }

    /**
     * Assumes the view under the given id is a TextView; any other view type throws
     * ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes no convertView, so the adapter builds a new row. The text therefore reflects the
     * adapter's current data whether or not the row is on screen.
     */
    static String rowName(Activity activity, int position) {
        return text(list(activity).getAdapter().getView(position, null, list(activity)), R.id.name);
    }

    /**
     * A load counts as done only once the list exists and has an adapter. The null check comes
     * first so the poll does not throw while the fragment is still being swapped in.
     */
    static void waitForList(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(main) != null && list(main).getAdapter() != null;
            }
        });
    }

    /**
     * Sets the query without submitting, so the filter must react to the text change alone.
     * Callers read the row count straight after this call.
     */
    static void search(Activity activity, String text) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(text, false);
    }

    /** Drawer, Doctors, then the specialty at the given row once the list has loaded. */
    static void openSpecialty(MainActivity main, int row) throws Exception {
        // Drawer row 0 opens the specialty list, and the click on the given row then opens the
        // doctors of that specialty. Each step waits for its own list.
        click((ListView) main.findViewById(R.id.listView), 0);
        waitForList(main);
        click(list(main), row);
        waitForList(main);
    }

    /**
     * Asserts that the next activity started from `from` has the expected class, then builds it
     * with that same intent so any extras it carries reach the new screen.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The tab row of a details screen. */
    static ViewGroup tabs(Activity details) {
        // The tab views sit inside the first child of the sliding tab layout, not directly under
        // it.
        return (ViewGroup) ((ViewGroup) details.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    /**
     * Clicking the fourth tab must both move the pager to page 3 and mark that tab selected. The
     * first marker on the map must carry the given title.
     */
    static void assertFourTabsAndMap(Activity details, String marker) {
        ViewGroup tabs = tabs(details);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        GoogleMap map = ((MapFragment) details.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(marker, map.getMarkers().get(0).getTitle());
    }

    @Test
    public void doctorsOfASpecialtySearchedByName() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 0);
        waitForList(main);
        // The specialty list has four rows, including the row at position 0 that is not a
        // specialty. A search for "xyz" empties it, while the Arabic query matches exactly one
        // specialty.
        assertEquals(4, rows(main));
        assertEquals("الجميع", rowName(main, 0));
        search(main, "xyz");
        assertEquals(0, rows(main));
        search(main, "القلب");
        assertEquals(1, rows(main));
        click(list(main), 0);
        // The toolbar takes the specialty's title as soon as the row is clicked, before the doctor
        // list has finished loading.
        assertEquals("أمراض القلب", main.toolbar.getTitle().toString());
        waitForList(main);
        assertEquals(2, rows(main));
        View omar = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("عمر فاروق", text(omar, R.id.name));
        assertEquals(View.VISIBLE, omar.findViewById(R.id.verify_ic).getVisibility());
        final View picture = omar.findViewById(R.id.img);
        // The doctor's picture is loaded asynchronously, so the test polls until the view's
        // background has become a BitmapDrawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getBackground() instanceof BitmapDrawable;
            }
        });
        // At the doctor level, the search matches against doctor names: one of the two Arabic
        // queries matches one doctor and the other matches none.
        search(main, "xyz");
        assertEquals(0, rows(main));
        search(main, "أحمد");
        assertEquals(1, rows(main));
        search(main, "زياد");
        assertEquals(0, rows(main));
    }

    @Test
    public void regionFilterNarrowsTheDoctorsToACity() throws Exception {
        MainActivity main = Support.startApp();
        openSpecialty(main, 1);
        // The filter button replaces the content with the countries list. Picking a country
        // replaces it with that country's regions, three of them for the first country.
        main.findViewById(R.id.filter).performClick();
        idle();
        assertTrue(content(main) instanceof CountriesFragment);
        click((ListView) main.findViewById(R.id.countries_list), 0);
        assertTrue(content(main) instanceof RegionsFragment);
        ListView cities = (ListView) main.findViewById(R.id.regions_list);
        assertEquals(3, cities.getAdapter().getCount());
        click(cities, 0);
        // Picking a city leads back to DoctorsFragment, so the test advances with
        // Support.later(1000) before asserting. The region label and a single doctor show that the
        // filter was applied.
        Support.later(1000);
        assertTrue(content(main) instanceof DoctorsFragment);
        assertEquals("جدة", ((TextView) main.findViewById(R.id.region_name)).getText().toString());
        assertEquals(1, rows(main));
        assertEquals("أحمد الحربي", rowName(main, 0));

        main.findViewById(R.id.filter).performClick();
        idle();
        click((ListView) main.findViewById(R.id.countries_list), 0);
        // The third city has no doctors in this specialty, so the filtered list must be empty
        // rather than fall back to the unfiltered one.
        click((ListView) main.findViewById(R.id.regions_list), 2);
        Support.later(1000);
        assertEquals(0, rows(main));
    }

    @Test
    public void offlineTheListsShowWhatWasSavedAndCanBeFiltered() throws Exception {
        MainActivity main = Support.startApp();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Runs the same checks for drawer rows 0 (specialties) and 1 (health care categories).
        for (int row = 0; row < 2; row++) {
            click((ListView) main.findViewById(R.id.listView), row);
            waitForList(main);
            // A null active NetworkInfo is how the test makes the device look offline.
            shadowOf(network).setActiveNetworkInfo(null);
            click(list(main), 1);
            // Before anything has been saved for row 1, opening it offline gives an empty list.
            assertEquals(0, list(main).getCount());
            shadowOf(network).setActiveNetworkInfo(online);
            main.onBackPressed();
            waitForList(main);
            click(list(main), 1);
            waitForList(main);
            // Counted after an online load, so that reopening offline can be compared with what
            // that load saved.
            int saved = rows(main);
            main.onBackPressed();
            waitForList(main);
            shadowOf(network).setActiveNetworkInfo(null);
            click(list(main), 1);
            assertEquals(saved, rows(main));
            // While offline, the saved rows must still be shown and the filter button must stay
            // enabled.
            assertTrue(main.findViewById(R.id.filter).isEnabled());
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void doctorDetailsShowTabsMapAndCallTheNumber() throws Exception {
        MainActivity main = Support.startApp();
        openSpecialty(main, 1);
        // Row 1 of the second specialty is the doctor whose details are checked below. The details
        // screen receives it through the intent that follow() builds it from.
        click(list(main), 1);
        DoctorDetailsActivity details = follow(main, DoctorDetailsActivity.class);
        assertEquals("أحمد الحربي", text(details.getWindow().getDecorView(), R.id.name));
        assertEquals("أمراض القلب", text(details.getWindow().getDecorView(), R.id.Specialty));
        assertEquals("جدة", text(details.getWindow().getDecorView(), R.id.Region));
        assertFourTabsAndMap(details, "Ahmed Al-Harbi");
        // Pressing the telephone field starts ACTION_CALL with a tel: URI holding the doctor's
        // number.
        details.findViewById(R.id.Telephone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0126650001", call.getDataString());
        // Gives the current doctor a location with a single number, then opens the map tab of a
        // new details screen. No assertion follows, so the test only requires that this click does
        // not throw.
        DoctorDetailsActivity.current_doctor.setMapLocation("21.5");
        tabs(Robolectric.buildActivity(DoctorDetailsActivity.class).setup().get()).getChildAt(3).performClick();
    }

    @Test
    public void healthCareCategorySearchFacilitiesAndDetails() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 1);
        waitForList(main);
        // The health care category list also has four rows. Searching for the pharmacies category
        // and clicking it sets the toolbar title and loads a single facility.
        assertEquals(4, rows(main));
        search(main, "xyz");
        assertEquals(0, rows(main));
        search(main, "الصيدليات");
        click(list(main), 0);
        assertEquals("الصيدليات", main.toolbar.getTitle().toString());
        waitForList(main);
        assertEquals(1, rows(main));
        search(main, "xyz");
        assertEquals(0, rows(main));
        search(main, "صيدلية");
        assertEquals(1, rows(main));
        click(list(main), 0);
        HealthCareDetailsActivity details = follow(main, HealthCareDetailsActivity.class);
        assertEquals("صيدلية رعاية الرياض", text(details.getWindow().getDecorView(), R.id.name));
        assertEquals("الصيدليات", text(details.getWindow().getDecorView(), R.id.Category));
        assertFourTabsAndMap(details, "Riyadh Care Pharmacy");
        // Same check as for doctors: a map location with a single number must not make the map tab
        // click throw.
        HealthCareDetailsActivity.medicalFacilities.setMapLocation("21.5");
        tabs(Robolectric.buildActivity(HealthCareDetailsActivity.class).setup().get()).getChildAt(3).performClick();
    }

    @Test
    public void defaultCityFromSettingsNarrowsTheLists() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 7);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        ((Spinner) settings.findViewById(R.id.country_sp)).performItemClick(null, 1, 1);
        ((Spinner) settings.findViewById(R.id.city_sp)).performItemClick(null, 3, 3);
        // A new SettingsActivity must show the same selections, which shows the choice was
        // persisted and not just held by the old spinner views.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1, ((Spinner) settings.findViewById(R.id.country_sp)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) settings.findViewById(R.id.city_sp)).getSelectedItemPosition());

        // A new MainActivity must apply the default city. The doctors of specialty row 0 and the
        // facilities of category row 0 each drop to one row.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSpecialty(main, 0);
        assertEquals(1, rows(main));
        assertEquals("عمر فاروق", rowName(main, 0));
        click((ListView) main.findViewById(R.id.listView), 1);
        waitForList(main);
        click(list(main), 0);
        waitForList(main);
        assertEquals(1, rows(main));
        assertEquals("مستشفى النيل", rowName(main, 0));
    }

    /**
     * Polls until the swipe-refresh indicator stops. This works even when a load fails, where
     * waitForList would never succeed.
     */
    static void stopsLoading(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
            }
        });
    }

    @Test
    public void aListThatDoesNotLoadStopsItsIndicatorAndLoadsWhenOpenedAgain() throws Exception {
        MainActivity main = Support.startApp();
        ListView drawer = (ListView) main.findViewById(R.id.listView);
        String[] caches = {"specialties", "categories", "magazines"};
        for (int row = 0; row < caches.length; row++) {
            // Seeds each list's cache key with HTML instead of the expected data. Opening the list
            // must stop the indicator and drop the key, so the next opening loads from the
            // service.
            main.prefsEditor.putString(caches[row], "<html>Busy</html>").commit();
            click(drawer, row);
            stopsLoading(main);
            assertFalse(main.myPrefs.contains(caches[row]));
            click(drawer, row);
            waitForList(main);
        }
        // Specialties stays cached while the other two caches are removed, so categories and
        // magazines must try the unreachable service, and their indicators must still stop.
        main.prefsEditor.remove("categories").remove("magazines").commit();
        ProxySelector real = Support.serviceDown();
        try {
            click(drawer, 1);
            stopsLoading(main);
            click(drawer, 2);
            stopsLoading(main);
        } finally {
            ProxySelector.setDefault(real);
        }
    }

    @Test
    public void updateDataReloadsTheListsOnce() throws Exception {
        MainActivity main = Support.startApp();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final MainActivity app = main;
        // Seeds the specialties cache with an empty list, so the poll below can tell that the
        // update replaced it: it checks for an entry containing "Cardiology".
        app.prefsEditor.putString("specialties", "{\"Specialties\":[]}").commit();
        ((Button) settings.findViewById(R.id.update_data)).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.myPrefs.contains("countries") && app.myPrefs.contains("nationalities")
                        && app.myPrefs.contains("categories") && JeddaMED.cities.size() == 5
                        && app.myPrefs.getString("specialties", "").contains("Cardiology");
            }
        });
        // The pause lets background work that is still running finish, and idle() then runs what
        // it posted. A reload that ran a second time would show up in the sizes checked next.
        Thread.sleep(700);
        idle();
        // The sizes must equal the start-up sizes, so the update did not add entries on top of the
        // existing ones.
        assertEquals(3, JeddaMED.nationalities.size());
        assertEquals(2, JeddaMED.countries.size());
    }

    @Test
    public void cachedDoctorsUntilTheServiceTimestampMoves() throws Exception {
        MainActivity main = Support.startApp();
        openSpecialty(main, 3);
        // Counts the rows of specialty row 3 before a new doctor is posted to it.
        int dentists = rows(main);
        main = Support.restartApp();
        List<NameValuePair> doctor = new ArrayList<NameValuePair>();
        String[][] fields = {{"Name", "Nour Adel"}, {"Name_Arabic", "نور عادل"}, {"Email", "nour@dental.example"},
                {"Qualification", "BDS"}, {"Address", "Sporting"}, {"Address_Arabic", "سبورتنج"}, {"Tel", "033"},
                {"Mobile", "010"}, {"Website", "nour.example"}, {"NationalityID", "2"}, {"CountryID", "2"},
                {"CityID", "5"}, {"SpecialtyID", "3"}};
        for (String[] field : fields)
            doctor.add(new BasicNameValuePair(field[0], field[1]));
        // Posts the doctor straight to the service with ServerCall.postData. A reply beginning
        // "<Ok>" is taken as success.
        assertTrue(ServerCall.postData(main.getString(R.string.link_domain) + main.getString(R.string.link_add_doctor), doctor).startsWith("<Ok>"));
        openSpecialty(main, 3);
        // In the same session the list still comes from the cache, so the new doctor must not
        // appear yet.
        assertEquals(dentists, rows(main));
        main = Support.restartApp();
        // After another restart the prefs hold "changed" under "changed". The list is polled with
        // rowsAre until it shows exactly one more row, since the new load is asynchronous.
        assertEquals("changed", main.myPrefs.getString("changed", null));
        openSpecialty(main, 3);
        waitFor(rowsAre(main, dentists + 1));
    }

    /**
     * Wraps a row-count check in a Callable so waitFor can poll it.
     */
    static Callable<Boolean> rowsAre(final MainActivity main, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return rows(main) == count;
            }
        };
    }

    @Test
    public void languageItemSwitchesToEnglishAndBack() throws Exception {
        MainActivity main = Support.startApp();
        // The language menu item finishes this MainActivity and starts a new one. follow() builds
        // that new activity, which must show English strings.
        main.toolbar.getMenu().performIdentifierAction(R.id.lang, 0);
        assertTrue(main.isFinishing());
        main = follow(main, MainActivity.class);
        assertEquals(Global.english, Global.language);
        assertEquals("Log in", main.toolbar.getMenu().findItem(R.id.log_in).getTitle().toString());
        openSpecialty(main, 1);
        assertEquals("Cardiology", main.toolbar.getTitle().toString());
        assertEquals("Omar Farouk", rowName(main, 0));
        search(main, "Ahmed");
        assertEquals(1, rows(main));
        // Two back presses go from the doctor list through the specialty list to the start before
        // the language is switched back to Arabic.
        main.onBackPressed();
        main.onBackPressed();
        idle();
        main.toolbar.getMenu().performIdentifierAction(R.id.lang, 0);
        main = follow(main, MainActivity.class);
        assertEquals(Global.arabic, Global.language);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Position 0 of the languages spinner is Arabic and position 1 is English. Picking 1
        // changes Global.language at once, and a reopened settings screen keeps the selection and
        // shows the English title.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.languages_sp)).getSelectedItemPosition());
        assertTrue(Support.find(settings.getWindow().getDecorView(), "اللغة"));
        ((Spinner) settings.findViewById(R.id.languages_sp)).performItemClick(null, 1, 1);
        assertEquals(Global.english, Global.language);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1, ((Spinner) settings.findViewById(R.id.languages_sp)).getSelectedItemPosition());
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
