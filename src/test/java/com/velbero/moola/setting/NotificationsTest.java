/*
 * Drives the app's screens in Robolectric against the server that start brings up, and checks
 * notification read state end to end. Notifications opens the list from the footer, and tint reads
 * a row's background colour. The test signs in as a known user and expects row 0 unread and row 1
 * read. It opens row 0 and checks that the tint clears both on screen and after the list is
 * reloaded. Last, it logs out and checks that a new account sees the empty-list message.
 */
package com.velbero.moola.setting;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.util.clsPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Notifications: Settings -> list -> details; and the sign-in and sign-up screens it needs. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test. The server comes up first so the screens have something to load from.
	 * Marking the tutorial read makes Host.launch land on the scan screen, where the footer tabs
	 * are, instead of the tutorial.
	 */
	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/**
	 * Goes from any screen with the footer to Settings and then to the My Notification row, and
	 * hands that screen to loaded before returning it.
	 */
	private static Activity notifications(Activity tabScreen) {
		return loaded(tap(tap(tabScreen, R.id.laySettings), R.id.layMyNotification));
	}

	private static int tint(Activity list, int position) {
		ListView _list = (ListView) list.findViewById(R.id.lvMyNotification);
		// Passing null as the recycled view makes the adapter build a fresh row, so the colour
		// reflects the adapter's current data.
		View _row = _list.getAdapter().getView(position, null, _list);
		// Fails with a ClassCastException if the row's background is not a plain colour.
		return ((ColorDrawable) _row.findViewById(R.id.layChild_1).getBackground()).getColor();
	}

	@Test
	public void unreadRowIsTintedOpeningItMarksItReadOnTheServerAndNoneShowsTheServersMessage() {
		// The server's data for this user is expected to start with one unread row followed by a
		// read one.
		Activity _list = notifications(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"));
		int _white = CONTEXT.getResources().getColor(R.color.white);
		assertEquals(CONTEXT.getResources().getColor(R.color.unread_msg_color), tint(_list, 0));
		assertEquals(_white, tint(_list, 1));

		Activity _details = tapRow(_list, R.id.lvMyNotification, 0);
		assertEquals("New challenge", text(_details, R.id.tvNotificationTitle));
		assertEquals("Healthy Habit is open at City Pharmacy.", text(_details, R.id.tvMyNotificationDetail));
		back(loaded(_details));
		assertEquals(_white, tint(_list, 0));
		// the server keeps it read
		_list = notifications(tap(_list, R.id.layScan));
		assertEquals(_white, tint(_list, 0));

		Activity _settings = tap(tap(_list, R.id.layScan), R.id.laySettings);
		logOut(_settings);
		// A fresh account, made after logging out, has nothing on the server.
		assertEquals("There are no notifications for you yet.", text(notifications(newAccount(_settings)), R.id.tvNoRecord));
	}
}
