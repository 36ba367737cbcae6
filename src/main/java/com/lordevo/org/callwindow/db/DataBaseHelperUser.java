package com.lordevo.org.callwindow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own tables: call_info (one row a number, with its call count and last call), b_list
 * and bdpn_oper.
 */
public class DataBaseHelperUser extends SQLiteOpenHelper {

	public DataBaseHelperUser(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE call_info (_id integer PRIMARY KEY,_time text,_date text,number text UNIQUE,name text,country text,city text,reg text,oper text,_call integer DEFAULT 0,countcall integer)");
		db.execSQL("CREATE TABLE b_list (_id integer PRIMARY KEY,number text,name text,bl integer,gong integer,image integer)");
		db.execSQL("CREATE TABLE bdpn_oper (_id integer PRIMARY KEY,number text UNIQUE,operator text,logotip integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
