/*
 * Robolectric tests of the Rewards tab, the gift card list and redemption. cards signs in with the
 * given user and the shared password, opens Rewards and taps redeem. The tests then read the
 * points and the card rows, and check the redemption checks. Redeeming cuts the points on the
 * server, and the reloaded Rewards screen shows the new total.
 */
package com.velbero.moola.rewards;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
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

/** Rewards: points, the gift card list and redemption. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** Signs in, opens Rewards and taps its redeem button. */
	private static Activity cards(String user) {
		// Both "shopper" and "saver" sign in with "secret123", so only the user name differs
		// between tests.
		Activity _rewards = loaded(tap(signIn(tap(Host.launch(), R.id.laySettings), user, "secret123"), R.id.layRewards));
		return loaded(tap(_rewards, R.id.btnRedeemPoints));
	}

	@Test
	public void rewardsTabShowsThePointsAndOffersToRedeemThem() {
		Activity _rewards = loaded(tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layRewards));
		// 1101 points is at least 1000, so the redeem button says "Click to Redeem" and stays
		// clickable.
		assertEquals("1101", text(_rewards, R.id.tvPoints));
		assertEquals("Click to Redeem", text(_rewards, R.id.btnRedeemPoints));
		assertTrue(_rewards.findViewById(R.id.btnRedeemPoints).isClickable());
	}

	@Test
	public void rewardsTabTellsSignedOutUsersAndUsersUnder1000PointsTheyCannotRedeem() {
		Activity _rewards = tap(Host.launch(), R.id.layRewards);
		assertEquals(CONTEXT.getString(R.string.zero_redeem_points), text(_rewards, R.id.tvNoRecord));
		assertFalse(shown(_rewards, R.id.layMain));
		_rewards = loaded(tap(newAccount(tap(_rewards, R.id.laySettings)), R.id.layRewards));
		assertEquals("0", text(_rewards, R.id.tvPoints));
		// A new account has 0 points, under 1000, so the button shows the refusal text and is not
		// clickable.
		assertEquals("You do not have enough points to redeem yet.", text(_rewards, R.id.btnRedeemPoints));
		assertFalse(_rewards.findViewById(R.id.btnRedeemPoints).isClickable());
	}

	@Test
	public void giftCardListShowsTheCardsPointsAndACardBeyondThemGivesADialog() {
		Activity _cards = cards("shopper");
		ListView _list = (ListView) _cards.findViewById(R.id.LvGiftCard);
		StringBuilder _rows = new StringBuilder();
		// Each row is built with a null convert view, and its store name and points text are read.
		for (int _i = 0; _i < _list.getAdapter().getCount(); _i++) {
			View _row = _list.getAdapter().getView(_i, null, _list);
			_rows.append(((TextView) _row.findViewById(R.id.tvStoreName)).getText()).append(" ")
					.append(((TextView) _row.findViewById(R.id.txt_recieptCount)).getText()).append("\n");
		}
		assertEquals("Fresh Mart $5 Gift Card 500\nCity Pharmacy $10 Gift Card 1000\nCorner Hardware $25 Gift Card 2500\n",
				_rows.toString());
		((ListView) _cards.findViewById(R.id.LvGiftCard)).performItemClick(null, 2, 2);
		assertEquals("You do not have enough point to redeem this card.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(_cards).peekNextStartedActivity());
	}

	@Test
	public void redemptionShowsTheCardAndSubmitSpendsItsPointsOnTheServer() {
		Activity _cards = cards("saver");
		Activity _redemption = loaded(tapRow(_cards, R.id.LvGiftCard, 0));
		assertEquals("Fresh Mart $5 Gift Card|Spend it on anything in store.|Valid in all stores.\nNot exchangeable for cash.",
				String.join("|", text(_redemption, R.id.tvTitle), text(_redemption, R.id.tvDescription),
						text(_redemption, R.id.tvTerms)));
		assertTrue(text(_redemption, R.id.tvPoints).endsWith("$5 (500 Points)"));
		type(_redemption, R.id.edtEmail, "kim@example.com");
		type(_redemption, R.id.edtConfirmEmail, "kim@example.com");
		Activity _rewards = loaded(Host.next(save(_redemption)));
		assertEquals(actRewards.class, _rewards.getClass());
		// The $5 card costs 500 points, so 1000 left means saver had 1500 before redeeming.
		assertEquals("1000", text(_rewards, R.id.tvPoints));
	}

	@Test
	public void redemptionChecksTheEmailOrMobileFieldsOfTheCardsDelivery() {
		Activity _cards = cards("shopper");
		Activity _email = loaded(tapRow(_cards, R.id.LvGiftCard, 0));
		assertEquals(CONTEXT.getString(R.string.Missing_EmailId), submit(_email));
		type(_email, R.id.edtEmail, "sam@example.com");
		// With only the first email typed, the confirm field is still empty, and the same
		// missing-email message repeats.
		assertEquals(CONTEXT.getString(R.string.Missing_EmailId), submit(_email));
		type(_email, R.id.edtConfirmEmail, "sam@example.org");
		assertEquals(CONTEXT.getString(R.string.EmailNotMatched), submit(_email));

		Activity _sms = loaded(tapRow(_cards, R.id.LvGiftCard, 1));
		// Card 1 is delivered by phone, so the phone fields are shown and the email confirm field
		// is hidden.
		assertTrue(shown(_sms, R.id.layConfirmPhone) && !shown(_sms, R.id.layConfirmEmail));
		type(_sms, R.id.edtMobile, "5550100");
		assertEquals(CONTEXT.getString(R.string.Missing_MobileNumber), submit(_sms));
		type(_sms, R.id.edtConfirmMobile, "5550101");
		assertEquals(CONTEXT.getString(R.string.MobileNotMatched), submit(_sms));

		// a card that does not load offers no Submit
		Host.offline();
		// Offline, the card detail fails to load and its Submit (tvRightText) is not shown.
		assertFalse(shown(loaded(tapRow(_cards, R.id.LvGiftCard, 0)), R.id.tvRightText));
	}
}
