package com.velbero.moola.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.util.clsPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Notifications: Settings -> list -> details; and the sign-in and sign-up screens it needs. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** Taps the view and returns the screen it opens. */
	public static Activity tap(Activity from, int view) {
		from.findViewById(view).performClick();
		return Host.next(from);
	}

	private static Activity submit(Activity form, int[] fields, String... texts) {
		for (int _i = 0; _i < fields.length; _i++)
			((EditText) form.findViewById(fields[_i])).setText(texts[_i]);
		form.findViewById(R.id.tvRightText).performClick();
		Host.waitUntil(form::isFinishing);
		return Host.next(form);
	}

	/** Settings screen -> Sign In; returns the scan screen. */
	public static Activity signIn(Activity settings, String user, String password) {
		return submit(tap(settings, R.id.laySignIN), new int[] { R.id.edtUserId, R.id.edtPassword }, user, password);
	}

	/** Settings screen -> Sign Up with a new account; returns the scan screen. */
	public static Activity signUp(Activity settings) {
		return submit(tap(settings, R.id.laySignUp), new int[] { R.id.edtEmail, R.id.edtFirstName, R.id.edtPassword,
				R.id.edtConfirmPassword }, System.nanoTime() + "@example.com", "Pat", "secret123", "secret123");
	}

	private static Activity notifications(Activity tabScreen) {
		Activity _list = tap(tap(tabScreen, R.id.laySettings), R.id.layMyNotification);
		Host.waitUntil(() -> _list.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return _list;
	}

	private static int tint(Activity list, int position) {
		ListView _list = (ListView) list.findViewById(R.id.lvMyNotification);
		View _row = _list.getAdapter().getView(position, null, _list);
		return ((ColorDrawable) _row.findViewById(R.id.layChild_1).getBackground()).getColor();
	}

	private static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	@Test
	public void unreadRowIsTintedOpeningItMarksItReadOnTheServerAndNoneShowsTheServersMessage() {
		Activity _list = notifications(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"));
		int _white = CONTEXT.getResources().getColor(R.color.white);
		assertEquals(CONTEXT.getResources().getColor(R.color.unread_msg_color), tint(_list, 0));
		assertEquals(_white, tint(_list, 1));

		((ListView) _list.findViewById(R.id.lvMyNotification)).performItemClick(null, 0, 0);
		Activity _details = Host.next(_list);
		assertEquals("New challenge", text(_details, R.id.tvNotificationTitle));
		assertEquals("Healthy Habit is open at City Pharmacy.", text(_details, R.id.tvMyNotificationDetail));
		Host.waitUntil(() -> _details.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		_details.findViewById(R.id.layBackLeft).performClick();
		Host.back(_details);
		assertEquals(_white, tint(_list, 0));
		// the server keeps it read
		_list = notifications(tap(_list, R.id.layScan));
		assertEquals(_white, tint(_list, 0));

		Activity _settings = tap(tap(_list, R.id.layScan), R.id.laySettings);
		_settings.findViewById(R.id.layLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("There are no notifications for you yet.", text(notifications(signUp(_settings)), R.id.tvNoRecord));
	}
}
