/*
 * Opens the local SQLite database moola.db at version 1 and, on first creation, builds the Receipt
 * and ChallengeReceipt tables. Each row has an autoincrement key, a local id, an image path, a
 * status and a user id, and challenge rows also carry a challenge id. onUpgrade does nothing, so
 * raising the version number leaves the schema unchanged.
 */
package com.velbero.moola.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "moola.db";

	private Context CONTEXT;

	

	public dbHelper(Context context) {
		// A null cursor factory means the default cursors are used.
		super(context, DB_NAME, null, 1);
		this.CONTEXT = context;

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet; IF NOT
		// EXISTS also keeps a repeat call from failing.
		String _receipt = 	"CREATE TABLE IF NOT EXISTS Receipt " +
							   "(rID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
							   "LocalReceiptId Varchar DEFAULT NULL," +
							   "ImagePath Varchar DEFAULT NULL," +
							   "Status Varchar DEFAULT NULL," +
							   "UserId Varchar);";
		
		String _challengeReceipt = 	"CREATE TABLE IF NOT EXISTS ChallengeReceipt " +
				   "(crID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
				   "LocalChallengeReceiptId Varchar DEFAULT NULL," +
				   "ImagePath Varchar DEFAULT NULL," +
				   "Status Varchar DEFAULT NULL," +
				   "UserId Varchar," +
				   "ChallangeId Varchar);";
		db.execSQL(_receipt);
		db.execSQL(_challengeReceipt);
		
		
		System.out.println("The Database is Created Here :");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		
	}

	

}
