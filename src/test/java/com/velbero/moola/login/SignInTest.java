package com.velbero.moola.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	@Test
	public void signInKeepsTheProfileAndOpensScan() {
		Activity _settings = Host.launch();
		_settings.findViewById(R.id.laySettings).performClick();
		_settings = Host.next(_settings);
		_settings.findViewById(R.id.laySignIN).performClick();
		Activity _signIn = Host.next(_settings);
		((EditText) _signIn.findViewById(R.id.edtUserId)).setText("shopper");
		((EditText) _signIn.findViewById(R.id.edtPassword)).setText("secret123");
		_signIn.findViewById(R.id.tvRightText).performClick();
		Host.waitUntil(_signIn::isFinishing);
		assertEquals(1, new clsPref(CONTEXT).getUserId());
		assertEquals(actScanReceipt.class, Host.next(_signIn).getClass());
	}
}
