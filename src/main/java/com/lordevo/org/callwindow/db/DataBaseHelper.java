package com.lordevo.org.callwindow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The operator database: tables country and region. DataBaseUpdator builds it at app start from
 * assets/operator.sql, so the hooks below have nothing to do.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "operator.db";
	/**
	 * Version of the data in assets/operator.sql; raise it when that file changes.
	 */
	public static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
