package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), a host that can't be
 * had off a phone. It holds the data rows its caller inserts (contact_id, display_name, mimetype,
 * data1, data2 = phone type, data4 = title, data15 = photo) in an in-memory SQLite table and
 * answers from them the queries the app makes: data, phone_lookup/NUMBER and contacts/ID/photo.
 */
public class ContactsStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (_id integer PRIMARY KEY, contact_id integer, display_name text,"
				+ " mimetype text, data1 text, data2 integer, data4 text, data15 blob, lookup text,"
				+ " starred integer, contact_status text, contact_presence integer)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("phone_lookup")) {
			return db.query("(SELECT contact_id AS _id, display_name, data1 FROM data"
					+ " WHERE mimetype = 'vnd.android.cursor.item/phone_v2')", projection,
					"PHONE_NUMBERS_EQUAL(data1, ?)", new String[] {path.get(1)}, null, null, sortOrder);
		}
		if (path.get(0).equals("contacts")) {
			return db.query("data", projection, "contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'",
					new String[] {path.get(1)}, null, null, sortOrder);
		}
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
