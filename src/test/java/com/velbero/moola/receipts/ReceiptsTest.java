/*
 * Robolectric tests of the My receipts screen: pending receipts uploading, the expandable list and
 * its sorts, and the detail screens. The static helpers rows, open, images and sort turn a screen
 * into a string or a count, so each check is one assertEquals. Uploads run in the background, so
 * tests wait with Host.waitUntil for the success toast before reading the list. One test takes
 * over the AsyncTask executor to hold an upload mid-way.
 */
package com.velbero.moola.receipts;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My receipts: upload of pending receipts, the list and its sorts, approved and processing details. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** The list as shown: each group's title, then the first text of each of its rows. */
	static String rows(Activity receipts) {
		ExpandableListView _list = (ExpandableListView) receipts.findViewById(R.id.expandableListView);
		ExpandableListAdapter _adapter = _list.getExpandableListAdapter();
		StringBuilder _rows = new StringBuilder();
		for (int _g = 0; _g < _adapter.getGroupCount(); _g++) {
			_rows.append(_adapter.getGroup(_g)).append(":");
			for (int _c = 0; _c < _adapter.getChildrenCount(_g); _c++)
				_rows.append(" ").append(((TextView) _adapter.getChildView(_g, _c, false, null, _list)
						.findViewById(R.id.tvStoreName)).getText());
			_rows.append("\n");
		}
		return _rows.toString();
	}

	/** Taps a row, as the list calls its child click listener, and returns the screen it opens. */
	static Activity open(Activity receipts, int group, int child) {
		ExpandableListView _list = (ExpandableListView) receipts.findViewById(R.id.expandableListView);
		((ExpandableListView.OnChildClickListener) receipts).onChildClick(_list, null, group, child, child);
		return loaded(Host.next(receipts));
	}

	/** The number of pictures a detail screen shows. */
	static int images(Activity detail) {
		int _shown = 0;
		// Checks the six picture slots in turn and counts those shown.
		for (int _id : new int[] { R.id.CapturedImage1, R.id.CapturedImage2, R.id.CapturedImage3,
				R.id.CapturedImage4, R.id.CapturedImage5, R.id.CapturedImage6 })
			_shown += shown(detail, _id) ? 1 : 0;
		return _shown;
	}

	/** Picks a sort in the Sort dialog and returns the list it gives. */
	static String sort(Activity receipts, int by) {
		receipts.findViewById(R.id.tvRightText).performClick();
		// Item 0 is Upload Date, 1 is Receipt Date and 2 is Store, as the last assertion of the
		// sort test confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(by);
		return rows(receipts);
	}

	@Test
	public void pendingReceiptsAreUploadedEachWithItsOwnPictures() {
		Activity _scan = newAccount(tap(Host.launch(), R.id.laySettings));
		scan(_scan, 1);
		Activity _receipts = Host.next(scan(_scan, 2));
		// The upload is asynchronous; the success toast marks its end, after which the local list
		// of failed receipts must be empty.
		Host.waitUntil(() -> CONTEXT.getString(R.string.successful_send_receipt).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new dbHelperOperations(CONTEXT).getFailedReceipt().isEmpty());
		// Two scans, one with 1 picture and one with 2, give two processing rows in the same
		// group.
		assertEquals("PROCESSING: PROCESSING PROCESSING\n", rows(_receipts));
		Activity _first = open(_receipts, 0, 0);
		assertEquals(1, images(_first));
		// Goes back before opening the second row, so Host.next returns that row's screen.
		back(_first);
		assertEquals(2, images(open(_receipts, 0, 1)));
	}

	@Test
	public void aDetailReturningWhileAnUploadRunsReloadsWithoutSendingItTwice() {
		Activity _first = Host.next(scan(newAccount(tap(Host.launch(), R.id.laySettings)), 1));
		Host.waitUntil(() -> CONTEXT.getString(R.string.successful_send_receipt).equals(ShadowToast.getTextOfLatestToast()));
		Activity _preview = scan(tap(loaded(_first), R.id.layScan), 1);
		// background work waits to be run below, so the second receipt's upload is still under way
		List<Runnable> _background = new ArrayList<Runnable>();
		// Background tasks are queued in _background instead of being run, so each one runs only
		// when the test calls it.
		ShadowPausedAsyncTask.overrideExecutor(_background::add);
		Activity _receipts = Host.next(_preview);
		// Runs the first queued task and then the main looper. The second receipt now shows as
		// Uploading while its send is still queued.
		_background.remove(0).run();
		Host.idle();
		assertEquals("PROCESSING: Uploading PROCESSING\n", rows(_receipts));
		// the first receipt's detail returns OK before the upload ends
		ExpandableListView _list = (ExpandableListView) _receipts.findViewById(R.id.expandableListView);
		((ExpandableListView.OnChildClickListener) _receipts).onChildClick(_list, null, 0, 1, 1);
		// Takes the plain started-activity record off the queue, then feeds RESULT_OK back for the
		// detail, which makes the list reload.
		shadowOf(_receipts).getNextStartedActivity();
		shadowOf(_receipts).receiveResult(shadowOf(_receipts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Drains the queue, letting the main looper run after each task. A reload that resent the
		// pending receipt would leave other than two rows.
		while (!_background.isEmpty()) {
			_background.remove(0).run();
			Host.idle();
		}
		// Restores the normal executor, so background work runs by itself again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals("PROCESSING: PROCESSING PROCESSING\n", rows(_receipts));
	}

	@Test
	public void receiptsTabGroupsProcessingThenApprovedByReceiptDateAndSortsThem() {
		Activity _receipts = loaded(tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layReceipts));
		// Grouped by receipt date, newest first; unapproved receipts sit in the PROCESSING group
		// at the top.
		String _byReceiptDate = "PROCESSING: UNAPPROVED\nMarch 2, 2024: Fresh Mart City Pharmacy\n"
				+ "February 20, 2024: Fresh Mart\nJanuary 11, 2024: Corner Hardware\n";
		assertEquals(_byReceiptDate, rows(_receipts));
		// Sort 0 groups by upload date, so the same receipts fall under later dates, such as March
		// 3 instead of March 2.
		assertEquals("PROCESSING: UNAPPROVED\nMarch 5, 2024: City Pharmacy\nMarch 3, 2024: Fresh Mart\n"
				+ "February 21, 2024: Fresh Mart\nJanuary 15, 2024: Corner Hardware\n", sort(_receipts, 0));
		// Sort 2 makes the stores the group titles, and each row then shows its receipt date.
		assertEquals("PROCESSING: UNAPPROVED\nFresh Mart: March 2, 2024 February 20, 2024\n"
				+ "City Pharmacy: March 2, 2024\nCorner Hardware: January 11, 2024\n", sort(_receipts, 2));
		// Sorting by receipt date again gives back the first list.
		assertEquals(_byReceiptDate, sort(_receipts, 1));
		ListAdapter _sorts = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals("Upload Date|Receipt Date|Store", _sorts.getItem(0) + "|" + _sorts.getItem(1) + "|" + _sorts.getItem(2));
	}

	@Test
	public void receiptsTabAsksToSignInWhenSignedOutAndShowsNoRecordWithoutReceipts() {
		Activity _receipts = tap(Host.launch(), R.id.layReceipts);
		// Signed out, the screen shows only the sign-in prompt. After sign-up it shows the
		// no-records text and raises no toast.
		assertEquals(CONTEXT.getString(R.string.logged_in), text(_receipts, R.id.tvNoRecord));
		assertTrue(shown(_receipts, R.id.tvNoRecord));
		_receipts = loaded(tap(newAccount(tap(_receipts, R.id.laySettings)), R.id.layReceipts));
		assertEquals("No records found.", text(_receipts, R.id.tvNoRecord));
		assertTrue(shown(_receipts, R.id.tvNoRecord));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void approvedRowShowsItsDetailAndPicturesAndAPictureOpensFullSize() {
		Activity _receipts = loaded(tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layReceipts));
		Activity _detail = open(_receipts, 1, 0);
		// All seven detail fields are joined with spaces, so one comparison covers them all.
		assertEquals("Fresh Mart March 2, 2024 400 Points T-1001 FM-5521 Milk, Bread, Eggs $ 12.40",
				String.join(" ", text(_detail, R.id.tvStore), text(_detail, R.id.tvDate), text(_detail, R.id.tvRewardCount),
						text(_detail, R.id.tvTransactionNo), text(_detail, R.id.tvLoyaltyNo),
						text(_detail, R.id.tvItemsBought), text(_detail, R.id.tvAmountSpent)));
		assertEquals(2, images(_detail));
		Activity _image = tap(_detail, R.id.CapturedImage2);
		assertEquals("Fresh Mart", text(_image, R.id.tvActionBarHeading));
		assertTrue(_image.getIntent().getStringExtra("imageUrl").endsWith("/images/R1_2.jpg"));
		// The full-size picture loads asynchronously, so the test waits until the view has a
		// drawable.
		Host.waitUntil(() -> ((ImageView) _image.findViewById(R.id.CapturedImage)).getDrawable() != null);

		back(_detail);
		_detail = open(_receipts, 1, 1);
		assertTrue(shown(_detail, R.id.layReceipt));
		// The second approved row has no transaction or loyalty number, and both of those rows are
		// hidden.
		assertFalse(shown(_detail, R.id.layTransactionNo) || shown(_detail, R.id.layLoyaltyNo));
	}

	@Test
	public void unapprovedRowShowsTheReason() {
		Activity _receipts = loaded(tap(signIn(tap(Host.launch(), R.id.laySettings), "shopper", "secret123"), R.id.layReceipts));
		Activity _detail = open(_receipts, 0, 0);
		assertEquals("Unapproved Receipt", text(_detail, R.id.tvProccengReceipt));
		assertEquals("Image is blurry\nPlease retake the photo in good light.", text(_detail, R.id.tvDetail));
	}

	@Test
	public void processingRowShowsItsPictureAndDeleteRemovesItOnTheServerAndReloads() {
		Activity _receipts = Host.next(scan(newAccount(tap(Host.launch(), R.id.laySettings)), 1));
		Host.waitUntil(() -> CONTEXT.getString(R.string.successful_send_receipt).equals(ShadowToast.getTextOfLatestToast()));
		Activity _detail = open(_receipts, 0, 0);
		assertEquals("Processing Receipt", text(_detail, R.id.tvProccengReceipt));
		assertEquals(1, images(_detail));
		// Waits for the picture load to end before deleting, so the progress bar does not overlap
		// the delete.
		Host.waitUntil(() -> !shown(_detail, R.id.progressBar1));
		// a delete that fails offline leaves the screen usable
		Host.offline();
		_detail.findViewById(R.id.ivDeleteReceipt).performClick();
		loaded(_detail);
		assertEquals(CONTEXT.getString(R.string.err_network_not_available), ShadowToast.getTextOfLatestToast());
		Host.online();
		_detail.findViewById(R.id.ivDeleteReceipt).performClick();
		Host.waitUntil(_detail::isFinishing);
		Host.back(_detail);
		// Once back, the list reloads empty, so rows returns "".
		Host.waitUntil(() -> shown(_receipts, R.id.tvNoRecord));
		assertEquals("", rows(_receipts));
	}
}
