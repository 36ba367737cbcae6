/*
 * Turns a contact id into a Bitmap by opening the provider's photo stream for that contact's URI
 * and decoding it.
 */
package com.lordevo.org.callwindow;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactPhotoHelper {

	/**
	 * The contact's photo, or null when it has none.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id, Context context) {
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		if (input == null)
			return null;
		// decodeStream also gives null when the bytes aren't an image.
		return BitmapFactory.decodeStream(input);
	}
}
