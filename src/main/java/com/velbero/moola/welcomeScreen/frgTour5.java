package com.velbero.moola.welcomeScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbero.moola.R;

/**
 * Fifth tutorial page. It inflates tour_5 and keeps references to the detail text and logo image,
 * setting no content itself.
 */
public class frgTour5 extends Fragment {

	TextView TV_DETAIL;
	ImageView IMAGE_VIEW;

	/**
	 * A public no-argument constructor lets the framework re-create the page after a configuration
	 * change.
	 */
	public frgTour5() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _rootView = inflater.inflate(R.layout.tour_5, container, false);
		initialiseControl(_rootView);
		return _rootView;
	}

	private void initialiseControl(View _rootView) {
		TV_DETAIL = (TextView) _rootView.findViewById(R.id.tvDetail);
		IMAGE_VIEW = (ImageView) _rootView.findViewById(R.id.ivLogo);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
