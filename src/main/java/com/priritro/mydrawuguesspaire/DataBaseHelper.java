package com.priritro.mydrawuguesspaire;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DataBaseHelper extends SQLiteOpenHelper{
 
	private static String DB_PATH;
	private static String myDB_NAME = "zICEapp8.db";
	private static String myOldDB_NAME5 = "zICEapp7.db";
	private static String myOldDB_NAME4 = "zICEapp6.db";
	private static String myOldDB_NAME3 = "zICEapp5.db";
	private static String myOldDB_NAME2 = "zICEapp3.db";
	private static String myOldDB_NAME1 = "zICEapp2.db";
	private static String myOldDB_NAME = "zICEapp.db";
	private static String DB_NAME = "zCNSPair1.mpg";
	private final Context myContext;
 
	static SQLiteDatabase dbn;
	private SQLiteDatabase myDataBase; 
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {
 
		// Version 1 with empty onCreate and onUpgrade: the schema comes only from the copied asset
		// file, never from this helper.
		super(context, myDB_NAME, null, 1);
		this.myContext = context;
	}	
 
	public void createDataBase() throws IOException{

    	boolean dbExist = checkDataBase();
 
	   	if(dbExist){
    		//do nothing - database already exist

    	}else{
 
    		//Copy the bundled database from the assets, retrying up to three times
        	try {
    			copyDataBase();
    			dbExist = checkDataBase();
    		} catch (IOException e) {
        		throw new Error("Error copying database1");
    		}
        	if(dbExist){
        		//do nothing - database already exist

        	}
        	else{
            	try {
        			copyDataBase();
        			dbExist = checkDataBase();
        		} catch (IOException e) {
            		throw new Error("Error copying database2");
        		}
            	if(dbExist){
            		//do nothing - database already exist

            	}else{
                	try {
            			copyDataBase();
            			dbExist = checkDataBase();
            		} catch (IOException e) {
                		throw new Error("Error copying database3");
            		}
            	}
                	
        	}
    	}
 
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * Old database files are deleted, and an invalid current database file is deleted too.
     * @return true if it exists, false if it doesn't
     */
	public boolean checkDataBase(){
		 
    	SQLiteDatabase checkDB = null;
 
    	String myPath = myContext.getDatabasePath("t1.db").toString();
        // getDatabasePath returns the full path of a file named "t1.db"; cutting its five
        // characters leaves the databases directory with its trailing separator, e.g.
        // ".../databases/t1.db" becomes ".../databases/".
        DB_PATH = myPath.substring(0, myPath.length()-5);
        
        myPath = DB_PATH + myDB_NAME;
        String myOldPath = DB_PATH + myOldDB_NAME;
        String myOldPath1 = DB_PATH + myOldDB_NAME1;
        String myOldPath2 = DB_PATH + myOldDB_NAME2;
        String myOldPath3 = DB_PATH + myOldDB_NAME3;
        String myOldPath4 = DB_PATH + myOldDB_NAME4;
        String myOldPath5 = DB_PATH + myOldDB_NAME5;
 
    	// Runs on every check, so files under the earlier names are removed before the current
    	// file is opened.
    	File oldFile = new File(myOldPath);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
	   	oldFile = new File(myOldPath1);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
	   	oldFile = new File(myOldPath2);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
	   	oldFile = new File(myOldPath3);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
	   	oldFile = new File(myOldPath4);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
	   	oldFile = new File(myOldPath5);
		if (oldFile.exists()) {
 			oldFile.delete();
		}
		
    	try{
 
    		// Opening read-write fails when the file is absent or unreadable. checkDB then stays
    		// null and the method reports false.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 
    	}catch(SQLiteException e){
 
    		//database does't exist yet.
 
    	}

    	//確認資訊是否正確
    	try{
    		if(checkDB!=null){
    			// The Register query is the validity test. Any exception here, such as a missing
    			// table, deletes the current file so the next copy starts clean.
    			Cursor cur = checkDB.rawQuery("SELECT COUNT(_id) FROM Register",null);
    			if (cur.getCount() > 0) {
    						 
    				cur.moveToFirst();
    				cur.getInt(0);
    		    	// The validated handle stays open as myDataBase, and close() releases it.
    		    	myDataBase = checkDB; 						 
    			    	} else {
    			    		checkDB.close();
    			    		checkDB = null;
    			        	File myDB = new File(myPath);
    			        	myDB.delete();
    			    	} 		    		
    			cur.close();
    		 	} 		    	
    	}catch(Exception e){
    		if(checkDB != null) checkDB.close();
    		checkDB = null;
        	File myDB = new File(myPath);
        	myDB.delete();
    	}
    	 	
 
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the database file in the
     * system folder, from where it can be accessed and handled.
     * */
	private void copyDataBase() throws IOException{

	    // Open the .mpg file of the assets (db)folder so we can copying file
	    InputStream myInput = myContext.getAssets().open(DB_NAME);
	 
    	String myPath = myContext.getDatabasePath("t1.db").toString();
        // DB_PATH is recomputed here, so copying does not depend on checkDataBase having run
        // first.
        DB_PATH = myPath.substring(0, myPath.length()-5);
        
        String outFileName = DB_PATH + myDB_NAME;  	
	    	    	    	
	    // Target database file
	    File myoutFile = new File(outFileName);
	    
	    // The asset with the .mpg name holds the database content. It is written under myDB_NAME,
	    // the name checkDataBase opens.
	    FileUtils.copyFileStream(myInput, myoutFile);
	    	 
	}
 
	//開啟資料庫被用來確保資料庫被開啟
	public void openDataBase() throws SQLException{
 
    	String myPath = myContext.getDatabasePath("t1.db").toString();
        DB_PATH = myPath.substring(0, myPath.length()-5);       
    	
        //Open the database
        String myPath1 = DB_PATH + myDB_NAME;
    	// Throws if the file is missing or invalid, so createDataBase must have succeeded first.
    	// The handle that the check kept is closed first.
    	if(myDataBase != null) myDataBase.close();
    	myDataBase = SQLiteDatabase.openDatabase(myPath1, null, SQLiteDatabase.OPEN_READWRITE);
 
	}

	@Override
	public synchronized void close() {
 
    	    // The handle this class opened is closed before the helper's own.
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
