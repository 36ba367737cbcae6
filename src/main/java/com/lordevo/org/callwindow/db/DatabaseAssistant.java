package com.lordevo.org.callwindow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lordevo.org.callwindow.GetSQL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the user tables to files in infonumber/ on external storage and reads them back: one row
 * a line, fields split by tabs, in the order the matching GetSQL insert takes them, a line break
 * inside a value written as the '\n' marker.
 */
public class DatabaseAssistant {

	private Context mcontext;
	private String mfilename;
	private File exportDir;

	/**
	 * mode 1 writes, 0 reads.
	 */
	public DatabaseAssistant(Context context, String table, String fileName, int mode) {
		mcontext = context;
		mfilename = fileName;
		exportDir = new File(Environment.getExternalStorageDirectory(), "infonumber");
		if (mode == 1)
			exportDir.mkdirs();
	}

	private static String[] columns(String table) {
		if (table.equals("b_list"))
			return new String[] {"number", "name", "bl", "gong", "image"};
		if (table.equals("bdpn_oper"))
			return new String[] {"number", "operator", "logotip"};
		return new String[] {"_time", "_date", "number", "name", "country", "city", "reg", "oper", "_call"};
	}

	public void saveTable(String table) {
		SQLiteDatabase db = new DataBaseHelperUser(mcontext).getReadableDatabase();
		Cursor c = db.query(table, columns(table), null, null, null, null, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				String value = c.getString(i);
				if (value != null)
					sb.append(value.replace("\n", "'\\n'"));
				sb.append(i < c.getColumnCount() - 1 ? "\t" : "\n");
			}
		}
		c.close();
		db.close();
		write(sb.toString());
	}

	public void saveSetting(String text) {
		write(text);
	}

	private void write(String text) {
		try {
			FileWriter fw = new FileWriter(new File(exportDir, mfilename));
			fw.write(text);
			fw.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The file's rows, split at tabs, or null when there is no such file.
	 */
	private List<String[]> readRows(String fileName, boolean fromDownloads) {
		File dir = fromDownloads ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : exportDir;
		File file = new File(dir, fileName);
		if (!file.exists())
			return null;
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null)
				rows.add(line.split("\t", -1));
			br.close();
		} catch (IOException e) {
		}
		return rows;
	}

	/**
	 * Replaces the rows of call_info, or of b_list when isBList, with those of the file.
	 */
	public void readdatatfile(String fileName, String table, boolean isBList, boolean fromDownloads) {
		List<String[]> rows = readRows(fileName, fromDownloads);
		if (rows == null)
			return;
		GetSQL sql = new GetSQL(mcontext);
		sql.clearTabl(table);
		for (String[] f : rows) {
			if (isBList)
				sql.sql_inserttab1(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
			else
				sql.sql_inserttab(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
		}
	}

	/**
	 * Replaces the rows of bdpn_oper with those of the file.
	 */
	public void readdatatfile3(String fileName, String table, boolean fromDownloads) {
		List<String[]> rows = readRows(fileName, fromDownloads);
		if (rows == null)
			return;
		GetSQL sql = new GetSQL(mcontext);
		sql.clearTabl(table);
		for (String[] f : rows)
			sql.sql_inserttab3(f[0], f[1], f[2]);
	}
}
