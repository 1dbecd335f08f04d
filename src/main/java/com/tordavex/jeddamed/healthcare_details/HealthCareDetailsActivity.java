/*
 * Hosts the detail screen for one medical facility held in the static medicalFacilities field,
 * which must be set before the activity starts because onCreate reads it at once. onCreate builds
 * the four tab views from that facility, fills the toolbar title and header image, and hands the
 * pager adapter to the sliding tab layout. The adapter never creates views; it only attaches and
 * detaches the four made in onCreate. The toolbar's rate item either opens RatingActivity for this
 * facility or asks the user to log in.
 */
package com.tordavex.jeddamed.healthcare_details;

import android.annotation.SuppressLint;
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
import com.tordavex.jeddamed.dataBase.Global;
import com.tordavex.jeddamed.dataBase.MedicalFacilities;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.RatingActivity;
import com.tordavex.jeddamed.views.LoginRegisterDialog;
import com.tordavex.jeddamed.views.TimelineSlidingTabLayout;

public class HealthCareDetailsActivity extends FragmentActivity {
	Toolbar toolbar;
	private ViewPager mViewPager;
	/**
	 * Static, so it is shared by every instance and outlives the activity; each tab view keeps its
	 * own reference taken in onCreate.
	 */
	public static MedicalFacilities medicalFacilities;
	HealthCareDetailsTabsPagerAdapter healthCareDetailsTabsPagerAdapter;
	private TimelineSlidingTabLayout mSlidingTabLayout;
	HealthCareDescriptionView descriptionView;
	HealthCareInfoView infoView;
	HealthCareRatingView ratingView;
	HealthCareMapView mapView;
	ImageLoader i_loader;
	ImageView img;
	TextView name;
	int width;
	int height;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_health_care_detailes);

		MainControl mainControl = new MainControl(HealthCareDetailsActivity.this);
		mainControl.getCountries();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen size in pixels, used only to size the header image below.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		// All four tabs are built eagerly here from the same facility; the pager later only
		// attaches them.
		descriptionView = new HealthCareDescriptionView(HealthCareDetailsActivity.this,
				medicalFacilities);
		infoView = new HealthCareInfoView(HealthCareDetailsActivity.this,
				medicalFacilities);
		ratingView = new HealthCareRatingView(HealthCareDetailsActivity.this,
				medicalFacilities);
		mapView = new HealthCareMapView(HealthCareDetailsActivity.this,
				medicalFacilities);

		i_loader = new ImageLoader(HealthCareDetailsActivity.this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.inflateMenu(R.menu.detailes_activity);

		name = (TextView) findViewById(R.id.name);

		// Same language rule as the tabs: anything but English, ignoring case, shows the Arabic
		// name.
		if (Global.language.equalsIgnoreCase(Global.english))
			name.setText(medicalFacilities.getFacilityName());
		else
			name.setText(medicalFacilities.getFacilityName_Arabic());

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
				switch (item.getItemId()) {
				case R.id.rate: {
					// A logged-in user is sent to RatingActivity with "witch" set to 1 and "id"
					// set to the facility ID, after this screen is finished. Otherwise the
					// login/register dialog opens and the soft keyboard is forced up for the
					// focused view.
					if (JeddaMED.loged_in) {
						HealthCareDetailsActivity.this.finish();
						Intent intent = new Intent(HealthCareDetailsActivity.this, RatingActivity.class);
						intent.putExtra("witch", 1);
						intent.putExtra("id", medicalFacilities.getFacilityID());
						startActivity(intent);
					} else {
						LoginRegisterDialog loginRegisterDialog = new LoginRegisterDialog(
								HealthCareDetailsActivity.this);
						loginRegisterDialog.show();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(getCurrentFocus(),
								InputMethodManager.SHOW_FORCED);
					}
					break;
				}
				default: {
					break;
				}
				}

				// Returns true for every item, including ones not handled here, so the click
				// always counts as consumed.
				return true;
			}

		});

		img = (ImageView) findViewById(R.id.img);
		// Requests the image at full screen width and two fifths of the height, divided as
		// integers first: a 1920-pixel-tall screen gives 1920 / 5 = 384, times 2 = 768.
		i_loader.DisplayImage(medicalFacilities.getIconPath(), img, width,
				(height / 5) * 2, false);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mSlidingTabLayout = (TimelineSlidingTabLayout) findViewById(R.id.sliding_tabs);
		healthCareDetailsTabsPagerAdapter = new HealthCareDetailsTabsPagerAdapter();
		mViewPager.setAdapter(healthCareDetailsTabsPagerAdapter);
		mSlidingTabLayout.setViewPager(mViewPager);

	}

	class HealthCareDetailsTabsPagerAdapter extends PagerAdapter {
		/**
		 * The tab titles, and so the tab count, come from this string array. Positions past 2 all
		 * return the map view, so an array longer than four would show the map more than once.
		 */
		String titles[] = getResources().getStringArray(
				R.array.doctor_details_tabs);

		public HealthCareDetailsTabsPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, because instantiateItem returns the view it
			// added.
			return object == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Reuses the views built in onCreate instead of creating new ones; any position other
			// than 0, 1 or 2 falls to the map view.
			if (position == 0) {
				container.addView(descriptionView);
				return descriptionView;
			} else if (position == 1) {
				container.addView(infoView);
				return infoView;
			} else if (position == 2) {
				container.addView(ratingView);
				return ratingView;
			} else {
				container.addView(mapView);
				return mapView;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed here so it can be added again later, because Android
			// refuses to add a view that already has a parent.
			container.removeView((View) object);
		}
	}
}
