package com.velbero.moola.rewards;

import static com.velbero.moola.setting.NotificationsTest.signIn;
import static com.velbero.moola.setting.NotificationsTest.signUp;
import static com.velbero.moola.setting.NotificationsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

/** Daily challenges (Rewards -> daily -> detail -> scan) and completed challenges (Rewards -> completed). */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** Opens the screen with the row and lets its load finish. */
	private static Activity open(Activity from, int row) {
		Activity _screen = tap(from, row);
		Host.waitUntil(() -> _screen.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return _screen;
	}

	/** Takes pictures on the camera screens, as the user and the camera do, and taps Done. */
	private static void scan(Activity preview, int pictures) {
		for (int _i = 0; _i < pictures; _i++) {
			if (_i > 0)
				preview.findViewById(R.id.btnAddPart).performClick();
			Activity _camera = Host.next(preview);
			_camera.findViewById(R.id.btnCapture).performClick();
			Camera _device = ReflectionHelpers.getField(_camera, "CAMERA");
			shadowOf(_device).invokeAutoFocusCallback(true, _device);
			Host.waitUntil(_camera::isFinishing);
			Host.back(_camera);
		}
		preview.findViewById(R.id.btnDone).performClick();
	}

	/** Rewards -> daily -> the challenge at the position -> scan with the pictures -> Done; returns the preview. */
	private static Activity scanFor(Activity rewards, int position, int pictures) {
		Activity _daily = open(rewards, R.id.layDailyChalanges);
		((ListView) _daily.findViewById(R.id.lvChallenges)).performItemClick(null, position, position);
		Activity _preview = tap(Host.next(_daily), R.id.btnCamera);
		scan(_preview, pictures);
		return _preview;
	}

	private static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	@Test
	public void dailyOffersTheChallengesNotTakenAndScanningOneKeepsAnUploadingChallengeReceipt() {
		Activity _rewards = tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layRewards);
		assertTrue(Host.screen(open(_rewards, R.id.layCompletedChallenges)).contains("COMPLETED CHALLENGES\n  Fresh Mart\n"));
		Activity _daily = open(_rewards, R.id.layDailyChalanges);
		assertTrue(Host.screen(_daily).contains("Settings\n  City Pharmacy\n  Back"));
		((ListView) _daily.findViewById(R.id.lvChallenges)).performItemClick(null, 0, 0);
		Activity _detail = Host.next(_daily);
		assertEquals("Healthy Habit", text(_detail, R.id.tvTitle));
		assertEquals("Buy any vitamins.\nEarn 75 points.", text(_detail, R.id.tvDescription));

		Activity _preview = tap(_detail, R.id.btnCamera);
		scan(_preview, 1);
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
		Activity _rewards = tap(signUp(tap(Host.launch(), R.id.laySettings)), R.id.layRewards);
		scanFor(_rewards, 0, 1);
		Activity _completed = Host.next(scanFor(_rewards, 1, 2));
		// the group header and both rows, sent
		Host.waitUntil(() -> Host.screen(_completed).contains("\n  PROCESSING\n  PROCESSING\n  PROCESSING\n  Back"));
		assertTrue(new dbHelperOperations(CONTEXT).getFailedChallengeReceipt().isEmpty());

		// each tapped row shows the images the server keeps for it
		for (int _i = 0; _i < 2; _i++) {
			((ExpandableListView) _completed.findViewById(R.id.expandableListView)).performItemClick(null, _i + 1, _i);
			Activity _detail = Host.next(_completed);
			Host.waitUntil(() -> _detail.findViewById(R.id.CapturedImage1).getVisibility() == View.VISIBLE);
			assertEquals(_i == 1, _detail.findViewById(R.id.CapturedImage2).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, _detail.findViewById(R.id.CapturedImage3).getVisibility());
		}

		// both challenges taken: none left
		assertTrue(text(open(_rewards, R.id.layDailyChalanges), R.id.tvNoRecord).startsWith("Challenges will help you"));
	}
}
