/*
 * Runs a table export, a table import or a settings save off the UI thread while an indeterminate,
 * cancelable progress dialog shows the title. Callers must call setparametr before execute,
 * because onPreExecute builds the dialog from mcontext and title, and doInBackground picks its
 * branch from outin: 1 saves, 2 loads, 4 writes settings, and any other value does nothing.
 * onPostExecute closes the dialog and clears the static work flag that
 * PreferenceDependencies.DoEvent polls.
 */
package com.lordevo.org.callwindow.preference;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.lordevo.org.callwindow.db.DatabaseAssistant;

import java.io.File;

class PrefTask  extends AsyncTask<Void, Void,Void>
{

	DatabaseAssistant  dbload;
	Context mcontext;
	
	ProgressDialog dialog;
	String tablename;
	String mfilename; 
	String title;
	String strSetting="";
	int outin=0;
	public String[]  outSetting = null;
	/**
	 * Shared by every instance and thread; it starts at 1, and only onPostExecute changes it,
	 * setting it to 0.
	 */
	public static int work=1;
	boolean importTab=false;
	
	
	private void createDialog(String text) {
	    dialog = new ProgressDialog(mcontext);
	    dialog.setMessage(text);
	    dialog.setIndeterminate(true);	    
	    dialog.setCancelable(true);
	    dialog.show();
	}
	
	public void setparametr(Context ctx,String name,int inout,
		String mtitle,	String filename,String settingStr,
		boolean importTable)
	{
		
		tablename=name;
		mfilename=filename;
		mcontext=ctx;
		outin=inout;
		title=mtitle;
		strSetting=settingStr;
		importTab=importTable;
		
	}
	
	protected void onPreExecute() 
	{
		createDialog(title);
		super.onPreExecute();
	}

	@SuppressLint("NewApi")
	@Override
	protected Void doInBackground(Void... params) 
	{
		// запись
		
	if (outin==1)
	{
	// The named table goes to mfilename, then b_list and bdpn_oper go to fixed file names, each
	// through its own DatabaseAssistant.
	dbload=new   DatabaseAssistant (mcontext, tablename,  mfilename,1);
	dbload.saveTable(tablename);
	dbload=new   DatabaseAssistant (mcontext, "b_list",  "bl.txt",1);
	dbload.saveTable("b_list");
	
	dbload=new   DatabaseAssistant (mcontext, "bdpn_oper",  "bdpn_oper.txt",1);
	dbload.saveTable("bdpn_oper");
	}
	
	
	// загрузка	
	
	 
	if (outin==2)
	{
	String downloadpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	String pathname[] ={downloadpath + "/incall.txt",
		     downloadpath + "/bdpn_oper.txt",
		   	downloadpath + "/bl.txt"};
	
	File file = new File(pathname[0]);
    
    // When importTab is false, each read runs whether or not its Downloads file exists; when true,
    // a table is read only if its file is there. The order is incall, bl, bdpn_oper, which is why
    // the indexes run 0, 2, 1.
    if (file.exists() || !importTab )
    {
	dbload=new   DatabaseAssistant(mcontext, tablename,  mfilename,0);
	dbload.readdatatfile("incall.txt", tablename,false,importTab );
	dbload=null;
 	}

	file = new File(pathname[2]);
	if (file.exists() || !importTab )
	{
	dbload=new   DatabaseAssistant(mcontext, "b_list",  "bl.txt",0);
	dbload.readdatatfile("bl.txt", "b_list",true,importTab);
    dbload=null;
	}
	
	file = new File(pathname[1]);
	if (file.exists() || !importTab )
	{
	dbload=new   DatabaseAssistant(mcontext, "bdpn_oper",  "bdpn_oper.txt",0);
	dbload.readdatatfile3("bdpn_oper.txt","bdpn_oper",importTab);
    
	dbload=null;
	}

	}
	
	 if (outin==4)
	 {
	 dbload=new   DatabaseAssistant(mcontext, tablename,  mfilename,1);
	 // The settings string is already built by the caller; with mode 4 tablename is passed as
	 // empty.
	 dbload.saveSetting(strSetting);
	 }
		
	return null;
	}

	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		 dialog.dismiss();
		 dialog = null; 	
		 work=0;
	}	
	
	
}
