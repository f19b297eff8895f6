/*
 * Shows the FAQ page in a WebView under the shared action bar, with a back button that closes the
 * screen without animation.
 */
package com.velbero.moola.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.util.clsGeneral;

public class actFAQ extends Activity implements View.OnClickListener
{
	LinearLayout LAY_BACK;
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	String TAG;
	WebView WEB_VIEW;
	TextView TV_HEADING, TV_NO_RECORD, TV_REWARDS;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.faq );

		//initialize controls
		initPageControl();
	}

	// This function will initiate all page controls
	private void initPageControl()
	{
		getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setCustomView(R.layout.actionbar_heading );
		LAY_BACK = (LinearLayout) findViewById( R.id.layBackLeft );
		LAY_BACK.setVisibility( View.VISIBLE );
		LAY_BACK.setOnClickListener( this );
		LAY_PARENT = (RelativeLayout) findViewById( R.id.layParent );
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById( R.id.layActionBarParent );
		TV_HEADING = (TextView) findViewById( R.id.tvActionBarHeading );
		TV_HEADING.setText( "FAQ" );
		WEB_VIEW = (WebView) findViewById( R.id.webView );

		// The page loads only when the "tag" extra equals "faq", ignoring case; any other tag
		// leaves the WebView blank under the "FAQ" heading.
		TAG = getIntent().getStringExtra( "tag" );
		if( TAG.equalsIgnoreCase( "faq" ) )
		{
			TV_HEADING.setText( "FAQ" );
			WEB_VIEW.loadUrl( "file:///android_asset/FAQ.html" );
		}

		// SET DEFAULT FONT
		clsGeneral _general = new clsGeneral();
		_general.changeFonts( getApplicationContext(), LAY_ACTIONBAR_PARENT, false );
		_general.changeFonts( getApplicationContext(), TV_HEADING, true );
		_general.changeFonts( getApplicationContext(), LAY_PARENT, false );
	}

	// This function will handle on click event of controls
	@Override
	public void onClick( View view )
	{
		switch( view.getId() )
		{
			case R.id.layBackLeft:
				// The transition is overridden before finish is called, so the screen closes
				// without animation.
				overridePendingTransition( 0, 0 );
				finish();
				break;

			default:
				break;
		}
	}
}
