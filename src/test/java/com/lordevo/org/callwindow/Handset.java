package com.lordevo.org.callwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.providers.contacts.ContactsStub;
import com.lordevo.org.callwindow.preference.PreferenceDependencies;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the phone's part for the tests: broadcasts, starting what the app asked to start, the
 * contacts, and the end of the app's process between calls.
 */
public abstract class Handset {

	public static final String NUMBER = "+380441234567";

	@Before
	public void newProcess() throws InterruptedException {
		freshProcess();
	}

	/**
	 * Ends what a test left running, without recording a call.
	 */
	@After
	public void endCalls() throws InterruptedException {
		ServiceWindow.flag_call = 3;
		ServiceWindow.flag_outcall = 3;
		awaitThreads();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new process: the static call state as DoFreemem's end of the old one leaves it.
	 */
	public static void freshProcess() throws InterruptedException {
		awaitThreads();
		DoFreemem.onfreememory = true;
		DoFreemem.clearmem = false;
		PhoneStateBroadcastReceiver.startring = true;
		PhoneStateBroadcastReceiver.outWinstart = 0;
		ServiceWindow.indServ = 0;
		ServiceWindow.flag_call = 0;
		ServiceWindow.flag_outcall = 0;
		ServiceWindow.layout = null;
	}

	/**
	 * Waits for the window's timer and the process ends that the app started, until none is left:
	 * the timer starts one of those as it ends.
	 */
	public static void awaitThreads() throws InterruptedException {
		for (boolean found = true; found; ) {
			found = false;
			Thread.sleep(50);
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().contains("DoIncrement") | e.getClassName().contains("DoFreemem")) {
						t.join();
						found = true;
					}
		}
	}

	public static void send(Intent intent) {
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void callState(String state) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	public static void ring(String number) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra("incoming_number", number));
	}

	/**
	 * Runs the service the app started, as the phone would; false when none was started.
	 */
	public static boolean runStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null)
			return false;
		Robolectric.buildService(ServiceWindow.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/**
	 * The window ServiceWindow shows, after a ring of number.
	 */
	public static View window(String number) {
		ring(number);
		runStartedService();
		return ServiceWindow.layout;
	}

	/**
	 * A whole incoming call of number, up to the process end.
	 */
	public static void call(String number) throws InterruptedException {
		window(number);
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		freshProcess();
	}

	public static void contactRow(long contactId, String name, String mimetype, String data1, Object data) {
		ContentValues row = new ContentValues();
		row.put("contact_id", contactId);
		row.put("display_name", name);
		row.put("mimetype", mimetype);
		row.put("data1", data1);
		if (data instanceof Integer)
			row.put("data2", (Integer) data);
		if (data instanceof String)
			row.put("data4", (String) data);
		if (data instanceof byte[])
			row.put("data15", (byte[]) data);
		app().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), row);
	}

	public static void contactsProvider() {
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	public static PreferenceDependencies settings() {
		return Robolectric.buildActivity(PreferenceDependencies.class).setup().get();
	}

	private static int position(PreferenceActivity activity, String key) {
		ListAdapter adapter = activity.getListView().getAdapter();
		int i = 0;
		while (!key.equals(((Preference) adapter.getItem(i)).getKey()))
			i++;
		return i;
	}

	/**
	 * The view of the settings-screen row of key.
	 */
	public static View preferenceRow(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		return list.getAdapter().getView(position(activity, key), null, list);
	}

	/**
	 * Clicks the settings-screen row of key, as a user would.
	 */
	public static void clickPreference(PreferenceActivity activity, String key) {
		int i = position(activity, key);
		activity.getListView().performItemClick(preferenceRow(activity, key), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The actions of the activities a screen started, taken off the list.
	 */
	public static List<String> startedActions(Activity activity) {
		List<String> actions = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
			actions.add(intent.getAction());
		return actions;
	}
}
