/*
 * Finds the contact display name for a phone number through the Android contacts provider; GetName
 * is the public entry and returns null when nothing matches.
 */
package com.lordevo.org.callwindow;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class NameContacts {

	Context mcontext;
	public NameContacts(Context context) {
		mcontext=context;
	}
 
	public String GetName(String srcnumb) {
	 return GetContactName(srcnumb);
	}
	
	
private String GetContactName( String sourcePhoneNumber ){
  String s;
  try
  {
  String phoneNumber = PhoneNumberUtils.stripSeparators(sourcePhoneNumber);
  String[] projection = new String[] {
			"contact_id",
			"lookup",
			"display_name",
			"starred",
			"contact_status",
			"contact_presence" };

	// PHONE_NUMBERS_EQUAL compares the stored and given numbers as phone numbers, not character by
	// character, after separators are stripped above.
	final String selection = "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype='vnd.android.cursor.item/phone_v2'";

	String[] selectionArgs = { phoneNumber};
	final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "data");

 	Cursor c = mcontext.getContentResolver().query(CONTENT_URI, projection,selection, selectionArgs, null);
    // Only the first matching row's name is used; no match, a null cursor or any query error gives
    // null.
    if (c.moveToFirst()) {
     s=c.getString(c.getColumnIndex("display_name"));
	    c.close();
	 
	} else {
  	  c.close();
  	  s=null;
	}}
	catch(Exception e){s=null;}
	return s;
}


}
