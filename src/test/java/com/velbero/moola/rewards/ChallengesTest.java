/*
 * Robolectric tests of the daily and completed challenges. scanFor goes from Rewards to the daily
 * list, then to a challenge and its scan, and returns the preview after Done. Scanning for a
 * challenge keeps a local challenge receipt marked Uploading. The completed screen uploads each
 * pending receipt with its own pictures. A taken challenge no longer appears in the daily list.
 */
package com.velbero.moola.rewards;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.entities.entRedeem;
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Daily challenges (Rewards -> daily -> detail -> scan) and completed challenges (Rewards -> completed). */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** Rewards -> daily -> the challenge at the position -> scan with the pictures -> Done; returns the preview. */
	private static Activity scanFor(Activity rewards, int position, int pictures) {
		// The daily list is loaded before tapping a row, so the position indexes the challenges
		// actually shown.
		return scan(tapRow(loaded(tap(rewards, R.id.layDailyChalanges)), R.id.lvChallenges, position), pictures);
	}

	@Test
	public void dailyOffersTheChallengesNotTakenAndScanningOneKeepsAnUploadingChallengeReceipt() {
		Activity _rewards = tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layRewards);
		// The shopper account has already completed the Fresh Mart challenge, so only City
		// Pharmacy is left in the daily list.
		assertTrue(Host.screen(loaded(tap(_rewards, R.id.layCompletedChallenges))).contains("COMPLETED CHALLENGES\n  Fresh Mart\n"));
		Activity _daily = loaded(tap(_rewards, R.id.layDailyChalanges));
		assertTrue(Host.screen(_daily).contains("Settings\n  City Pharmacy\n  Back"));
		Activity _detail = tapRow(_daily, R.id.lvChallenges, 0);
		assertEquals("Healthy Habit", text(_detail, R.id.tvTitle));
		assertEquals("Buy any vitamins.\nEarn 75 points.", text(_detail, R.id.tvDescription));

		Activity _preview = scan(_detail, 1);
		// Done keeps exactly one row, marked Uploading. It stores the tapped challenge's id, 2,
		// and the path of a picture file that exists.
		List<entRedeem> _rows = new dbHelperOperations(CONTEXT).getFailedChallengeReceipt();
		assertEquals(1, _rows.size());
		assertEquals("Uploading", _rows.get(0).getSTATUS());
		assertEquals(2, _rows.get(0).getCHALLENGE_ID());
		assertTrue(new File(_rows.get(0).getIMAGE_PATH()).isFile());
		// not started here: it would upload the receipt for the shared account
		assertEquals(actMyChallengesCompleted.class.getName(),
				shadowOf(_preview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void completedChallengesUploadEachPendingReceiptWithItsOwnImages() {
		Activity _rewards = tap(newAccount(tap(Host.launch(), R.id.laySettings)), R.id.layRewards);
		scanFor(_rewards, 0, 1);
		// Two scans, for challenges 0 and 1 with 1 and 2 pictures, are both uploaded when the
		// completed screen opens.
		Activity _completed = Host.next(scanFor(_rewards, 1, 2));
		// the group header and both rows, sent
		Host.waitUntil(() -> Host.screen(_completed).contains("\n  PROCESSING\n  PROCESSING\n  PROCESSING\n  Back"));
		assertTrue(new dbHelperOperations(CONTEXT).getFailedChallengeReceipt().isEmpty());

		// each tapped row shows the images the server keeps for it
		for (int _i = 0; _i < 2; _i++) {
			((ExpandableListView) _completed.findViewById(R.id.expandableListView)).performItemClick(null, _i + 1, _i);
			Activity _detail = Host.next(_completed);
			Host.waitUntil(() -> shown(_detail, R.id.CapturedImage1));
			Host.waitUntil(() -> !shown(_detail, R.id.progressBar1));
			// Only the second challenge was scanned with two pictures, so only its detail shows a
			// second image, and neither shows a third.
			assertEquals(_i == 1, shown(_detail, R.id.CapturedImage2));
			assertEquals(View.GONE, _detail.findViewById(R.id.CapturedImage3).getVisibility());
		}

		// both challenges taken: none left
		assertTrue(text(loaded(tap(_rewards, R.id.layDailyChalanges)), R.id.tvNoRecord).startsWith("Challenges will help you"));
	}
}
