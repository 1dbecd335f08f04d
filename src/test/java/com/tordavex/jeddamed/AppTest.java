/*
 * Starts the app under Robolectric and checks the first screen, the lists that start-up loads into
 * static fields of JeddaMED and CategoriesFragment, and the navigation drawer. Each test begins
 * with Support.startApp(). The second test swaps the default ProxySelector through
 * Support.serviceDown() and replaces the uncaught-exception handler. It puts both back in a
 * finally block, because they are process-wide and later tests in the same JVM would otherwise run
 * without the service.
 */
package com.tordavex.jeddamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavex.jeddamed.fragment.AddDoctorFragment;
import com.tordavex.jeddamed.fragment.AddHealthcareFragment;
import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.fragment.ContactUsFragment;
import com.tordavex.jeddamed.fragment.HomeFragment;
import com.tordavex.jeddamed.fragment.LibFragment;
import com.tordavex.jeddamed.fragment.MagazinesFragment;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.MoreActivity;
import com.tordavex.jeddamed.ui.SettingsActivity;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startOpensMainOnHomeWithTheListsLoaded() throws Exception {
        // These sizes must match the service's data at start-up; BrowseTest relies on the same
        // numbers, for example when it waits for five cities.
        MainActivity main = Support.startApp();
        assertEquals("JeddaMED", main.toolbar.getTitle().toString());
        assertTrue(Support.content(main) instanceof HomeFragment);
        assertEquals(2, JeddaMED.countries.size());
        assertEquals(5, JeddaMED.cities.size());
        assertEquals(3, JeddaMED.nationalities.size());
        assertEquals(3, CategoriesFragment.categories_arr.size());
    }

    @Test
    public void startWithoutTheServiceKeepsTheSavedListsAndDoesNotCrash() throws Exception {
        Support.startApp();
        // Loading can fail on a background thread, where an exception would not reach JUnit, so
        // every uncaught throwable is collected here and the list is asserted empty afterwards.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        // serviceDown() returns the selector it replaced, which is the one the finally block must
        // restore.
        ProxySelector real = Support.serviceDown();
        try {
            // Emptying the in-memory countries before the restart means the two countries asserted
            // at the end can only come from the saved copy, not from state left by the first
            // start.
            JeddaMED.countries.clear();
            Support.restartApp();
        } finally {
            ProxySelector.setDefault(real);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(2, JeddaMED.countries.size());
    }

    @Test
    public void eachDrawerRowOpensItsScreenAndIsHighlighted() throws Exception {
        MainActivity main = Support.startApp();
        ListView drawer = (ListView) main.findViewById(R.id.listView);
        // The array follows the drawer rows 0 to 8 in order. Fragment rows replace the content,
        // while the last two rows start activities.
        Class<?>[] screens = {SpecialtiesFragment.class, CategoriesFragment.class, MagazinesFragment.class,
                AddDoctorFragment.class, AddHealthcareFragment.class, LibFragment.class, ContactUsFragment.class,
                SettingsActivity.class, MoreActivity.class};
        for (int row = 0; row < screens.length; row++) {
            drawer.performItemClick(null, row, row);
            // The fragment transaction started by the click only runs once the main looper is
            // idled, so the content is checked after this call.
            Support.idle();
            if (Fragment.class.isAssignableFrom(screens[row])) {
                assertEquals(screens[row], Support.content(main).getClass());
                TextView text = (TextView) drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.row_txt);
                // A fresh row view is built from the adapter, so its text colour shows the current
                // selection state. The selected row must use the opaque ARGB highlight 0xFF0096DB.
                assertEquals(0xFF0096DB, text.getCurrentTextColor());
            } else {
                // For activity rows, the started intent is taken from the shadow and the activity
                // is built with it, so the test fails if that screen cannot set up from the intent
                // it was sent.
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(screens[row].getName(), started.getComponent().getClassName());
                Robolectric.buildActivity(screens[row].asSubclass(android.app.Activity.class), started).setup();
            }
        }
    }
}
