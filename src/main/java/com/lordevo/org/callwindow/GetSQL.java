/*
 * Looks up caller details for phone numbers in two SQLite databases and records calls and list
 * entries. Lookups in the reference database opened by DataBaseHelper go through one shared
 * handle, localSQLiteDatabase, which each query reopens if it is null or closed. The user database
 * from DataBaseHelperUser is opened fresh and closed within each method. Results mostly land in
 * public fields rather than return values: GetNumber fills str_flagcountry and retSQLCountry, the
 * SQl_* methods fill the operator, logo, region, UTC and city fields, and timedatecall fills
 * timestr, so callers read those fields after the call that sets them.
 */
package com.lordevo.org.callwindow;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lordevo.org.callwindow.db.DataBaseHelper;
import com.lordevo.org.callwindow.db.DataBaseHelperUser;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GetSQL {

	public String str_operator="";
	public String srt_comp="";
	/**
	 * Digit buffer for GetNumber; each call puts 14 zeros at the front and then the number's
	 * digits in front of those, so the digits are read starting at index 0.
	 */
	private StringBuffer tlfnum=new StringBuffer();
 	public String str_region = "";
	public String str_city = "";
	public String str_flagcountry;
	/**
	 * Logo index from the operator tables; 1 is both the starting value and what SQl_mob uses in
	 * place of a stored 0.
	 */
	public int int_logo = 1;
	public String retSQL_USSR="";
	public  String retSQLCountry="";
	public int uTC=180;
	/**
	 * UTC value of the region as text, set by SQl_stat and SQl_mob.
	 */
	public  String int_utc="";
	public boolean rus_clock=false;
	public String timestr="";
	private Context mnContext;
	/**
	 * Shared reference-database handle; runSQlint, runSQl and the SQl_* methods reopen it when it
	 * is null or closed, and a failed column read closes it so the next query reopens it.
	 */
	SQLiteDatabase localSQLiteDatabase;

	public GetSQL(Context mnContext) {
		this.mnContext=mnContext;
	}

	/**
	 * Returns the countcall column of the first call_info row for numbr, or 0 when no row matches,
	 * because reading from the empty cursor throws into the catch.
	 */
	public int countcall(String numbr)
	{
	int retnum=0;
    String SQLstr="SELECT * FROM  call_info  WHERE number = ?";
    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
    Cursor telCursor = null;
    try {
    	telCursor = localSQLiteDatabaseUser.rawQuery(SQLstr, new String[] {numbr});
    	telCursor.moveToFirst();	
		retnum = telCursor.getInt(telCursor.getColumnIndex("countcall"));
	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	    SQLiteDatabase.releaseMemory();
	} catch (Exception e) {
	    if (telCursor != null) telCursor.close();
	    localSQLiteDatabaseUser.close();
	}
   return retnum;
	}

	/**
	 * Returns the _date of the first call_info row for numbr and stores its _time in timestr; with
	 * no row or a read error it returns null and timestr keeps its old value.
	 */
	public  String timedatecall(String numbr)
	{
	String strRet="";
    String SQLstr="SELECT * FROM  call_info  WHERE number = ?";
    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
    Cursor telCursor = null;
    try {
    	telCursor = localSQLiteDatabaseUser.rawQuery(SQLstr, new String[] {numbr});
    	telCursor.moveToFirst();
    	strRet= telCursor.getString(telCursor.getColumnIndex("_date"));
     	timestr= telCursor.getString(telCursor.getColumnIndex("_time"));
   	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	    SQLiteDatabase.releaseMemory();
	} catch (Exception e) {
	    if (telCursor != null) telCursor.close();
	    localSQLiteDatabaseUser.close();
	    strRet=null;
	}
    return strRet;
	}
	
	/**
	 * Creates call_info in the user database and returns 1, or 0 when execSQL throws, as SQLite
	 * does when the table already exists.
	 */
	public  int createinfocall()
	{int ret=0;
    String SQLstr="CREATE TABLE call_info (_id integer PRIMARY KEY,_time text,_date text,number text,name text,country text,city text,reg text,oper text,_call integer)";
    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
    try {
    	localSQLiteDatabaseUser.execSQL(SQLstr);
     	localSQLiteDatabaseUser.close();
	    SQLiteDatabase.releaseMemory();
	    ret=1;
	} catch (Exception e) {
	    localSQLiteDatabaseUser.close();
	}	
	return ret;	
	}
	
	/**
	 * Runs a raw query with no bind arguments on the user database and returns the named column of
	 * the first row as a string; null when there is no row, the column is missing or opening the
	 * database fails.
	 */
	public  String runSQluser(String strSQL,String fieldName)
	{
	String s="";
	SQLiteDatabase localSQLiteDatabaseUser;
	try
	{
	  DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
	  localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
	  Cursor telCursor = localSQLiteDatabaseUser.rawQuery(strSQL, null);
	  telCursor.moveToFirst();
	 try
	  {
	    s= telCursor.getString(telCursor.getColumnIndex(fieldName));
	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	  }
	 catch(Exception e)
	 {
	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	    s=null;
	 }
   }
  catch(Exception e){ s=null;}		
	return s;
	}

	/**
	 * Same as runSQluser but reads an int, giving -1 on any failure.
	 */
	public  int runSQluserint(String strSQL,String fieldName)
	{
	int iRet=-1;
	SQLiteDatabase localSQLiteDatabaseUser;
	try
	{
	  DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
	  localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
	  Cursor telCursor = localSQLiteDatabaseUser.rawQuery(strSQL, null);
	  telCursor.moveToFirst();
	  try
	  {
		iRet= telCursor.getInt(telCursor.getColumnIndex(fieldName));
	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	    SQLiteDatabase.releaseMemory();
	  }
	 catch(Exception e)
	 {
	    telCursor.close();
	    localSQLiteDatabaseUser.close();
	    SQLiteDatabase.releaseMemory();
	 }
   }
   catch(Exception e){  }		
	return iRet;
	}

	
	
	/**
	 * Integer counterpart of runSQl on the shared reference handle; it returns 0 on failure, the
	 * same value a stored 0 gives.
	 */
	public  int runSQlint(String strSQL,String fieldName)
	{
		int iret = 0;
	try
	{
	if(localSQLiteDatabase==null)
	{
	localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
	}
	if(!localSQLiteDatabase.isOpen())
	{
	localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
	}
	Cursor telCursor = localSQLiteDatabase.rawQuery(strSQL, null);
	telCursor.moveToFirst();
	try
	{
	iret= telCursor.getInt(telCursor.getColumnIndex(fieldName));
	telCursor.close();
	}
	catch(Exception e)
	{
	// A failed read closes the shared handle as well, so the next query on it reopens the
	// database.
	telCursor.close();
	localSQLiteDatabase.close();
	}
	}
	catch(Exception e){}
	return iret;
	}

		/**
		 * Replaces the shared handle with a new reference database opened from the given context,
		 * closing the old one first; GetNumber calls it before its prefix lookups.
		 */
		public void opendbr(Context context)
		{
		if (localSQLiteDatabase!=null) localSQLiteDatabase.close();
		localSQLiteDatabase=new DataBaseHelper(context).getReadableDatabase();
		}
		
		
	    /**
	     * databasepar is not read; the query runs with no bind arguments on the shared reference
	     * handle.
	     */
	    public  String runSQl(String strSQL,String fieldName,int databasepar)
		{
	    return runSQl(strSQL, fieldName, null);
		}

	    /**
	     * Returns the named column of the first result row as a string, or null when there is no
	     * row, the column is missing or the query fails.
	     */
	    private String runSQl(String strSQL,String fieldName,String[] args)
		{
	    String iret = "";
		if(localSQLiteDatabase==null)
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		if(!localSQLiteDatabase.isOpen())
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		try
		{
		Cursor telCursor = localSQLiteDatabase.rawQuery(strSQL, args);
		telCursor.moveToFirst();
		try
		{
		iret= telCursor.getString(telCursor.getColumnIndex(fieldName));
		telCursor.close();
		}
		catch(Exception e)
		{
		telCursor.close();
		localSQLiteDatabase.close();
		iret=null;
		}
		}
		catch(Exception e){iret=null;}
		return iret;
		}	

	    /**
	     * Finds the abc_stat range holding a number, fills str_operator, int_logo, str_region,
	     * int_utc and str_city from the lookup tables, and returns 0 on success or -1 when no row
	     * matches.
	     */
	    public  int SQl_stat(String def,String numer)
		{
		int retint=-1;
		// A row matches when abc equals def and start <= numer < start + count; with start 2000000
		// and count 500000, numbers 2000000 to 2499999 match and 2500000 does not. numer is bound
		// twice, once for each bound.
		String SQLstr="SELECT (SELECT operat  FROM abc_oper WHERE _id=abc_stat.oper)[operator],(SELECT  logo  FROM abc_oper WHERE _id=abc_stat.oper) [logo], (SELECT reg  FROM abc_reg WHERE _id=abc_stat.reg)[region], (SELECT utc  FROM abc_reg WHERE _id=abc_stat.reg)[utc],(SELECT city  FROM abc_city WHERE _id=abc_stat.city)[city]  FROM abc_stat WHERE abc = CAST(? AS INTEGER)  and  CAST(? AS INTEGER) >=  start  and   CAST(? AS INTEGER) < ( abc_stat.start + abc_stat.count)";
		if(localSQLiteDatabase==null)
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		if(!localSQLiteDatabase.isOpen())
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		// The query and moveToFirst sit outside the try, so an error here reaches the caller
		// instead of giving -1.
		Cursor telCursor = localSQLiteDatabase.rawQuery(SQLstr, new String[] {def, numer, numer});
		telCursor.moveToFirst();
		try
		{
		str_operator= telCursor.getString(telCursor.getColumnIndex("operator"));
		int_logo = telCursor.getInt(telCursor.getColumnIndex("logo"));
		str_region= telCursor.getString(telCursor.getColumnIndex("region"));
		int_utc= telCursor.getString(telCursor.getColumnIndex("utc"));
		str_city= telCursor.getString(telCursor.getColumnIndex("city"));
        telCursor.close();
		retint=0;
		}
		catch(Exception e){telCursor.close();localSQLiteDatabase.close();}
		return retint;
		}
	   
	    /**
	     * Same range lookup as SQl_stat over def_ru and the def_* tables; it has no city column,
	     * so str_city keeps its previous value.
	     */
	    public  int SQl_mob(String def,String numer)
		{
		int retint=-1;
		String SQLstr="SELECT (SELECT operat  FROM def_oper WHERE _id=def_ru.oper)[operator],(SELECT  logo  FROM def_oper WHERE _id=def_ru.oper) [logo], (SELECT reg  FROM def_reg WHERE _id=def_ru.reg)[region],  (SELECT utc  FROM def_reg WHERE _id=def_ru.reg)[utc]   FROM def_ru WHERE def = CAST(? AS INTEGER)  and  CAST(? AS INTEGER) >=  start  and   CAST(? AS INTEGER) < ( def_ru.start + def_ru.count)";
		if(localSQLiteDatabase==null)
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		if(!localSQLiteDatabase.isOpen())
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		Cursor telCursor = localSQLiteDatabase.rawQuery(SQLstr, new String[] {def, numer, numer});
		telCursor.moveToFirst();
		try
		{
		str_operator=telCursor.getString(telCursor.getColumnIndex("operator"));
		int_logo = telCursor.getInt(telCursor.getColumnIndex("logo"));
		if(int_logo==0) int_logo=1;
		str_region= telCursor.getString(telCursor.getColumnIndex("region"));
		int_utc=telCursor.getString(telCursor.getColumnIndex("utc"));
 		telCursor.close();
		retint=0;
		}
		catch(Exception e){telCursor.close();localSQLiteDatabase.close();}
		return retint;
		}

	    /**
	     * Range lookup in a table named "abc" followed by def, so def "100" reads table abc100; it
	     * sets operator, logo, region and city but not int_utc, and returns 0 or -1 as SQl_stat
	     * does.
	     */
	    public  int SQl_statmks(String def,String numer)
		{
		int retint=-1;
		// Table names cannot be bound as ? parameters, so the name is quoted as an identifier and
		// only the two range bounds are bound.
		String abc_tabl=quoteIdentifier("abc"+def);
		String SQLstr="SELECT (SELECT operat  FROM abc_oper WHERE _id="+abc_tabl+".oper)[operator],(SELECT  logo  FROM abc_oper WHERE _id="+abc_tabl+".oper) [logo], (SELECT reg  FROM abc_reg WHERE _id="+abc_tabl+".reg)[region],(SELECT city  FROM abc_city WHERE _id="+abc_tabl+".city)[city]  FROM "+abc_tabl +" WHERE CAST(? AS INTEGER) >=  "+abc_tabl+".start  and   CAST(? AS INTEGER) < ( "+abc_tabl+".start + "+abc_tabl+".count)";
		if(localSQLiteDatabase==null)
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		if(!localSQLiteDatabase.isOpen())
		{
		localSQLiteDatabase=new DataBaseHelper(mnContext).getReadableDatabase();	
		}
		Cursor telCursor = localSQLiteDatabase.rawQuery(SQLstr, new String[] {numer, numer});
		telCursor.moveToFirst();
		try
		{
		str_operator= telCursor.getString(telCursor.getColumnIndex("operator"));
		int_logo = telCursor.getInt(telCursor.getColumnIndex("logo"));
		str_region= telCursor.getString(telCursor.getColumnIndex("region"));
		str_city= telCursor.getString(telCursor.getColumnIndex("city"));
        telCursor.close();
		retint=0;
		}
		catch(Exception e){telCursor.close();localSQLiteDatabase.close();}
		return retint;
		}

		/**
		 * Wraps name in double quotes and doubles each embedded double quote, so a"b becomes
		 * "a""b" and is read as one identifier.
		 */
		private static String quoteIdentifier(String name) {
			return "\"" + name.replace("\"", "\"\"") + "\"";
		}

		// Looks up the country of a number (padded to 12 digits) by its 3, 2 or 1 digit prefix.
		public boolean GetNumber(String sourcePhoneNumber){
			boolean ret = false;
			// The result fields are cleared first so values from an earlier number do not remain
			// when this one fails.
			rus_clock=false;
			str_city="";str_operator="";
			str_region="";
 			String strSQ1="SELECT country.country FROM country where country._id = ?";
			for(int i=0;i<14;i++) tlfnum.insert(i, '0');
			int vh=sourcePhoneNumber.length();
			// Numbers shorter than 8 characters give false with no lookup.
			if(vh<8) return ret;
			if(vh>12) vh=12; 
			// Shorter numbers are padded on the right with zeros to 12 characters, so "+12345678"
			// becomes "+12345678000"; longer numbers keep their length, but only the first 12
			// characters are used.
			if(vh<12) 
			{for(int i=0;i<12-vh;i++)
				sourcePhoneNumber= sourcePhoneNumber +"0";
				vh=12;
			}
			char c=sourcePhoneNumber.charAt(0);
			// Strings that start with # or * give false.
			if((c=='#')|(c=='*')) return ret;
			// A leading 8 becomes +7 and the last character is dropped, keeping 12 characters:
			// "89161234567" is padded to "891612345670" and becomes "+79161234567".
			if(c=='8') {	
			sourcePhoneNumber="+7"+sourcePhoneNumber.substring(1,sourcePhoneNumber.length()-1);
			c=sourcePhoneNumber.charAt(0);}
			if(c=='+'){
 			// Copies the 11 characters after the + to the front of tlfnum in order, so
 			// "+79161234567" gives the digits 79161234567 followed by the zeros.
 			for(int i=0;i<vh-1;i++)
			{
 				c=sourcePhoneNumber.charAt(i+1);
 				tlfnum.insert(i, c);
			}
	        str_flagcountry=tlfnum.substring(0,2); 
            String rez=null;
            
            // A first digit 7 gives the fixed name Россия with no database lookup unless the first
            // two digits are 77; str_flagcountry then becomes "7".
            if((tlfnum.charAt(0)=='7')&(!str_flagcountry.equals("77")))
			{
 			rez="Россия";
			str_flagcountry="7"; 
			}
			else
			{
			opendbr(mnContext);
			// Longest prefix first: for digits 12345678000 it queries country _id "123", then
			// "12", then "1", stopping at the first that returns a name, and str_flagcountry keeps
			// the prefix last tried.
			str_flagcountry=tlfnum.substring(0,3);
			rez=runSQl(strSQ1, "country", new String[] {str_flagcountry});
			if(rez==null)
			{
				str_flagcountry=tlfnum.substring(0,2);
				rez=runSQl(strSQ1, "country", new String[] {str_flagcountry});
				if(rez==null)
				{	
					str_flagcountry=tlfnum.substring(0,1);
					rez=runSQl(strSQ1, "country", new String[] {str_flagcountry});
				}
			}


			}
			// When no prefix matches, the method returns false and retSQLCountry keeps its old
			// value.
			if(rez==null) return ret;
			retSQLCountry= rez;
			ret=true;
			}//конец c=='+'
 
		return ret;
		}

		// Turns quoted '\n' markers back into line breaks.
		private String delcom(String strf) {
			// Each four-character sequence of quote, backslash, n, quote becomes one newline, so
			// a'\n'b becomes a, a line break, then b.
			while(strf.indexOf("'\\n'")>=0)
			{strf=strf.replace("'\\n'","\n");
			}
			return strf;
		}

		/**
		 * Records a call from numbr: the new row's countcall is the value from countcall plus one,
		 * with the current local time as HH:mm:ss and the date as dd.MM.yyyy.
		 */
		public void sql_insert(String numbr) {
			int count_cal=countcall(numbr);
			count_cal++;
			String scount=String.valueOf(count_cal);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
		    String s_time = timeFormat.format(new Date(System.currentTimeMillis()));
		    SimpleDateFormat dat = new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
		    String s_date = dat.format(new Date(System.currentTimeMillis()));
			String SQLstr="INSERT INTO call_info (_time, _date, number,countcall) VALUES (?, ?, ?, "+scount+" )";
		    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
		    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
	       try {
		    	localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {s_time, s_date, numbr});
		     	localSQLiteDatabaseUser.close();
			    SQLiteDatabase.releaseMemory();
			} catch (Exception e) {
				// If the insert fails, the rows for numbr are deleted and the insert is tried once
				// more; a second failure only closes the database.
				SQLstr="DELETE FROM  call_info WHERE number=?";
			    try {
			    	localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {numbr});
    				SQLstr="INSERT INTO call_info (_time, _date, number,countcall) VALUES (?, ?, ?, "+scount+")";
			    	localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {s_time, s_date, numbr});
			     	localSQLiteDatabaseUser.close();
				    SQLiteDatabase.releaseMemory();
				} catch (Exception e2) {
			    localSQLiteDatabaseUser.close();		
				}		
									
			}
		}

		/**
		 * Inserts a full call_info row; Reg and Oper pass through delcom so quoted '\n' markers
		 * become line breaks, and VG is written into the SQL text as the _call value rather than
		 * bound. Errors are swallowed.
		 */
		public void sql_inserttab(String timestr, String datestr,String numbr,String Name,String Country, String City, String Reg,String Oper,String VG) {
			
 			String SQLstr="INSERT INTO call_info (_time, _date, number,name, country,city,reg, oper,_call) VALUES (?, ?, ?, ?, ?, ?, ?, ?, "+VG+")";
 			Object[] args=new Object[] {timestr, datestr, numbr, Name, Country, City, delcom(Reg), delcom(Oper)};
		    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
		    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
		    try {
		    	localSQLiteDatabaseUser.execSQL(SQLstr, args);
		     	localSQLiteDatabaseUser.close();
			    SQLiteDatabase.releaseMemory();
			} catch (Exception e) {
			    localSQLiteDatabaseUser.close();	
			}
		}
		
		
		/**
		 * Adds a b_list row; number and name are bound, while blok, global and image are written
		 * into the SQL text as integers.
		 */
		public void sql_inserttab1(String numbr,String Name, int blok, int global, int image) {
		String SQLstr="INSERT INTO b_list (number, name, bl,gong, image) VALUES (?, ?, "+blok+", "+global+", "+image+")";
		DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
		SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
		try {
			localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {numbr, Name});
     		localSQLiteDatabaseUser.close();
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			localSQLiteDatabaseUser.close();
		}
		}

		
		
		/**
		 * Stores a number's operator and logo in bdpn_oper, with logotip written into the SQL
		 * text; on failure the number's rows are deleted and the insert is tried once more, as in
		 * sql_insert.
		 */
		public void sql_inserttab3(String numbr,String operat,String logotip) {
			String SQLstr="INSERT INTO bdpn_oper(number,operator, logotip) VALUES (?, ?, "+logotip+")";
		    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
			SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
		    try {
		    	localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {numbr, operat});
		     	localSQLiteDatabaseUser.close();
			    SQLiteDatabase.releaseMemory();
			} catch (Exception e) {
				SQLstr="DELETE FROM bdpn_oper WHERE number=?";
				try {
					localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {numbr});
					SQLstr="INSERT INTO bdpn_oper(number,operator, logotip) VALUES (?, ?, "+logotip+")";
					localSQLiteDatabaseUser.execSQL(SQLstr, new Object[] {numbr, operat});
					localSQLiteDatabaseUser.close();
					SQLiteDatabase.releaseMemory();
				} catch (Exception e2) {
				localSQLiteDatabaseUser.close();		
				}					
									
			}
		}

		/**
		 * Deletes every row of the named user-database table; the name goes into the SQL unquoted,
		 * and errors reach the caller.
		 */
		public void clearTabl(String name) {
	   		String SQLstr="DELETE FROM "+name;
		    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
		    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
 	    	localSQLiteDatabaseUser.execSQL(SQLstr);
		    localSQLiteDatabaseUser.close();
		    SQLiteDatabase.releaseMemory();
		}
		
		
		/**
		 * Turns off the rollback journal on both the reference and the user database; the name
		 * parameter is not read.
		 */
		public void modeSQlite(String name) {
	   		String SQLstr="PRAGMA journal_mode = OFF";
		    DataBaseHelper dbHelper=new DataBaseHelper(mnContext);
		    SQLiteDatabase localSQLiteDatabase=dbHelper.getReadableDatabase();
		    DatabaseUtils.stringForQuery(localSQLiteDatabase, SQLstr, null);
		    localSQLiteDatabase.close();

		    SQLstr="PRAGMA journal_mode = OFF";
		    DataBaseHelperUser dbHelperUser=new DataBaseHelperUser(mnContext);
		    SQLiteDatabase localSQLiteDatabaseUser=dbHelperUser.getReadableDatabase();
		    DatabaseUtils.stringForQuery(localSQLiteDatabaseUser, SQLstr, null);
		    localSQLiteDatabaseUser.close();
		    SQLiteDatabase.releaseMemory();

 		}
		
}
