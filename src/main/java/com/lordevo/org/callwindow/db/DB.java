package com.lordevo.org.callwindow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The regions of Russia, each with a check mark that excludes it, from the operator database.
 */
public class DB {

	private final Context mCtx;
	private SQLiteDatabase mDB;

	public DB(Context ctx) {
		mCtx = ctx;
	}

	public void open() {
		mDB = new DataBaseHelper(mCtx).getWritableDatabase();
	}

	public void close() {
		mDB.close();
	}

	public Cursor getAllData() {
		return mDB.query("region", new String[] {"_id", "region", "checked"}, null, null, null, null, "_id");
	}

	/**
	 * Stores the check mark of the region shown at position.
	 */
	public void changeRec(int position, boolean isChecked, String region) {
		ContentValues cv = new ContentValues();
		cv.put("checked", isChecked ? 1 : 0);
		mDB.update("region", cv, "region = ?", new String[] {region});
	}
}
