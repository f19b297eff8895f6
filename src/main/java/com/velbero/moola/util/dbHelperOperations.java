/*
 * Stores and reads local receipt and challenge receipt records in the SQLite tables Receipt and
 * ChallengeReceipt, using the database that dbHelper opens. Each public method opens a writable
 * database into the shared DB field and wraps its work in a transaction. It then ends the
 * transaction and closes the database in finally, so no connection stays open between calls.
 * Inserts tag each row with the user id from clsPref, and each read returns only rows whose UserId
 * equals the current one. Exceptions are caught inside each method, so callers get a default
 * result instead of an error.
 */
package com.velbero.moola.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbero.moola.entities.entReceipt;
import com.velbero.moola.entities.entRedeem;

import java.util.ArrayList;

public class dbHelperOperations {

	// database
	private SQLiteDatabase DB;

	// constants
	final String RECEIPT_TABLE = "Receipt";
	final String CHALLENGE_RECEIPT_TABLE = "ChallengeReceipt";
	/**
	 * rID is read back as the entity's LOCAL_ID; LocalReceiptId is the caller's receipt key, which
	 * inserts store and deletes match on.
	 */
	private final String RECEIPT_ID = "rID";
	private final String RECEIPT_LOCAL_R_ID = "LocalReceiptId";
	private final String RECEIPT_IMAGE_PATH = "ImagePath";
	private final String RECEIPT_STATUS = "Status";
	private final String RECEIPT_USER_ID = "UserId";
	private final String CHALLENGE_RECEIPT_ID = "crID";
	private final String CHALLENGE_RECEIPT_LOCAL_C_ID = "LocalChallengeReceiptId";
	/**
	 * The challenge table reuses the receipt table's column names for image path, status and user
	 * id.
	 */
	private final String CHALLENGE_RECEIPT_IMAGE_PATH = "ImagePath";
	private final String CHALLENGE_RECEIPT_STATUS = "Status";
	private final String CHALLENGE_RECEIPT_USER_ID = "UserId";
	private final String CHALLENGE_RECEIPT_CHALLANGE_ID = "ChallangeId";

	// variables to be used inside this class
	private dbHelper DB_HELPER;
	/**
	 * Kept so each call can build a fresh clsPref and read the current user id.
	 */
	private Context CONTEXT;

