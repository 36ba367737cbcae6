package com.lordevo.org.callwindow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataBaseUpdator {

	/**
	 * Builds the database name from assets/operator.sql when it is missing or older than
	 * DataBaseHelper.DB_VERSION; otherwise leaves it as it is.
	 */
	public static void updateDB(Context context, String name) {
		SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		try {
			if (db.getVersion() < DataBaseHelper.DB_VERSION) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						context.getAssets().open("operator.sql"), "UTF-8"));
				db.beginTransaction();
				try {
					String line;
					while ((line = br.readLine()) != null) {
						if (line.length() > 0)
							db.execSQL(line);
					}
					db.setVersion(DataBaseHelper.DB_VERSION);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					br.close();
				}
			}
		} catch (IOException e) {
		}
		db.close();
	}
}
