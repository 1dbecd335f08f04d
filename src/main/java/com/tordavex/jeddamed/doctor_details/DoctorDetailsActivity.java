/*
 * Shows the details screen for the doctor held in the static current_doctor, which must be set
 * before the activity starts because onCreate reads it right away. onCreate builds the four tab
 * views once, sets the header name in the chosen language, loads the doctor picture, and attaches
 * a pager whose adapter hands out those same view instances by position. The toolbar's rate item
 * either opens the rating screen for a logged-in user or shows the login dialog.
 */
package com.tordavex.jeddamed.doctor_details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.controls.MainControl;
import com.tordavex.jeddamed.dataBase.Doctors;
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.RatingActivity;
import com.tordavex.jeddamed.views.LoginRegisterDialog;
import com.tordavex.jeddamed.views.TimelineSlidingTabLayout;

public class DoctorDetailsActivity extends FragmentActivity {

    /**
     * Static handoff set by the caller before launch; onCreate and all four tab views read this
     * one object.
     */
    public static Doctors current_doctor;
    public Toolbar toolbar;
    TextView name;
    int width, height;
    DoctorDetailsTabsPagerAdapter doctorDetailsTabsPagerAdapter;
    DoctorDescriptionView descriptionView;
    DoctorInfoView infoView;
    DoctorRatingView ratingView;
    DoctorMapView mapView;
    private ViewPager mViewPager;
    private TimelineSlidingTabLayout mSlidingTabLayout;
    ImageLoader i_loader;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detailes);
        final MainControl control = new MainControl(this);
        // Runs before the tab views are built; the description view reads JeddaMED.countries in
        // its constructor.
        control.getCountries();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // Each tab view is created here once and kept in a field; the adapter re-adds these same
        // instances instead of creating new ones.
        descriptionView = new DoctorDescriptionView(DoctorDetailsActivity.this, current_doctor);
        infoView = new DoctorInfoView(DoctorDetailsActivity.this, current_doctor);
        ratingView = new DoctorRatingView(DoctorDetailsActivity.this, current_doctor);
        mapView = new DoctorMapView(DoctorDetailsActivity.this, current_doctor);
        i_loader = new ImageLoader(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.detailes_activity);
        name = (TextView) findViewById(R.id.name);
        if (Global.language.equalsIgnoreCase(Global.english)) {
            name.setText(current_doctor.getName());
        } else {
            name.setText(current_doctor.getName_Arabic());
        }
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Handle item selection
                switch (item.getItemId()) {
                    case R.id.rate:
                        // When logged in, this activity is finished before RatingActivity starts,
                        // so going back from the rating screen does not return here; the extras
                        // pass 0 under "witch" and the doctor ID under "id".
                        if (JeddaMED.loged_in) {
                            finish();
                            Intent intent = new Intent(DoctorDetailsActivity.this, RatingActivity.class);
                            intent.putExtra("witch", 0);
                            intent.putExtra("id", current_doctor.getDoctorID());
                            startActivity(intent);
                        } else {
                            final LoginRegisterDialog loginRegisterDialog = new LoginRegisterDialog(DoctorDetailsActivity.this);
                            loginRegisterDialog.show();
                            // Requests the soft keyboard with SHOW_FORCED alongside the dialog,
                            // for whatever view currently has focus.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                        }
                        return true;
                    // Every other item is also reported as handled, so no menu click falls through
                    // to other handlers.
                    default:
                        return true;
                }
            }
        });
        img = (ImageView) findViewById(R.id.img);
        // The picture is sized to the full screen width and two fifths of the height, with the
        // integer division done first: a 1920-pixel height gives 1920 / 5 = 384, times 2 = 768,
        // while 1003 gives 200 * 2 = 400.
        i_loader.DisplayImage(current_doctor.getPicturePath(), img, width, (height / 5) * 2, false);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mSlidingTabLayout = (TimelineSlidingTabLayout) findViewById(R.id.sliding_tabs);
        doctorDetailsTabsPagerAdapter = new DoctorDetailsTabsPagerAdapter();
        mViewPager.setAdapter(doctorDetailsTabsPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Pages are the prebuilt views themselves, so each view doubles as its page key and
     * isViewFromObject is an identity check; the page count comes from the doctor_details_tabs
     * string array.
     */
    class DoctorDetailsTabsPagerAdapter extends PagerAdapter {
        String[] titles = getResources().getStringArray(R.array.doctor_details_tabs);

        public DoctorDetailsTabsPagerAdapter() {

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == (view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LinearLayout view = null;

            // Positions 0, 1 and 2 map to description, info and rating; every other position,
            // including 3, gets the map view.
            if (position == 0) {
                container.addView(descriptionView);
                view = descriptionView;
            } else if (position == 1) {
                container.addView(infoView);
                view = infoView;
            } else if (position == 2) {
                container.addView(ratingView);
                view = ratingView;
            } else {
                container.addView(mapView);
                view = mapView;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the instance stays in its field and is added
            // back by instantiateItem when the page returns.
            container.removeView((View) object);
        }
    }
}