	// constructor
	public dbHelperOperations(Context context) {
		DB_HELPER = new dbHelper(context);
		CONTEXT = context;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert narrowed to int: -1 if SQLite reports that the
	 * insert failed, and 0 if an exception was thrown before an id came back.
	 */
	public int insertReceipt(String receiptId, String imagePaths,
			String status) {
		long _id = 0;
		// we will use above parameters to insert above value in the database
		try {
			DB = DB_HELPER.getWritableDatabase();
			// begin transaction
			DB.beginTransaction();

			ContentValues _cv = new ContentValues();
			_cv.put(RECEIPT_LOCAL_R_ID, receiptId);
			_cv.put(RECEIPT_IMAGE_PATH, imagePaths);
			_cv.put(RECEIPT_STATUS, status);
			// The owner is the user id current at insert time, and the read methods filter on that
			// same value, so rows saved under another user are not returned.
			_cv.put(RECEIPT_USER_ID,
					new clsPref(CONTEXT).getUserId());
			_id = DB.insert(RECEIPT_TABLE, null, _cv);
			// mark transaction
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			// Runs on success and on failure; a transaction ended without the successful mark is
			// rolled back.
			DB.endTransaction();
			DB.close();
		}
		return (int) _id;
	}

	// delete uploaded receipt
	public void deleteUploadedReceipt(String receiptId) {
		try {
			DB = DB_HELPER.getWritableDatabase();
			DB.beginTransaction();
			// Matches on the caller's local receipt id, not on rID, and removes every row with
			// that id whatever its user; an id with no match deletes nothing.
			DB.delete(RECEIPT_TABLE, RECEIPT_LOCAL_R_ID + "==?",
					new String[] { receiptId });
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DB.endTransaction();
			DB.close();
		}
	}

	/**
	 * Returns every Receipt row of the current user, whatever its Status, mapped into entReceipt
	 * objects; an empty table or an exception gives an empty or partial list, never null.
	 */
	public ArrayList<entReceipt> getFailedReceipt() {
		ArrayList<entReceipt> _receipts = new ArrayList<entReceipt>();
		try {

			DB = DB_HELPER.getWritableDatabase();
			DB.beginTransaction();

			// The order of this column array fixes the cursor indexes 0 to 3 read below.
			Cursor _mCursor = DB
					.query(false, RECEIPT_TABLE, new String[] {
							RECEIPT_ID, RECEIPT_LOCAL_R_ID,
							RECEIPT_IMAGE_PATH, RECEIPT_STATUS },
							RECEIPT_USER_ID
							+ "=="
							+ new clsPref(
									CONTEXT)
									.getUserId(), null, null, null, null, null);
			if (_mCursor != null) {
				// moveToFirst is false on an empty result, so the do-while body runs only when at
				// least one row exists.
				if (_mCursor.moveToFirst()) {
					do {
						entReceipt _receipt = new entReceipt(CONTEXT);
						_receipt.setLOCAL_ID(_mCursor.getInt(0));
						_receipt.setLOCAL_RECEIPT_ID(_mCursor.getString(1));
						_receipt.setIMAGE_PATH(_mCursor.getString(2));
						_receipt.setSTATUS(_mCursor.getString(3));
						_receipts.add(_receipt);
					} while (_mCursor.moveToNext());
				}
				_mCursor.close();
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			DB.endTransaction();
			DB.close();
		}
		return _receipts;
	}

	/**
	 * Follows the same flow as insertReceipt with the extra challenge id column, and returns -1 or
	 * 0 on failure in the same way.
	 */
	public int insertChallengeReceipt(String challengeReceiptId,
			String challengeReceiptImagePaths, String challengeReceiptStatus,
			int challangeId) {
		long _id = 0;
		// we will use above parameters to insert above value in the database
		try {
			DB = DB_HELPER.getWritableDatabase();
			// begin transaction
			DB.beginTransaction();

			ContentValues _cv = new ContentValues();
			_cv.put(CHALLENGE_RECEIPT_LOCAL_C_ID, challengeReceiptId);
			_cv.put(CHALLENGE_RECEIPT_IMAGE_PATH, challengeReceiptImagePaths);
			_cv.put(CHALLENGE_RECEIPT_STATUS, challengeReceiptStatus);
			_cv.put(CHALLENGE_RECEIPT_USER_ID,
					new clsPref(CONTEXT).getUserId());
			_cv.put(CHALLENGE_RECEIPT_CHALLANGE_ID, challangeId);
			_id = DB.insert(CHALLENGE_RECEIPT_TABLE, null, _cv);
			// mark transaction
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			DB.endTransaction();
			DB.close();
		}
		return (int) _id;
	}

	// delete uploaded challenge receipt
	public void deleteUploadedChallengeReceipt(String challengeReceiptId) {
		try {
			DB = DB_HELPER.getWritableDatabase();
			DB.beginTransaction();
			DB.delete(CHALLENGE_RECEIPT_TABLE,
					CHALLENGE_RECEIPT_LOCAL_C_ID + "==?",
					new String[] { challengeReceiptId });
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DB.endTransaction();
			DB.close();
		}
	}

	public ArrayList<entRedeem> getFailedChallengeReceipt() {
		ArrayList<entRedeem> _receipts = new ArrayList<entRedeem>();
		try {
			DB = DB_HELPER.getWritableDatabase();
			DB.beginTransaction();

			Cursor _mCursor = DB.query(false,
					CHALLENGE_RECEIPT_TABLE, new String[] {
							CHALLENGE_RECEIPT_ID,
							CHALLENGE_RECEIPT_LOCAL_C_ID,
							CHALLENGE_RECEIPT_IMAGE_PATH,
							CHALLENGE_RECEIPT_STATUS, CHALLENGE_RECEIPT_CHALLANGE_ID },
					CHALLENGE_RECEIPT_USER_ID
							+ "=="
							+ new clsPref(
									CONTEXT).getUserId(), null, null, null,
					null, null);
			if (_mCursor != null) {
				if (_mCursor.moveToFirst()) {
					do {
						entRedeem _receipt = new entRedeem(CONTEXT);
						_receipt.setLOCAL_ID(_mCursor.getInt(0));
						_receipt.setLOCAL_RECEIPT_ID(_mCursor.getString(1));
						_receipt.setIMAGE_PATH(_mCursor.getString(2));
						_receipt.setSTATUS(_mCursor.getString(3));
						// The challenge id is read as text and parsed; a value that is not an
						// integer throws, the catch ends the loop, and the list keeps only the
						// rows read before it.
						_receipt.setCHALLENGE_ID(Integer.parseInt(_mCursor
								.getString(4)));
						_receipts.add(_receipt);
					} while (_mCursor.moveToNext());
				}
				_mCursor.close();
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			DB.endTransaction();
			DB.close();
		}
		return _receipts;
	}

	/**
	 * Returns the ChallangeId of each challenge receipt row of the current user, one entry per
	 * row, so a challenge with two stored receipts appears twice.
	 */
	public ArrayList<Integer> getFailedChallengeId() {
		ArrayList<Integer> _challengeIds = new ArrayList<Integer>();
		try {

			DB = DB_HELPER.getWritableDatabase();
			DB.beginTransaction();

			Cursor _mCursor = DB
					.query(false, CHALLENGE_RECEIPT_TABLE,
							new String[] { CHALLENGE_RECEIPT_CHALLANGE_ID },
							CHALLENGE_RECEIPT_USER_ID
									+ "=="
									+ new clsPref(
											CONTEXT).getUserId(), null, null,
							null, null, null);
			if (_mCursor != null) {
				if (_mCursor.moveToFirst()) {
					do {
						// Parsed from text in the same way as in getFailedChallengeReceipt; a
						// non-integer value stops the loop at that row.
						int id = Integer.parseInt(_mCursor.getString(0));
						_challengeIds.add(id);
					} while (_mCursor.moveToNext());
				}
				_mCursor.close();
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			DB.endTransaction();
			DB.close();
		}
		return _challengeIds;
	}
}
