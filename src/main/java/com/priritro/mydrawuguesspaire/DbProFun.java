/*
 * Read-only query helpers that all use the shared static handle DataBaseHelper.dbn, against the
 * AppUID and Question tables. Every public method first calls checkDBisOpen, so callers need no
 * open step of their own. The AppUID count methods also replace the shared TWord.idCursor with the
 * matching _id list, so a caller takes the count and then walks TWord.idCursor. The other-users
 * pair works together: reqCountOfDifUserAppUID gives the range of indexes that
 * reqIndexOfDifUserNameAppUID accepts.
 */
package com.priritro.mydrawuguesspaire;

import android.database.Cursor;

public class DbProFun {	
	
		
	 public int reqCountOfAppUID(String UserNameStr) {
	    	checkDBisOpen();
	    	int cntAllRec;
	    	Cursor c;
	        // An empty name selects every row not owned by TWord.UserNameStr, in ascending _id
	        // order. Any other name selects only that user's rows, in descending order.
	        // UserNameStr must not be null, or equals throws.
	        if (UserNameStr.equals("")) {
	        	c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName <> ? ",
				        new String[] { String.valueOf(TWord.UserNameStr) });
	        	// Uses the same filter as the count query, so the count matches the number of rows
	        	// in idCursor when both run.
	        	TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? ORDER BY _id ASC",
				        new String[] { String.valueOf(TWord.UserNameStr) });
        	} else {
	        	c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName=? ",
				        new String[] { UserNameStr });
	        	TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? ORDER BY _id DESC",
				        new String[] { UserNameStr });
        	}
	        c.moveToFirst();
	        cntAllRec=c.getInt(0); 
	    	c.close();
	    	return cntAllRec;
	    	}



	 public int reqCountOfAppUID(String UserNameStr,String option) {
	    	checkDBisOpen();
	    	int cntAllRec;
	    	Cursor c;
	        if (UserNameStr.equals("")) {
	        	// Also leaves out rows whose Description is '1000'. COUNT(Question) counts only
	        	// rows whose Question is not null.
	        	c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName <> ? AND Description <> '1000'",
				        new String[] { String.valueOf(TWord.UserNameStr) });
	        	TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? AND Description <> '1000' ORDER BY _id ASC",
				        new String[] { String.valueOf(TWord.UserNameStr) });
        	} else {
	        	c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName=? AND Description <> '1000'",
				        new String[] { UserNameStr });
	        	TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? AND Description <> '1000' ORDER BY _id DESC",
				        new String[] { UserNameStr });
        	}
	        c.moveToFirst();
	        cntAllRec=c.getInt(0); 
	    	c.close();
	    	return cntAllRec;
	    	}

	 
	 public int reqCountOfDifUserAppUID() {
		checkDBisOpen();
		int cntAllRec;
		// Counts distinct names other than the current user. The result is the number of valid
		// indexes for reqIndexOfDifUserNameAppUID.
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(DISTINCT UserName) FROM AppUID WHERE UserName <>?",
				new String[] { String.valueOf(TWord.UserNameStr) });
		  c.moveToFirst();
		  cntAllRec=c.getInt(0); 
		  c.close();
		  return cntAllRec;
		}



	 public String reqIndexOfDifUserNameAppUID(int index) {
		 String str="";
		checkDBisOpen();
		// LIMIT index,1 on the alphabetical list picks a stable position. With 3 names, index 2
		// returns the third name, and index 3 gets no row, so the method returns "".
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT DISTINCT UserName FROM AppUID WHERE UserName <>? ORDER BY UserName LIMIT "+ index + ",1",
				new String[] { String.valueOf(TWord.UserNameStr) });
  	    if (c.getCount() > 0) {
		  c.moveToFirst();
		  str=c.getString(0);
  	    }
		  c.close();
		  return str;
		}

	 
	 private void checkDBisOpen() {
			// Calls TWord.MakeSureDBisOpen when the handle is null, is closed, or isOpen throws.
			if (DataBaseHelper.dbn == null) {
				TWord.MakeSureDBisOpen();
			} else {
				try {
				  if (!DataBaseHelper.dbn.isOpen()) {
					  TWord.MakeSureDBisOpen();
				     }
				} catch (Exception e) {
					TWord.MakeSureDBisOpen();
				}
			}			
       }

	 
	 public  int reqRandomIDofAppUID() {
		checkDBisOpen();
		int id=0;

	      // Draws from all rows, including the current user's. Returns 0 when the table is empty.
	      Cursor c1 = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID ORDER BY RANDOM() LIMIT 1", null);
  	    if (c1.getCount() > 0) {
		  c1.moveToFirst();
		  id=c1.getInt(0);
		  c1.close();
  	    } else {
  		  c1.close();
  	    }  
		  return id;
	 }
	 
	  
	    public  Cursor reqIndexofAppUID(int index) {
			checkDBisOpen();
	    	// The caller owns the cursor and must close it. If no row has this _id, moveToFirst
	    	// fails and reading a column throws.
	    	Cursor c1 = DataBaseHelper.dbn.rawQuery("SELECT Question,Relative,UserName,FileName FROM AppUID WHERE _id =" + index, null);
	    	  if (c1 != null) { 
		    	  c1.moveToFirst();
	    	  }
	    	return c1;
	    }

	    //REQ three random short questions of Question
	    public  Cursor reqQuesofQuestion() {
			checkDBisOpen();
	    	String StrSqlComm;
	    	// length() counts characters, so only questions of 8 characters or fewer qualify.
	    	// Fewer than three rows come back if fewer match.
	    	StrSqlComm="SELECT _id,Question FROM Question WHERE length( Question ) <= 8 ORDER BY RANDOM() LIMIT 3";
	        Cursor c1 = DataBaseHelper.dbn.rawQuery(StrSqlComm, null);
	    	  if (c1 != null) { 
		    	  c1.moveToFirst();
	    	  }
	    	return c1;
	    }

	    //REQ question of AppUID[ID]
	    public  String reqIndexofQuestionAppUID(int index) {
			String str="";
			checkDBisOpen();
	    	Cursor c = DataBaseHelper.dbn.rawQuery("SELECT Question FROM AppUID WHERE _id =" + index, null);
	  	    if (c.getCount() > 0) {
			  c.moveToFirst();
			  str=c.getString(0);
	  	    }
			  c.close();
			  return str;
	    }
	    //REQ description of AppUID[ID]
	    public  String reqIndexofDefAppUID(int index) {
			// The result always starts with the label. A found row adds def and a blank line, and
			// adds a source line only when quote is not null. A missing row leaves just the label.
			String str="解釋 :  ";
			checkDBisOpen();
	    	Cursor c = DataBaseHelper.dbn.rawQuery("SELECT def,quote FROM AppUID WHERE _id =" + index, null);
	  	    if (c.getCount() > 0) {
			  c.moveToFirst();
			  str += c.getString(0) + "\n\n";
			  String quote=c.getString(1);
			  if (quote != null) {
				  str += "出處 :  " + quote + "\n";
			  }
	  	    }
			  c.close();
			  return str;
	    }

	    //REQ description of Question[ID]
	    public  String reqIndexofDefQuestion(int index) {
			String str="解釋 :  ";
			checkDBisOpen();
	    	// Builds the same text as reqIndexofDefAppUID, but reads the Question table.
	    	Cursor c = DataBaseHelper.dbn.rawQuery("SELECT def,quote FROM Question WHERE _id =" + index, null);
	  	    if (c.getCount() > 0) {
			  c.moveToFirst();
			  str += c.getString(0) + "\n\n";
			  String quote=c.getString(1);
			  if (quote != null) {
				  str += "出處 :  " + quote + "\n";
			  }
	  	    }
			  c.close();
			  return str;
	    }

}
