/*
 * Checks the bundled operator database: GetSQL maps a phone number to a country name and dialling
 * code, and DataBaseUpdator keeps or rebuilds the stored database depending on its version.
 */
package com.lordevo.org.callwindow.db;

import static com.lordevo.org.callwindow.Handset.app;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordevo.org.callwindow.GetSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperatorDataTest {

	private final GetSQL sql = new GetSQL(app());

	private String country(String number) {
		// GetNumber reports whether there is a match and leaves the result in retSQLCountry and
		// str_flagcountry; joined they give one string per lookup, or null.
		return sql.GetNumber(number) ? sql.retSQLCountry + " " + sql.str_flagcountry : null;
	}

	@Test
	public void appStartBuildsCountriesForNumberLookup() {
		assertEquals("Украина 380", country("+380441234567"));
		assertEquals("Россия 7", country("+79161234567"));
		assertEquals("Казахстан 77", country("+77011234567"));
		assertEquals("США и Канада 1", country("+12125551234"));
	}

	@Test
	public void prefixFallsBackFromThreeToOneDigitAndRefusesUnknown() {
		// 44 and 20 match no three-digit code, so the lookup falls back to shorter prefixes; 999
		// matches at no length.
		assertEquals("Великобритания 44", country("+442071234567"));
		assertEquals("Египет 20", country("+20212345678"));
		assertNull(country("+999123456789"));
	}

	@Test
	public void leadingEightIsRussiaAndShortOrServiceNumbersAreRefused() {
		// A leading 8 without a plus is read as 7; seven digits, or a leading # or *, get no
		// country.
		assertEquals("Россия 7", country("89161234567"));
		assertNull(country("1234567"));
		assertNull(country("#1234567890"));
		assertNull(country("*1234567890"));
	}

	private int checkedOfFirstRegion() {
		DB db = new DB(app());
		db.open();
		Cursor c = db.getAllData();
		c.moveToFirst();
		int checked = c.getInt(c.getColumnIndex("checked"));
		c.close();
		db.close();
		return checked;
	}

	@Test
	public void updateRebuildsOnlyWhenShippedDataIsNewer() {
		DB db = new DB(app());
		db.open();
		// Marks the first region, so the next check shows whether update kept this copy.
		db.changeRec(0, true, "Республика Адыгея");
		db.close();
		DataBaseUpdator.updateDB(app(), DataBaseHelper.DB_NAME);
		assertEquals(1, checkedOfFirstRegion());

		SQLiteDatabase old = app().openOrCreateDatabase(DataBaseHelper.DB_NAME, 0, null);
		// One version lower makes the shipped data newer, so update rebuilds and the mark is gone.
		old.setVersion(DataBaseHelper.DB_VERSION - 1);
		old.close();
		DataBaseUpdator.updateDB(app(), DataBaseHelper.DB_NAME);
		assertEquals(0, checkedOfFirstRegion());
	}
}
