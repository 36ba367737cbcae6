/*
 * Drives whole calls under Robolectric through Handset's helpers. Broadcasts carry the call
 * states, the requested service is run by hand, and ServiceWindow's static layout is read back.
 * Call state lives in statics, so each test starts from freshProcess and calls it again wherever a
 * phone would have ended the process between calls.
 */
package com.lordevo.org.callwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest extends Handset {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private static String text(View window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	@Test
	public void incomingUnknownNumberShowsNumberWindowWithCallsAndSetsAlarm() {
		// One stored row for NUMBER is what the window must show as the call count "1".
		new GetSQL(app()).sql_insert(NUMBER);
		// The window reads both settings: 40 becomes the layout's x and 0xFF112233 the number's
		// text color, as the last two asserts check.
		prefs().edit().putInt("intXPosition", 40).putInt("colorText", 0xFF112233).commit();

		View window = window(NUMBER);

		assertEquals(NUMBER, prefs().getString("phoneNumber", ""));
		assertNotNull(alarms().peekNextScheduledAlarm());
		assertEquals("+380(441)234-56-7", text(window, R.id.txNumber));
		assertEquals("1", text(window, R.id.textReportwin));
		assertEquals(new GetSQL(app()).timedatecall(NUMBER), text(window, R.id.textVDate));
		assertFalse(text(window, R.id.textVtime).isEmpty());
		assertEquals(0xFF112233, ((TextView) window.findViewById(R.id.txNumber)).getCurrentTextColor());
		assertEquals(40, ServiceWindow.localLayoutParams.x);
	}

	@Test
	public void incomingContactShowsContactWindow() {
		contactsProvider();
		contactRow(1, "Ivan Petrov", Phone.CONTENT_ITEM_TYPE, NUMBER, Phone.TYPE_MOBILE);
		contactRow(1, "Ivan Petrov", Organization.CONTENT_ITEM_TYPE, "Acme", "Engineer");
		contactRow(1, "Ivan Petrov", StructuredPostal.CONTENT_ITEM_TYPE, "Kyiv, Khreshchatyk 1", null);
		contactRow(1, "Ivan Petrov", Note.CONTENT_ITEM_TYPE, "Friend", null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// All rows share contact id 1, so ContactData's second query finds them; the PNG bytes go
		// in data15 for the photo.
		contactRow(1, "Ivan Petrov", Photo.CONTENT_ITEM_TYPE, null, png.toByteArray());

		View window = window(NUMBER);

		assertEquals("+380(441)234-56-7", text(window, R.id.txNumberContact));
		assertEquals("Ivan Petrov", text(window, R.id.textfamil));
		assertEquals("mobile", text(window, R.id.textVtype));
		// The phone type names a drawable, so "mobile" shows as both the text and the mobile icon.
		assertEquals(R.drawable.mobile, shadowOf(((ImageView) window.findViewById(R.id.imgPhonetype)).getDrawable()).getCreatedFromResId());
		assertEquals("Acme", text(window, R.id.txtfirma));
		assertEquals("Engineer", text(window, R.id.txtdolchnoost));
		assertEquals("Kyiv, Khreshchatyk 1", text(window, R.id.txtpost));
		assertEquals("Friend", text(window, R.id.txtnote));
		assertNotNull(((ImageView) window.findViewById(R.id.photocontact)).getDrawable());
	}

	@Test
	public void contactWindowFallsBackAndLeavesMissingRowsEmpty() throws InterruptedException {
		contactsProvider();
		contactRow(1, "Anna", Phone.CONTENT_ITEM_TYPE, NUMBER, Phone.TYPE_HOME);

		// The stub holds only NUMBER, so this number gets the plain number window.
		View window = window("+12125551234");
		assertNotNull("not in the contacts: number window", window.findViewById(R.id.txNumber));
		// As in Handset.endCalls, flag_call 3 lets the window end without recording a call before
		// the next process starts.
		ServiceWindow.flag_call = 3;
		freshProcess();

		View contact = window(NUMBER);
		assertEquals("Anna", text(contact, R.id.textfamil));
		assertEquals("home", text(contact, R.id.textVtype));
		assertEquals("", text(contact, R.id.txtfirma));
		assertEquals("", text(contact, R.id.txtnote));
		assertNull(((ImageView) contact.findViewById(R.id.photocontact)).getDrawable());
	}

	@Test
	public void callEndCancelsAlarmRemovesWindowRecordsCallAndEndsProcess() throws InterruptedException {
		window(NUMBER);
		// Going off hook cancels the alarm at once; the window's removal, the recorded call and
		// the process end wait for the app's threads.
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertNull(alarms().peekNextScheduledAlarm());
		awaitThreads();
		assertNull(ServiceWindow.layout);
		assertEquals(1, new GetSQL(app()).countcall(NUMBER));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// ShadowProcess only records the kill, so the statics are reset by hand before IDLE stops
		// the service.
		freshProcess();
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertNotNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void countClimbsCallByCall() throws InterruptedException {
		// Each call ends with freshProcess, so the second counts as in a new process: 1, then 2.
		call(NUMBER);
		call(NUMBER);
		assertEquals(2, new GetSQL(app()).countcall(NUMBER));
	}

	@Test
	public void secondRingIgnoredUntilProcessEnds() {
		ring(NUMBER);
		// There is no process end between the rings, so only the first one queues a service.
		ring("+12125551234");
		assertNotNull(shadowOf(app()).getNextStartedService());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	private static void dial(String number) {
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
	}

	@Test
	public void outgoingCallShowsNumberWindow() {
		dial("89161234567");
		assertTrue(runStartedService());
		assertEquals("+7(916)123-45-67", text(ServiceWindow.layout, R.id.txNumber));
	}

	@Test
	public void outgoingFilterPassesOnlyFullNumbers() throws InterruptedException {
		// Spaces, brackets and dashes go, and the leading 8 of eleven digits becomes +7.
		dial("8 (916) 123-45-67");
		assertNotNull(shadowOf(app()).getNextStartedService());
		assertEquals("+79161234567", ServiceWindow.phonenumber);
		// Ten digits without a prefix, a short +7 number and a USSD code each start nothing.
		for (String number : new String[] {"9161234567", "+79161", "*100#"}) {
			freshProcess();
			dial(number);
			assertNull(number, shadowOf(app()).getNextStartedService());
		}
		freshProcess();
		prefs().edit().putBoolean("outCall", false).commit();
		dial("+79161234567");
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void alarmRestartsWindowAfterProcessEndAndStopStopsIt() throws InterruptedException {
		ring(NUMBER);
		// Clearing the ring's start leaves only what the alarm causes for runStartedService.
		shadowOf(app()).clearStartedServices();
		freshProcess();

		// The alarm set by the ring outlives the process. Its broadcast reaches Manager_Servise,
		// which sends MyRestartService, and idling delivers that chain.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(runStartedService());
		assertEquals(NUMBER, ServiceWindow.phonenumber);

		send(new Intent("MyStopService"));
		assertNotNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void restartSkippedWhileWindowRuns() {
		window(NUMBER);
		send(new Intent("MyRestartService"));
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void processEndsOnlyWhileOnfreememoryHolds() throws InterruptedException {
		// With a 10 ms delay and awaitThreads joining the thread, the kill follows only the true
		// setting.
		DoFreemem.onfreememory = false;
		new DoFreemem(app(), 10, 0);
		awaitThreads();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		DoFreemem.onfreememory = true;
		new DoFreemem(app(), 10, 0);
		awaitThreads();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
