/*
 * Fills the public fields from the contacts provider in two queries. The phone row matching the
 * number gives the contact id, display name and phone type. Every data row of that contact then
 * supplies the organization, job title, postal address and note. Results land on the instance, so
 * callers read the fields after getcontacdata returns.
 */
package com.lordevo.org.callwindow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;

/**
 * The details of the contact that holds a number. What the contact lacks stays null, which hides
 * its row in the window.
 */
public class ContactData {

	public String Name1, orgName, orgDolch, straddress, strprim;
	/**
	 * The phone type as the name of its drawable: mobile, home, work, or other.
	 */
	public String strphonetype;

	public void getcontacdata(Context context, String number) {
		ContentResolver cr = context.getContentResolver();
		// Separators are stripped before the loose PHONE_NUMBERS_EQUAL match, so "8 (916)
		// 123-45-67" is looked up as "89161234567". Only phone-type rows can match.
		Cursor c = cr.query(Data.CONTENT_URI, null, "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype=?",
				new String[] {PhoneNumberUtils.stripSeparators(number), Phone.CONTENT_ITEM_TYPE}, null);
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		// When several phone rows match, only the first one's contact is used.
		String id = c.getString(c.getColumnIndex(Data.CONTACT_ID));
		Name1 = c.getString(c.getColumnIndex(Data.DISPLAY_NAME));
		switch (c.getInt(c.getColumnIndex(Phone.TYPE))) {
		case Phone.TYPE_MOBILE:
			strphonetype = "mobile";
			break;
		case Phone.TYPE_HOME:
			strphonetype = "home";
			break;
		case Phone.TYPE_WORK:
			strphonetype = "work";
			break;
		default:
			strphonetype = "other";
		}
		c.close();

		c = cr.query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=?", new String[] {id}, null);
		while (c.moveToNext()) {
			String mimetype = c.getString(c.getColumnIndex(Data.MIMETYPE));
			String data1 = c.getString(c.getColumnIndex(Data.DATA1));
			// A contact with several organization, address or note rows keeps the last one the
			// cursor returns.
			if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
				orgName = data1;
				orgDolch = c.getString(c.getColumnIndex(Organization.TITLE));
			}
			if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE))
				straddress = data1;
			if (mimetype.equals(Note.CONTENT_ITEM_TYPE))
				strprim = data1;
		}
		c.close();
	}
}
