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

/**
 * Opens zICEapp1.db, a copy of the asset zCNSPair1.mpg. onCreate and onUpgrade stay empty because
 * the schema arrives with the copied file.
 */
public class NewDataBaseHelper extends SQLiteOpenHelper {
	
	private static String DB_PATH;
	private static String myDB_NAME = "zICEapp1.db"; 
	private static String DB_NAME = "zCNSPair1.mpg";
	static SQLiteDatabase dbn;
	private SQLiteDatabase myDataBase; 
 
	private final Context myContext;
	
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public NewDataBaseHelper(Context context) {

		super(context, myDB_NAME, null, 1);
		this.myContext = context;
	
	}	
 
  /**
     * Copies the database from the assets if no valid copy exists, trying up to three times.
     * */
	public void createDataBase() throws IOException{
	
		// Copies again while the check fails, three times at most. An IOException in any attempt
		// becomes an Error naming that attempt.
		boolean dbExist = checkDataBase();
		
		if(!dbExist){
		
			try {
				copyDataBase();
			
				if(checkDataBase()){
				dbExist = true;
				}
				
	    	} catch (IOException e) {
	    		throw new Error("Error copying database1");
	    	}
		}
		
		if(!dbExist){
			
			try {
				copyDataBase();
			
				if(checkDataBase()){
				dbExist = true;
				}
				
	    	} catch (IOException e) {
	    		throw new Error("Error copying database2");
	    	}
		}
		
		if(!dbExist){
			
			try {
				copyDataBase();
			
				checkDataBase();
				
	    	} catch (IOException e) {
	    		throw new Error("Error copying database3");
	    	}
		}
	}
 
 	/**
 	 * Check if a valid database already exists; an invalid file is deleted.
 	 * @return true if it exists, false if it doesn't
 	 */
	public boolean checkDataBase(){
	
		SQLiteDatabase checkDB = null;
	
		// getDatabasePath("t1.db") ends in the 5 characters "t1.db". Cutting them leaves the
		// database folder with its trailing separator, so ".../databases/t1.db" becomes
		// ".../databases/zICEapp1.db".
		DB_PATH = myContext.getDatabasePath("t1.db").toString();
		DB_PATH = DB_PATH.substring(0, DB_PATH.length() - 5);
		String myPath = DB_PATH + myDB_NAME;
	 
		try{
			
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		
		}catch(SQLiteException e){
			
			//database does't exist yet.
		}
	
		if(checkDB != null){
			try{
				// A COUNT query always returns one row, so this passes whenever a Register table
				// exists, even an empty one. A missing table throws, and the file is deleted so
				// the next copy starts fresh.
				Cursor cur = checkDB.rawQuery("SELECT COUNT(_id) FROM Register", null);
			
				if(cur.getCount() >0){
					cur.moveToFirst();
			
					cur.getInt(0);
				
					// Kept open as myDataBase until close().
					this.myDataBase = checkDB;
		
								
				}else{

					checkDB.close();
					checkDB =null;
					
					File myDB = new File(myPath);
					myDB.delete();
				}
				cur.close();
		
		
			}catch(Exception e){

				if(checkDB != null) checkDB.close();
				checkDB=null;
				
				File myDB = new File(myPath);
				myDB.delete();
			}
	
		}
	
		if(checkDB != null){
		
			return true;
		
		} else{
		
			return false;
		}
	}
 
 	/**
 	 * Copies the database from the assets folder to the system database folder.
 	 */
	private void copyDataBase() throws IOException{
	
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
	 
		DB_PATH = myContext.getDatabasePath("t1.db").toString();
		DB_PATH = DB_PATH.substring(0, DB_PATH.length() - 5);
		String outFileName = DB_PATH + myDB_NAME;
	 
		File myoutFile = new File(outFileName);
	    
		FileUtils.copyFileStream(myInput, myoutFile);
	}
 
 	public void openDataBase() throws SQLException{
	 
		//Open the database
		DB_PATH = myContext.getDatabasePath("t1.db").toString();	
		DB_PATH = DB_PATH.substring(0, DB_PATH.length() - 5);
		String myPath = DB_PATH + myDB_NAME;
		// The handle that the check kept is closed first.
		if(myDataBase != null) myDataBase.close();
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 
	}
 
 
	@Override
	public synchronized void close() {
 
	    // Also closes the handle opened by checkDataBase or openDataBase, not only the helper's
	    // own.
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
