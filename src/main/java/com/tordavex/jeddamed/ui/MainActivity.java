/*
 * Shows one screen at a time in its content area, beneath a toolbar and beside a navigation
 * drawer. Every draw method closes the drawer if it is open, replaces content_layout with a new
 * fragment added to the back stack, sets the toolbar title and records the screen in the static
 * current_view. All but registration also rebuild the toolbar menu, and the screens reached from
 * the drawer highlight their row. onBackPressed reads current_view to pick the screen to return
 * to. Toolbar items handle login and logout through dialogs, registration and a language toggle,
 * with login state kept in JeddaMED.
 */
package com.tordavex.jeddamed.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.dataBase.Categories;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.fragment.AddDoctorFragment;
import com.tordavex.jeddamed.fragment.AddHealthcareFragment;
import com.tordavex.jeddamed.fragment.CategoriesFragment;
import com.tordavex.jeddamed.fragment.ContactUsFragment;
import com.tordavex.jeddamed.fragment.DoctorsFragment;
import com.tordavex.jeddamed.fragment.HomeFragment;
import com.tordavex.jeddamed.fragment.LibFragment;
import com.tordavex.jeddamed.fragment.MagazinesFragment;
import com.tordavex.jeddamed.fragment.MedicalFacilitiesFragment;
import com.tordavex.jeddamed.fragment.NormalLoginFragment;
import com.tordavex.jeddamed.fragment.NormalRegistrationFragment;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.sliding_menu.SlidingView;
import com.tordavex.jeddamed.views.NormalLoginView;

public class MainActivity extends FragmentActivity {

    /**
     * Screen ids stored in current_view and compared by equality, so only their distinctness
     * matters. They do not match drawer positions: magazines is row 2, but FRAGMENT_MAGAZINES is
     * 5.
     */
    public static final int NORMAL_REGISTRATION = 4;
    public static final int FRAGMENT_HOME = -1;
    public static final int FRAGMENT_SPECIALTIES = 0;
    public static final int FRAGMENT_DOCTORS = 1;
    public static final int FRAGMENT_CATEGORIES = 2;
    public static final int FRAGMENT_MEDICAL_FACILITIES = 3;
    public static final int FRAGMENT_MAGAZINES = 5;
    public static final int FRAGMENT_CONTACT_US = 6;
    public static final int FRAGMENT_ADD_DOCTOR = 7;
    public static final int FRAGMENT_ADD_HEALTH_CARE = 8;
    public static final int FRAGMENT_Lib = 9;
    /**
     * Static, so one value is shared by all instances and outlives a single activity instance
     * within the process. Each draw method sets it and onBackPressed reads it.
     */
    public static int current_view;
    HomeFragment homeFragment;
    SpecialtiesFragment specialtiesFragment;
    DoctorsFragment doctorsFragment;
    CategoriesFragment categoriesFragment;
    MedicalFacilitiesFragment medicalFacilitiesFragment;
    MagazinesFragment magazinesFragment;
    ContactUsFragment contactUsFragment;
    AddDoctorFragment addDoctorFragment;
    AddHealthcareFragment addHealthcareFragment;
    NormalRegistrationFragment normalregistrationFragment;
    LibFragment libFragment;
    SlidingView sliding_view;
    NormalLoginFragment normalLoginFragment;
    /**
     * Preferences file named after the app_name string; the logout dialog clears its username and
     * password keys.
     */
    public SharedPreferences myPrefs;
    public SharedPreferences.Editor prefsEditor;
    FrameLayout content_layout;
    public Toolbar toolbar;
    int width, height;
    DrawerLayout drawerLayout;
    LinearLayout drawer_view;
    MainControl mainControl;
    /**
     * Holds current_view from when registration opened. It is FRAGMENT_HOME until then.
     */
    public int before_login = FRAGMENT_HOME;
    private ActionBarDrawerToggle toggle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MainControl receives this activity; the language menu item calls its changeLang.
        mainControl = new MainControl(this);
        // drawCategoriesFragment replaces this with a fresh instance each time it runs.
        categoriesFragment = new CategoriesFragment();

