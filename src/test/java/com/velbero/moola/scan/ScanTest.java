/*
 * Robolectric tests of scanning a receipt: the scan screen, the preview, camera pictures, the
 * preview again, then Done. Signed in, Done keeps a local receipt marked Uploading, with one file
 * per picture, and opens My receipts. Signed out, Done first asks to sign in or sign up and keeps
 * the receipt only after that. The first test sets the user id straight in clsPref and never calls
 * Host.server().
 */
package com.velbero.moola.scan;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.entities.entReceipt;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan a receipt: scan screen -> preview -> camera -> preview -> Done. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void tutorialRead() {
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	@Test
	public void signedInDoneKeepsAnUploadingReceiptWithItsPicturesAndAddPartStopsAtSix() {
		// User id 7 is set directly, so the preview treats the user as signed in without a server.
		new clsPref(CONTEXT).putUserID(7);
		Activity _preview = tap(Host.launch(), R.id.btnCamera);
		assertEquals(actReceiptPreview.class, _preview.getClass());
		// The first picture comes from the camera screen that the preview starts; each add-part
		// after it starts the camera again.
		takePicture(Host.next(_preview));
		assertEquals("Picture 1", text(_preview, R.id.tvActionBarHeading));
		for (int _i = 2; _i <= 6; _i++) {
			takePicture(tap(_preview, R.id.btnAddPart));
			assertEquals("Picture " + _i, text(_preview, R.id.tvActionBarHeading));
		}
		// A seventh add-part shows the maximum-capture toast and starts no camera.
		_preview.findViewById(R.id.btnAddPart).performClick();
		Host.idle();
		assertEquals(CONTEXT.getString(R.string.Max_image_capture), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(_preview).peekNextStartedActivity());

		_preview.findViewById(R.id.btnDone).performClick();
		List<entReceipt> _rows = new dbHelperOperations(CONTEXT).getFailedReceipt();
		assertEquals(1, _rows.size());
		assertEquals("Uploading", _rows.get(0).getSTATUS());
		// The local receipt id begins with the user id, 7.
		assertTrue(_rows.get(0).getLOCAL_RECEIPT_ID().startsWith("7"));
		// The picture paths are stored as one comma-separated string: six pictures give six paths,
		// each to a file under a Moola folder.
		String[] _paths = _rows.get(0).getIMAGE_PATH().split(",");
		assertEquals(6, _paths.length);
		for (String _path : _paths)
			assertTrue(_path, new File(_path).isFile() && _path.contains("/Moola/"));
		assertEquals(actMyReceipt.class.getName(),
				shadowOf(_preview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedOutDoneAsksToSignInOrSignUpThenKeepsTheReceiptOnce() throws Exception {
		Host.server();
		Activity _preview = scan(Host.launch(), 1);
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign In", _dialog.getListView().getAdapter().getItem(0));
		assertEquals("Sign Up", _dialog.getListView().getAdapter().getItem(1));
		// No receipt is kept while the sign-in choice is still open.
		assertTrue(new dbHelperOperations(CONTEXT).getFailedReceipt().isEmpty());

		shadowOf(_dialog).clickOnItem(0);
		Activity _signIn = Host.next(_preview);
		type(_signIn, R.id.edtUserId, "shopper");
		type(_signIn, R.id.edtPassword, "secret123");
		// After signing in and going back, the preview finishes and keeps exactly one receipt,
		// then opens My receipts.
		Host.back(save(_signIn));
		assertTrue(_preview.isFinishing());
		assertEquals(1, new dbHelperOperations(CONTEXT).getFailedReceipt().size());
		assertEquals(actMyReceipt.class.getName(),
				shadowOf(_preview).getNextStartedActivity().getComponent().getClassName());
	}
}
