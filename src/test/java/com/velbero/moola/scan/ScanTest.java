package com.velbero.moola.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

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

	/** Takes a picture on the camera screen, as the user and the camera do, and returns to the preview. */
	public static Activity takePicture(Activity camera) {
		camera.findViewById(R.id.btnCapture).performClick();
		actCustomCamera _camera = (actCustomCamera) camera;
		shadowOf(_camera.CAMERA).invokeAutoFocusCallback(true, _camera.CAMERA);
		Host.waitUntil(camera::isFinishing);
		return Host.back(camera);
	}

	/** From the scan screen's camera button to the preview holding one picture. */
	public static Activity scanOnePicture(Activity scan) {
		scan.findViewById(R.id.btnCamera).performClick();
		Activity _preview = Host.next(scan);
		assertEquals(actReceiptPreview.class, _preview.getClass());
		return takePicture(Host.next(_preview));
	}

	@Test
	public void signedInDoneKeepsAnUploadingReceiptWithItsPicturesAndAddPartStopsAtSix() {
		new clsPref(CONTEXT).putUserID(7);
		Activity _preview = scanOnePicture(Host.launch());
		TextView _heading = (TextView) _preview.findViewById(R.id.tvActionBarHeading);
		assertEquals("Picture 1", _heading.getText().toString());
		for (int _i = 2; _i <= 6; _i++) {
			_preview.findViewById(R.id.btnAddPart).performClick();
			takePicture(Host.next(_preview));
			assertEquals("Picture " + _i, _heading.getText().toString());
		}
		_preview.findViewById(R.id.btnAddPart).performClick();
		Host.idle();
		assertEquals(CONTEXT.getString(R.string.Max_image_capture), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(_preview).peekNextStartedActivity());

		_preview.findViewById(R.id.btnDone).performClick();
		List<entReceipt> _rows = new dbHelperOperations(CONTEXT).getFailedReceipt();
		assertEquals(1, _rows.size());
		assertEquals("Uploading", _rows.get(0).getSTATUS());
		assertTrue(_rows.get(0).getLOCAL_RECEIPT_ID().startsWith("7"));
		String[] _paths = _rows.get(0).getIMAGE_PATH().split(",");
		assertEquals(6, _paths.length);
		for (String _path : _paths)
			assertTrue(_path, new File(_path).isFile() && _path.contains("/Moola/"));
		assertEquals(actMyReceipt.class.getName(),
				shadowOf(_preview).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedOutDoneAsksToSignInOrSignUp() {
		Activity _preview = scanOnePicture(Host.launch());
		_preview.findViewById(R.id.btnDone).performClick();
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign In", _dialog.getListView().getAdapter().getItem(0));
		assertEquals("Sign Up", _dialog.getListView().getAdapter().getItem(1));
		assertTrue(new dbHelperOperations(CONTEXT).getFailedReceipt().isEmpty());
	}
}