        myPrefs = getSharedPreferences((getString(R.string.app_name)),
                MODE_PRIVATE);
        prefsEditor = myPrefs.edit();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        content_layout = (FrameLayout) findViewById(R.id.content_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main_activity);
        toolbar.setTitleTextColor(getResources().getColor(R.color.whiteColor));
        // The log in item's title is set in both cases, so it matches JeddaMED.loged_in when the
        // activity starts.
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));
        else
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_in));


        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.log_in:
                        if (JeddaMED.loged_in) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .backgroundColor(Color.WHITE)
                                    .title("Logout")
                                    .titleColor(Color.BLACK)
                                    .contentColor(Color.BLACK)
                                    .content("Are you sure you want to logout ?")
                                    .positiveText("Ok")
                                    .negativeText("Cancel").callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Clears the stored username and password. commit writes
                                    // synchronously, before the flag is cleared.
                                    prefsEditor.putString("username", null);
                                    prefsEditor.commit();
                                    prefsEditor.putString("password", null);
                                    prefsEditor.commit();
                                    JeddaMED.loged_in = false;
                                    // The item reads log in again, so the next tap opens the login
                                    // dialog instead of this one.
                                    toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_in));
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                }
                            }).show();
                        } else {
                            // Not logged in: the login form is shown inside a dialog. The view
                            // receives the built dialog before it is shown, and dismissing the
                            // dialog hides the keyboard using the toolbar's window token.
                            final NormalLoginView normalLoginView = new NormalLoginView(MainActivity.this);
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
                            builder.titleColorRes(R.color.created_goal);
                            builder.customView(normalLoginView, true);
                            final MaterialDialog materialDialog = builder.build();
                            normalLoginView.setMaterialDialog(materialDialog);
                            materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
                                }
                            });
                            materialDialog.show();

                            // Asks for the keyboard with SHOW_FORCED for the focused view right
                            // after the dialog appears; the dismiss listener above hides it again.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                        }

                        break;

                    // Registration opens from the toolbar without checking the login flag.
                    case R.id.sign_up:
                        drawNormalRegistrationFragment();
                        break;

                    case R.id.lang:
                        // Toggles between the two languages, ignoring case: Arabic switches to
                        // English, and any other value of Global.language switches to Arabic.
                        if (Global.language.equalsIgnoreCase(Global.arabic))
                            mainControl.changeLang(Global.english);
                        else
                            mainControl.changeLang(Global.arabic);

                        break;
                }
                // Every item click is reported as handled, including ids not matched above.
                return true;
            }
        });


        // Must run before drawHomeFragment, because every draw method calls
        // drawerLayout.isDrawerOpen(drawer_view) and those fields are set here; draw methods that
        // highlight a row also need sliding_view.
        makeSlidingMenu();
        drawHomeFragment();


    }


    /**
     * Ties a drawer toggle to the toolbar, registers it as the drawer listener, and adds a
     * SlidingView to the drawer_view container.
     */
    private void makeSlidingMenu() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                // hide the keyboard while the drawer is open
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                }

            }
        };


        toggle.setDrawerIndicatorEnabled(true);
        // As the listener, the toggle gets open and close events, so it can update its indicator
        // and run the overrides above.
        drawerLayout.setDrawerListener(toggle);
        sliding_view = new SlidingView(this);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        drawer_view = (LinearLayout) findViewById(R.id.drawer_view);
        // The drawer is two thirds of the screen width in pixels, after integer division: 1080
        // gives 720 and 800 gives 533.
        drawer_view.addView(sliding_view, new LinearLayout.LayoutParams(
                width * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT));


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toolbar's drawer indicator to whether the drawer is open once state is
        // restored; toggle is already set by makeSlidingMenu in onCreate.
        toggle.syncState();
    }

    /**
     * Unlike the other draw methods, this keeps whatever toolbar menu is showing.
     */
    public void drawNormalRegistrationFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        normalregistrationFragment = new NormalRegistrationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, normalregistrationFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.registration);
        // Saved before current_view is overwritten; in the reverse order before_login would hold
        // NORMAL_REGISTRATION itself.
        before_login = current_view;
        current_view = NORMAL_REGISTRATION;
    }

    /** Stops a list's refresh indicator from a worker thread when its load ends without a list. */
    public void stopRefreshing(final SwipeRefreshLayout layout) {
        // setRefreshing changes a view, so it is posted to the UI thread; runOnUiThread runs it at
        // once when called on that thread.
        runOnUiThread(new Runnable() {
            public void run() {
                layout.setRefreshing(false);
            }
        });
    }

    public void drawHomeFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Clearing and reinflating removes items left by screens that use the search menu. Only
        // the logged-in title is set here; otherwise the title stays as the menu resource gives
        // it.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));

        transaction.replace(R.id.content_layout, homeFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.app_name);
        // Home does not call performSelect, so the drawer keeps whichever row it last highlighted.
        current_view = FRAGMENT_HOME;
    }

    public void drawSpecialtiesFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        specialtiesFragment = new SpecialtiesFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        // Specialties, doctors and medical facilities use the search menu, and none of them apply
        // the log in or log out title handling used with the main_activity menu.
        toolbar.inflateMenu(R.menu.menu_search);
        transaction.replace(R.id.content_layout, specialtiesFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.doctors);
        current_view = FRAGMENT_SPECIALTIES;
        // Position 0 is the specialties row in the drawer adapter.
        sliding_view.performSelect(0);
    }

    /**
     * specialties must be non-null: its id goes to the fragment before the transaction, and its
     * name becomes the title.
     */
    public void drawDoctorsFragment(Specialties specialties) {

        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_search);
        doctorsFragment = new DoctorsFragment();
        doctorsFragment.setSpecialtyID(specialties.getSpecialtyID());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_search);
        transaction.replace(R.id.content_layout, doctorsFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // An english Global.language, ignoring case, shows the English name; any other value shows
        // the Arabic name.
        if (Global.language.equalsIgnoreCase(Global.english))
            toolbar.setTitle(specialties.getSpecialtyName());
        else
            toolbar.setTitle(specialties.getSpecialtyName_Arabic());

        // Not a drawer screen, so no row is highlighted; back returns to specialties.
        current_view = FRAGMENT_DOCTORS;
    }

    public void drawCategoriesFragment() {

        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        categoriesFragment = new CategoriesFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));
        transaction.replace(R.id.content_layout, categoriesFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.health_care);
        current_view = FRAGMENT_CATEGORIES;
        // Drawer row 1, although FRAGMENT_CATEGORIES is 2.
        sliding_view.performSelect(1);
    }

    public void drawMagazinesFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        magazinesFragment = new MagazinesFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));
        transaction.replace(R.id.content_layout, magazinesFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.magazines);
        current_view = FRAGMENT_MAGAZINES;
        sliding_view.performSelect(2);
    }

    public void drawLibFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        libFragment = new LibFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));
        transaction.replace(R.id.content_layout, libFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.lib);
        current_view = FRAGMENT_Lib;
        // Row 5 is the library entry in the drawer's row order.
        sliding_view.performSelect(5);
    }


    /**
     * Works like drawDoctorsFragment: categories must be non-null and supplies the id and the
     * title in the current language. Back returns to categories.
     */
    public void drawMedicalFacilitiesFragment(Categories categories) {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        medicalFacilitiesFragment = new MedicalFacilitiesFragment();
        medicalFacilitiesFragment.setCategoryID(categories.getCategoryID());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_search);
        transaction.replace(R.id.content_layout, medicalFacilitiesFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        if (Global.language.equalsIgnoreCase(Global.english))
            toolbar.setTitle(categories.getCategoryName());
        else
            toolbar.setTitle(categories.getCategoryName_Arabic());
        current_view = FRAGMENT_MEDICAL_FACILITIES;
    }


    public void drawContactUsFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        contactUsFragment = new ContactUsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));
        transaction.replace(R.id.content_layout, contactUsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.contact_us);
        current_view = FRAGMENT_CONTACT_US;
        sliding_view.performSelect(6);
    }


    public void drawAddDoctorFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        addDoctorFragment = new AddDoctorFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();

        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));

        transaction.replace(R.id.content_layout, addDoctorFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.add_yourself);
        current_view = FRAGMENT_ADD_DOCTOR;
        // Drawer row 3, while FRAGMENT_ADD_DOCTOR is 7.
        sliding_view.performSelect(3);
    }

    public void drawAddHealthCareFragment() {
        if (drawerLayout.isDrawerOpen(drawer_view))
            drawerLayout.closeDrawer(drawer_view);
        addHealthcareFragment = new AddHealthcareFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolbar.getMenu().clear();

        toolbar.inflateMenu(R.menu.main_activity);
        if (JeddaMED.loged_in)
            toolbar.getMenu().findItem(R.id.log_in).setTitle(getString(R.string.log_out));

        transaction.replace(R.id.content_layout, addHealthcareFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        toolbar.setTitle(R.string.add_health_care);
        current_view = FRAGMENT_ADD_HEALTH_CARE;
        // Drawer row 4, while FRAGMENT_ADD_HEALTH_CARE is 8.
        sliding_view.performSelect(4);
    }


    /**
     * The back target comes from current_view alone, and super.onBackPressed is never called, so
     * the back-stack entries added by the draw methods are not popped here. Doctors returns to
     * specialties, medical facilities to categories, and home closes the activity. Any other
     * screen, registration included, goes home.
     */
    @Override
    public void onBackPressed() {
        if (current_view == FRAGMENT_DOCTORS) {
            drawSpecialtiesFragment();
            current_view = FRAGMENT_SPECIALTIES;
        } else if (current_view == FRAGMENT_MEDICAL_FACILITIES) {
            drawCategoriesFragment();
            current_view = FRAGMENT_CATEGORIES;
        } else if (current_view == FRAGMENT_HOME)
            finish();
        else
            drawHomeFragment();

    }


}
