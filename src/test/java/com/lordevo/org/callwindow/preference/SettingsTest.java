/*
 * Exercises the main preference screen under Robolectric: the contact switch and permission row,
 * the region exclusion list, export and import of three call tables to tab-separated files under
 * infonumber in external storage, and saving and restoring preferences through setting.txt. Each
 * test acts by clicking preference rows, then checks preferences, the database through GetSQL, or
 * the written files.
 */
package com.lordevo.org.callwindow.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.widget.ListView;

import com.lordevo.org.callwindow.GetSQL;
import com.lordevo.org.callwindow.Handset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Handset {

	private final File exportDir = new File(Environment.getExternalStorageDirectory(), "infonumber");
	private final GetSQL sql = new GetSQL(app());

	@Before
	public void runTasksInline() {
		// Export and import run as AsyncTasks; running them inline means each click has finished
		// its file or database work before the next line asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private String exported(String name) throws IOException {
		return new String(Files.readAllBytes(new File(exportDir, name).toPath()), "UTF-8");
	}

	@Test
	public void asContactOffDisablesContactDetailsAndOpenpermAsks() {
		PreferenceDependencies screen = settings();
		clickPreference(screen, "asContact");
		// Turning asContact off both disables prfCheckContact and stores it as false, and then no
		// window appears for a number saved as a contact.
		CheckBoxPreference details = (CheckBoxPreference) screen.findPreference("prfCheckContact");
		assertFalse(details.isEnabled());
		assertFalse(prefs().getBoolean("prfCheckContact", true));

		contactsProvider();
		contactRow(1, "Anna", Phone.CONTENT_ITEM_TYPE, NUMBER, Phone.TYPE_HOME);
		assertNull("no window for a contact", window(NUMBER));

		clickPreference(screen, "openperm");
		// openperm starts the overlay permission screen and asks for phone state and contacts, in
		// that order.
		assertTrue(startedActions(screen).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
				shadowOf(screen).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void excludedRegionsKeepTheirCheckMarks() {
		clickPreference(settings(), "noretcall");
		ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The exclusion dialog lists 85 regions; a click at position 2 is saved, so a new screen's
		// cursor reads checked 1 there.
		assertEquals(85, regions.getCount());
		regions.performItemClick(null, 2, 2);

		PreferenceDependencies again = settings();
		clickPreference(again, "noretcall");
		again.cursor.moveToPosition(2);
		assertEquals(1, again.cursor.getInt(again.cursor.getColumnIndex("checked")));
	}

	@Test
	public void exportWritesTheThreeTables() throws IOException {
		sql.sql_insert(NUMBER);
		sql.sql_inserttab1("+79160000000", "Spam", 1, 0, 2);
		sql.sql_inserttab3("+79161111111", "MTS", "3");
		clickPreference(settings(), "onsave");
		// Each exported row is its fields joined by tabs and ended by a newline; incall.txt has
		// more fields, so only the tab-bounded number is matched.
		assertTrue(exported("incall.txt").contains("\t" + NUMBER + "\t"));
		assertEquals("+79160000000\tSpam\t1\t0\t2\n", exported("bl.txt"));
		assertEquals("+79161111111\tMTS\t3\n", exported("bdpn_oper.txt"));
	}

	@Test
	public void importBringsBackACallRecordAfterAWipe() {
		sql.sql_insert(NUMBER);
		String date = sql.timedatecall(NUMBER);
		clickPreference(settings(), "onsave");
		// After call_info is wiped, import must bring the row back with the same time timedatecall
		// gave before.
		sql.clearTabl("call_info");
		clickPreference(settings(), "onload");
		assertEquals(date, sql.timedatecall(NUMBER));
	}

	@Test
	public void roundTripKeepsLineBreaksAndImportReplacesRows() {
		sql.sql_inserttab("10:00:00", "01.02.2026", NUMBER, "Ivan", "Украина", "", "", "Line 1\nLine 2", "0");
		clickPreference(settings(), "onsave");
		// This row is added after the export, so a count of one after import shows that import
		// replaces the table rather than adding to it; the two-line field also comes back intact.
		sql.sql_inserttab("11:00:00", "01.02.2026", "+12125551234", "", "", "", "", "", "0");
		clickPreference(settings(), "onload");
		assertEquals(1, sql.runSQluserint("SELECT count(*) AS n FROM call_info", "n"));
		assertEquals("Line 1\nLine 2", sql.runSQluser("SELECT oper FROM call_info", "oper"));
	}

	@Test
	public void settingsAreSavedToFileAndRestored() {
		// The key chFirma  ends in a space and is used that way throughout.
		prefs().edit().putInt("colorWin", 0xFF336699).putBoolean("chFirma ", false)
				.putString("phoneNumber", NUMBER).putString("startapp", "234567").commit();
		PreferenceDependencies screen = settings();
		clickPreference(screen, "onsavesetting");
		prefs().edit().putInt("colorWin", 0).putBoolean("chFirma ", true).putString("phoneNumber", "").commit();

		// Changed values must come back from the file; startapp was never changed, so it only
		// checks that the value survives.
		preferenceRow(screen, "onloadsetting").performClick();
		assertEquals(0xFF336699, prefs().getInt("colorWin", 0));
		assertFalse(prefs().getBoolean("chFirma ", true));
		assertEquals(NUMBER, prefs().getString("phoneNumber", ""));
		assertEquals("234567", prefs().getString("startapp", ""));
	}

	@Test
	public void restoreParsesTypesAndSkipsAMissingFile() throws IOException {
		PreferenceDependencies screen = settings();
		// Without setting.txt, loadSetting returns null and onLoad does nothing and doesn't fail.
		assertNull(screen.loadSetting("setting.txt"));
		screen.onLoad(null);

		exportDir.mkdirs();
		FileWriter file = new FileWriter(new File(exportDir, "setting.txt"));
		// Each entry is a value, a space and qt_ plus the key, ended by a tab; 15 becomes an int,
		// false a boolean, 0441 stays a string with its zero, and abc under delh gives int 0.
		file.write("15 qt_fontSizeWin\tfalse qt_win3d\t0441 qt_phoneNumber\tabc qt_delh\t");
		file.close();
		screen.onLoad(null);
		assertEquals(15, prefs().getInt("fontSizeWin", 0));
		assertFalse(prefs().getBoolean("win3d", true));
		assertEquals("0441", prefs().getString("phoneNumber", ""));
		assertEquals(0, prefs().getInt("delh", -1));
	}
}
