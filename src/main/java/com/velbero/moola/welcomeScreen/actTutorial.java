/*
 * Shows a five-page swipeable tutorial and, while it is open, tries to get one location fix. A
 * FragmentPagerAdapter supplies a tour fragment for each page, and the page-change listener
 * decides which of the Previous, Next, Camera and Learn More buttons show on the selected page.
 * Camera and Skip both record in clsPref that the tutorial was read, open actScanReceipt and
 * finish this screen. Location updates are requested from the network and GPS providers; the first
 * fix is saved to clsPref and the updates are removed then, or in onDestroy if no fix arrived.
 */
package com.velbero.moola.welcomeScreen;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velbero.moola.R;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

public class actTutorial extends FragmentActivity implements View.OnClickListener,
		LocationListener {

	adptFragmentTutorial ADAPTER;
	ViewPager PAGER;
	PageIndicator INDICATOR;
	Button BTN_PREVIOUS, BTN_NEXT, BTN_CAMERA, BTN_SKIP_TUTORIAL,
			BTN_LEARN_MORE;

	/**
	 * Set only in onPageSelected; it starts at 0 because the pager opens on the first page.
	 */
	int CURRENT_PAGE_NUMBER = 0;
	/**
	 * Drives both the adapter's page count and the last-page check in onPageSelected, so changing
	 * it also needs a matching branch in getItem.
	 */
	private int TOTAL_PAGES = 5;

	private LocationManager LOCATION_MANAGER;

	/**
	 * Hold the last fix and stay 0 until onLocationChanged runs.
	 */
	private double CURRENT_LATITUDE = 0;
	private double CURRENT_LONGITUDE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		getActionBar().hide();

		// set adapter
		ADAPTER = new adptFragmentTutorial(getSupportFragmentManager());
		PAGER = (ViewPager) findViewById(R.id.pager);
		// bind adapter with pager
		PAGER.setAdapter(ADAPTER);

		// The adapter is bound first, so the indicator gets a pager that already has pages.
		INDICATOR = (CirclePageIndicator) findViewById(R.id.indicator);
		INDICATOR.setViewPager(PAGER);

		// define Button
		BTN_PREVIOUS = (Button) findViewById(R.id.btnPrevious);
		BTN_PREVIOUS.setOnClickListener(this);
		// The navigation buttons start hidden because the first page offers only Learn More;
		// onPageSelected shows them on later pages.
		BTN_PREVIOUS.setVisibility(View.GONE);

		BTN_NEXT = (Button) findViewById(R.id.btnNext);
		BTN_NEXT.setOnClickListener(this);
		BTN_NEXT.setVisibility(View.GONE);

		BTN_CAMERA = (Button) findViewById(R.id.btnCamera1);
		BTN_CAMERA.setOnClickListener(this);
		BTN_CAMERA.setVisibility(View.GONE);

		BTN_LEARN_MORE = (Button) findViewById(R.id.btnLearnMore);

		BTN_LEARN_MORE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Learn More does the same as Next and moves one page on.
				PAGER.setCurrentItem(PAGER.getCurrentItem() + 1);
			}
		});

		BTN_SKIP_TUTORIAL = (Button) findViewById(R.id.btnSkipTutorial);
		BTN_SKIP_TUTORIAL.setOnClickListener(this);

		// define on page change listener
		PAGER.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				CURRENT_PAGE_NUMBER = position;
				Log.i("position >>", CURRENT_PAGE_NUMBER + "");
				// For example, page 0 shows only Learn More, and pages 1 to 3 show Previous and
				// Next. Page 4 (TOTAL_PAGES - 1) hides Next and shows Camera, while Previous keeps
				// the visibility that page 3 set.
				if (CURRENT_PAGE_NUMBER == 0) {
					BTN_NEXT.setVisibility(View.GONE);
					BTN_PREVIOUS.setVisibility(View.GONE);
					BTN_CAMERA.setVisibility(View.GONE);
					BTN_LEARN_MORE.setVisibility(View.VISIBLE);

				} else if (CURRENT_PAGE_NUMBER == 1
						|| CURRENT_PAGE_NUMBER == 2
						|| CURRENT_PAGE_NUMBER == 3) {
					BTN_NEXT.setVisibility(View.VISIBLE);
					BTN_PREVIOUS.setVisibility(View.VISIBLE);
					BTN_CAMERA.setVisibility(View.GONE);
				} else if (CURRENT_PAGE_NUMBER == TOTAL_PAGES - 1) {
					BTN_NEXT.setVisibility(View.GONE);
					BTN_CAMERA.setVisibility(View.VISIBLE);
				}

				// Learn More is hidden on every page except the first.
				if (CURRENT_PAGE_NUMBER == 1 || CURRENT_PAGE_NUMBER == 2
						|| CURRENT_PAGE_NUMBER == 3
						|| CURRENT_PAGE_NUMBER == TOTAL_PAGES - 1) {
					BTN_LEARN_MORE.setVisibility(View.GONE);
				}

				// A ViewPager holds a single page-change listener, so the selection is passed on
				// here to keep the circle indicator in step.
				INDICATOR.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Runs after the pager is set up, so the location lookup goes on while the user reads the
		// tutorial.
		getLocation();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btnPrevious:
			PAGER.setCurrentItem(PAGER.getCurrentItem() - 1);
			break;

		case R.id.btnCamera1:
			// Marking the tutorial read sends actWelcomeScreen straight to scanning next time;
			// unlike Skip, this path adds a "tutorial" extra of 1 for actScanReceipt.
			new clsPref(actTutorial.this).putTutorialRead(true);
			Intent _intent = new Intent(actTutorial.this,
					actScanReceipt.class);
			_intent.putExtra("tutorial", 1);
			startActivity(_intent);
			overridePendingTransition(0, 0);
			// finish takes the tutorial off the back stack, so Back from the scan screen does not
			// return here.
			finish();
			break;

		case R.id.btnNext:
			PAGER.setCurrentItem(PAGER.getCurrentItem() + 1);
			break;

		case R.id.btnSkipTutorial:
			new clsPref(actTutorial.this).putTutorialRead(true);
			Intent _intent1 = new Intent(actTutorial.this,
					actScanReceipt.class);
			startActivity(_intent1);
			overridePendingTransition(0, 0);
			finish();
			break;

		default:
			break;
		}
	}

	class adptFragmentTutorial extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public adptFragmentTutorial(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 4 give null; getCount keeps the pager within that range.
			Fragment _fragment = null;
			Log.i("position", position + "");
			if (position == 0) {
				_fragment = new frgTour1();
			} else if (position == 1) {
				_fragment = new frgTour2();
			} else if (position == 2) {
				_fragment = new frgTour3();
			} else if (position == 3) {
				_fragment = new frgTour4();
			} else if (position == 4) {
				_fragment = new frgTour5();
			}
			return _fragment;
		}

		@Override
		public int getCount() {
			return TOTAL_PAGES;
		}

		/**
		 * Gives the same fixed title and an icon id of 0 for every page.
		 */
		public CharSequence getPageTitle(int position) {
			return "test";
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// All updates to this listener are removed on the first fix from whichever provider
		// answers first, so only one location is saved per visit.
		LOCATION_MANAGER.removeUpdates(this);

		CURRENT_LATITUDE = location.getLatitude();
		CURRENT_LONGITUDE = location.getLongitude();

		clsPref _prefs = new clsPref(actTutorial.this);

		// A fix of exactly 0,0 is stored as "0.0" for each coordinate; any other fix is stored as
		// its decimal string.
		if (CURRENT_LATITUDE == 0 && CURRENT_LONGITUDE == 0) {
			_prefs.setLatitude(String.valueOf(0.0));
			_prefs.setLongitude(String.valueOf(0.0));

		} else {

			_prefs.setLatitude(String.valueOf(CURRENT_LATITUDE));
			_prefs.setLongitude(String.valueOf(CURRENT_LONGITUDE));
		}
	}

	@Override
	protected void onDestroy() {
		// LOCATION_MANAGER is set only when getLocation passed the internet check, so it can still
		// be null here.
		super.onDestroy();
		// The location request ends with the screen, whether or not a fix has come.
		if (LOCATION_MANAGER != null)
			LOCATION_MANAGER.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Needs a network connection: without one it only shows a toast and never creates
	 * LOCATION_MANAGER. Otherwise it registers this activity with each of the network and GPS
	 * providers that exists and is enabled, with no minimum time or distance between updates. If
	 * neither provider qualifies, no request is made and no fix is stored.
	 */
	private void getLocation() {
		if (!clsGeneral.checkInternetConnection(getApplicationContext())) {
			// displaying not internet available
			clsGeneral.ShowToast(actTutorial.this, getResources().getString(
					R.string.err_network_not_available));
		} else {
			Boolean isNetworkProviderAvailable = false, isGpsProviderAvailable = false, isPassiveProviderAvailable = false;

			LOCATION_MANAGER = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// request updates from every provider that exists and is enabled
			if (LOCATION_MANAGER
					.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
				if (LOCATION_MANAGER
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					LOCATION_MANAGER.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
					isNetworkProviderAvailable = true;
				}
			}

			if (LOCATION_MANAGER.getProvider(LocationManager.GPS_PROVIDER) != null) {
				if (LOCATION_MANAGER
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					LOCATION_MANAGER.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
					isGpsProviderAvailable = true;
				}
			}

			if (!isNetworkProviderAvailable && !isGpsProviderAvailable) {

				if (!isPassiveProviderAvailable) {
				}
			}
		}
	}
}
