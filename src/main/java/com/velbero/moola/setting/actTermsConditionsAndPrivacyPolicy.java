/*
 * Shows either the terms and conditions or the privacy policy from bundled HTML assets in a
 * WebView, chosen by the "tag" intent extra. initPageControl sets up the custom action bar, sets
 * the heading to match the chosen page and loads that asset. The back arrow and the back key both
 * close the screen with the transition animation suppressed.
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

public class actTermsConditionsAndPrivacyPolicy extends Activity implements View.OnClickListener {
    RelativeLayout LAY_PARENT;
    RelativeLayout LAY_ACTIONBAR_PARENT;
    LinearLayout LAY_BACK;
    TextView TV_HEADING;
    WebView WEB_VIEW;
    String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);
        initPageControl();
    }

    private void initPageControl() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_heading);

        LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
        LAY_BACK.setVisibility(View.VISIBLE);
        LAY_BACK.setOnClickListener(this);

        LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
        LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

        TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
        WEB_VIEW = (WebView) findViewById(R.id.webView);

        // The "tag" extra must be present, since equalsIgnoreCase is called on the returned
        // string. "terms" in any letter case loads the terms page; any other value, such as
        // "privacy", loads the privacy policy.
        TAG = getIntent().getStringExtra("tag");
        if (TAG.equalsIgnoreCase("terms")) {
            TV_HEADING.setText("Terms & Conditions");
            WEB_VIEW.loadUrl("file:///android_asset/termsConditons.html");
        } else {
            TV_HEADING.setText("Privacy Policy");
            WEB_VIEW.loadUrl("file:///android_asset/privacyPolicy.html");
        }
        // Fonts are changed only inside the action bar, since the page text comes from the HTML
        // file.
        new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layBackLeft:
                finish();
                // Called right after finish so the closing screen runs no transition animation.
                overridePendingTransition(0, 0);
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

}
