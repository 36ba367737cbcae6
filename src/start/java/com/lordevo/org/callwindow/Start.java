package com.lordevo.org.callwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric (App.onCreate runs), opens the main screen and prints it. With
 * -Dcall=NUMBER it does the phone's part of an incoming call (RINGING, OFFHOOK, IDLE), with
 * -Dcontact=NAME the contacts hold that contact for the number first, and -Dout=NUMBER is an
 * outgoing call instead; it prints the call window and the number's call count.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		CallWindow main = Robolectric.buildActivity(CallWindow.class).setup().get();
		System.out.println("Main screen: " + texts(main.findViewById(android.R.id.content)));
		String call = System.getProperty("call"), out = System.getProperty("out");
		String number = out != null ? out : call;
		if (number == null)
			return;
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
		String contact = System.getProperty("contact");
		if (contact != null) {
			ContentValues row = new ContentValues();
			row.put("contact_id", 1);
			row.put("display_name", contact);
			row.put("mimetype", "vnd.android.cursor.item/phone_v2");
			row.put("data1", number);
			row.put("data2", 2);
			app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), row);
		}
		if (out != null)
			send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, out));
		else
			send(state(TelephonyManager.EXTRA_STATE_RINGING).putExtra("incoming_number", call));
		Intent service = shadowOf(app).getNextStartedService();
		if (service == null) {
			System.out.println("No call window for " + number);
		} else {
			Robolectric.buildService(ServiceWindow.class, service).create().startCommand(0, 1);
			for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews())
				if (v != main.getWindow().getDecorView())
					System.out.println("Call window: " + texts(v));
		}
		send(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
		send(state(TelephonyManager.EXTRA_STATE_IDLE));
		// ServiceWindow's timer checks the call state every 500 ms before it records the call.
		Thread.sleep(1500);
		System.out.println("Calls from " + ServiceWindow.phonenumber + ": " + new GetSQL(app).countcall(ServiceWindow.phonenumber));
	}

	private Intent state(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().trim().isEmpty() ? "" : "[" + ((TextView) v).getText() + "] ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
