/*
 * Stores app state in a SQLite database. onCreate runs five statements that create tables, and the
 * helper then reads and writes single-row tables for daily and captcha dates and counts, check
 * flags, and a list of history entries. Table and column names are partly plain literals and
 * partly built at run time by decode from encodedData. Each public method opens its own database
 * handle and closes it before returning. The daily and captcha getters insert a default row when
 * their table is empty, so the setters, which update without a WHERE clause, have a row to change.
 */
package app.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MenwhoDbHelper extends SQLiteOpenHelper { 

    /**
     * Database file name and schema version 1; raising the version makes onUpgrade drop the tables
     * and rebuild them.
     */
    public MenwhoDbHelper(Context context) {
        super(context, "db_menwho", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
			// Each statement comes from decode: the first argument sets where reading in
			// encodedData starts, the second sets the first byte, and the key sets the length as
			// 92 minus key.
			String firstTableSql = decode(encodedData[7], encodedData[7] - 5, encodedData[15]);
			String secondTableSql = decode(319, encodedData[82] - 1, encodedData[82] - 1);
			String thirdTableSql = decode(165, encodedData[82] - 1, encodedData[142]); 
			String fourthTableSql = decode(235, encodedData[82] - 1, encodedData[226]);
			String fifthTableSql = decode(1 + encodedData[0], encodedData[82] - 1, encodedData[256]); 
			db.execSQL(firstTableSql); 
			db.execSQL(secondTableSql); 
			db.execSQL(thirdTableSql);  
			db.execSQL(fourthTableSql); 
			db.execSQL(fifthTableSql);
    }
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the tables one by one, the third through a decoded statement, then recreates
			// them, so stored data is discarded on a version change.
			db.execSQL("DROP TABLE IF EXISTS checkexp");
			db.execSQL("DROP TABLE IF EXISTS history");
			db.execSQL(decode(59, encodedData[82], encodedData[409]));
			db.execSQL("DROP TABLE IF EXISTS captcha");
			db.execSQL("DROP TABLE IF EXISTS daily");
			onCreate(db);
		
	}

	/**
	 * Inserts one row with date_checked, to_check and already_b all set to "0". markAlreadyB,
	 * setToCheck and setDateChecked later update the table named by this same decode call.
	 */
	public void initCheckExpRow() {
		SQLiteDatabase cocoa = this.getWritableDatabase();
		
		int cocoaDefaultID;
		ContentValues cocoaValues = new ContentValues();
		
		cocoaValues.put("date_checked", "0");
		cocoaValues.put("to_check", "0");
		cocoaValues.put("already_b", "0"); 

		// decode with key 87 returns 92 - 87 = 5 characters for the table name.
		cocoaDefaultID = (int) cocoa.insert(decode(encodedData[164], 32, 87), null, cocoaValues);
		
		if (cocoa != null) {
			cocoa.close();
		}
	}
	
	
	
	/*** Initialize Captcha Table Row ***/
	public void initCaptchaRow()
	{
		// Seeds the captcha table with one row whose date and count are "0". getCaptchaDate and
		// getCaptchaCount call this only when the table is empty.
		SQLiteDatabase captcha = this.getWritableDatabase();
		
		int captchaDefaultID;
		ContentValues captchaValues = new ContentValues();
		
		captchaValues.put("captcha_date", "0");
		captchaValues.put("captcha_count", "0"); 

		captchaDefaultID = (int) captcha.insert("captcha", null, captchaValues);
		
		if (captcha != null) {
			captcha.close();
		}
	}
	
	
	/*** Initialize Daily Table Row ***/
	public void initDailyRow()
	{
		SQLiteDatabase daily = this.getWritableDatabase();
		
		int dailyDefaultID;
		ContentValues dailyValues = new ContentValues();
		
		dailyValues.put("daily_date", "0");
		dailyValues.put("daily_count", "0"); 

		// This decode(315, 33, 87) call is the same one used by getDailyDate, getDailyCount,
		// setDailyDate and setDailyCount.
		dailyDefaultID = (int) daily.insert(decode(315, 33, 87), null, dailyValues);
		
		if (daily != null) {
			daily.close();
		}
	}	
	
	
	public String getDailyDate() 
	{
		// Seeds a default row when the counted table is empty, before the query runs.
		if (countCocoaRows(decode(315, 33, 87)) == 0) {
    		initDailyRow();
    	}
    	String date = "";
    	SQLiteDatabase daily_date = this.getWritableDatabase();
    	
    	/*** Pick daily date ***/
		Cursor dailycur = daily_date.rawQuery("SELECT * FROM daily", null);
		// Walks every row and keeps column 1 of the last one, so with several rows only the final
		// row's value is returned; with no rows the result stays "".
		if (dailycur.moveToFirst()) {
			do {
				date = dailycur.getString(1);
			} while (dailycur.moveToNext());
		}
		if (daily_date != null) {
			daily_date.close();
		}
		return date;
    }
    
    public String getCaptchaDate()
    {
    	
    	// Same seeding rule as the daily getters, applied to the captcha table.
    	if (countCocoaRows("captcha") == 0) {
    		initCaptchaRow();
    	}
    	String date = "";
    	SQLiteDatabase captcha_date = this.getWritableDatabase();
    	
    	/*** Pick captcha date ***/
		Cursor captchacur = captcha_date.rawQuery("SELECT * FROM captcha", null);
		// Column 1 of the last captcha row, or "" if the query finds no rows.
		if (captchacur.moveToFirst()) {
			do {
				date = captchacur.getString(1);
			} while (captchacur.moveToNext());
		}
		if (captcha_date != null) {
			captcha_date.close();
		}
		return date;
    }
    
    public String getDailyCount()
    {
    	if (countCocoaRows(decode(315, 33, 87)) == 0) {
    		initDailyRow();
    	}
    	String dailycount = "";
    	SQLiteDatabase daily_count = this.getWritableDatabase();
    	
    	/*** Pick daily count ***/
		Cursor dailycntcur = daily_count.rawQuery("SELECT * FROM daily", null);
		// Column 2 of the last row holds the count, returned as the stored text rather than a
		// number.
		if (dailycntcur.moveToFirst()) {
			do {
				dailycount = dailycntcur.getString(2);
			} while (dailycntcur.moveToNext());
		}
		if (daily_count != null) {
			daily_count.close();
		}
		return dailycount;
    }
    
    public String getCaptchaCount() 
    {
    	if (countCocoaRows("captcha") == 0) {
    		initCaptchaRow();
    	}
    	String captchacount = "";
    	SQLiteDatabase captcha_count = this.getWritableDatabase();
    	
    	/*** Pick captcha count ***/
		Cursor captchacntcur = captcha_count.rawQuery("SELECT * FROM captcha", null);
		if (captchacntcur.moveToFirst()) {
			do {
				captchacount = captchacntcur.getString(2);
			} while (captchacntcur.moveToNext());
		}
		if (captcha_count != null) {
			captcha_count.close();
		}
		return captchacount;
    }
    
    public void setDailyDate(String dailydate)
    {
    	SQLiteDatabase daily_date = this.getWritableDatabase();
		// update daily date
		ContentValues ddvalue = new ContentValues();
		ddvalue.put("daily_date", dailydate);
		// With no WHERE clause, every row in the table gets the new date. If the table is empty
		// nothing happens, since update never inserts.
		daily_date.update(decode(315, 33, 87), ddvalue, null, null);
		if (daily_date != null) {
			daily_date.close();
		}
    }
    
    public void setCaptchaDate(String captchadate)
    {
    	SQLiteDatabase captcha_date = this.getWritableDatabase();
		// update captcha date
		ContentValues captdate = new ContentValues();
		captdate.put("captcha_date", captchadate);
		captcha_date.update("captcha", captdate, null, null);
		if (captcha_date != null) {
			captcha_date.close();
		}
		captcha_date.close();
    }
    
    public void setDailyCount(int dlycount)
    {  
    	// Counts are stored as text, so 5 is written as "5".
    	String cdcount = Integer.toString(dlycount); 
    	SQLiteDatabase daily_count = this.getWritableDatabase();
		// update daily count
		ContentValues dcvalue = new ContentValues();
		dcvalue.put("daily_count", cdcount);
		daily_count.update(decode(315, 33, 87), dcvalue, null, null);
		if (daily_count != null) {
			daily_count.close();
		}
    }
    
    public void setCaptchaCount(int captcount)
    {  
    	String cct = Integer.toString(captcount); 
    	SQLiteDatabase captcha_count = this.getWritableDatabase();
		// update captcha count
		ContentValues ccvalue = new ContentValues();
		ccvalue.put("captcha_count", cct);
		// As with the daily count, the update applies to all rows and has no effect on an empty
		// table.
		captcha_count.update("captcha", ccvalue, null, null);
		if (captcha_count != null) {
			captcha_count.close();
		}
    }

/*************************COCOA TABLE**********************************/
	
	/*** Row Counter for the named table ***/
	public int countCocoaRows(String tablename) 
	{
		// The name is concatenated into the SQL, so it must be an existing table name; an unknown
		// name makes rawQuery throw.
		SQLiteDatabase cocoa = this.getReadableDatabase();
        Cursor cursor = cocoa.rawQuery("select count(*) from " + tablename, null);
        // count(*) always yields exactly one row, so moveToFirst needs no check here.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        
        if (cocoa != null) {
			cocoa.close();
		}
        return count;
	}
	
	/**
	 * Reads column 3 of the last row of the cocoa table without seeding a row first, so it returns
	 * "" when the query finds nothing.
	 */
	public String getCocoaExtra() 
	{
		String cocoavalue = "";
		SQLiteDatabase cocoa_name = this.getWritableDatabase();
	
		Cursor cocoacur = cocoa_name.rawQuery("SELECT * FROM cocoa", null);
		if (cocoacur.moveToFirst()) {
			do {
				cocoavalue = cocoacur.getString(3);
			} while (cocoacur.moveToNext());
		}

		if (cocoa_name != null) {
			cocoa_name.close();
		}
		
		return cocoavalue;
	}
	
	public String getCocoaValue() 
	{
		// Check if cocoa table row exists
		if (countCocoaRows(decode(encodedData[164], 32, 87)) == 0) {
			initCheckExpRow();
		}
		
		// Returns "" if the query below finds no rows; column 1 of the last row otherwise.
		String cocoavalue = "";
		SQLiteDatabase cocoa_name = this.getWritableDatabase();
	
		Cursor cocoacur = cocoa_name.rawQuery("SELECT * FROM cocoa", null);
		if (cocoacur.moveToFirst()) {
			do {
				cocoavalue = cocoacur.getString(1);
			} while (cocoacur.moveToNext());
		}

		if (cocoa_name != null) {
			cocoa_name.close();
		}
		
		return cocoavalue;
	}

	/**
	 * Column 2 of the last cocoa row, or "" if there is none; no default row is inserted here.
	 */
	public String getCocoaSecond() 
	{
		String cocoavalue = "";
		SQLiteDatabase cocoa_name = this.getWritableDatabase();
	
		Cursor cocoacur = cocoa_name.rawQuery("SELECT * FROM cocoa", null);
		if (cocoacur.moveToFirst()) {
			do {
				cocoavalue = cocoacur.getString(2);
			} while (cocoacur.moveToNext());
		}

		if (cocoa_name != null) {
			cocoa_name.close();
		}
		
		return cocoavalue;
	}

	/**
	 * Sets already_b to "1" on every row of the table seeded by initCheckExpRow; with no row it
	 * changes nothing.
	 */
	public void markAlreadyB() {
		SQLiteDatabase alreadybtbl = this.getWritableDatabase();
		ContentValues abvalue = new ContentValues();
		abvalue.put("already_b", "1");
		alreadybtbl.update(decode(encodedData[164], 32, 87), abvalue, null, null);
		
		if (alreadybtbl != null) {
			alreadybtbl.close();
		}
	}
	
	/**
	 * Stores the int as decimal text in to_check on all rows, for example 42 becomes "42".
	 */
	public void setToCheck(int code) {
		SQLiteDatabase checkexp_code = this.getWritableDatabase();
		String codestr = Integer.toString(code);
		ContentValues codes = new ContentValues();
		codes.put("to_check", codestr);
		checkexp_code.update(decode(encodedData[164], 32, 87), codes, null, null);
		
		if (checkexp_code != null) {
			checkexp_code.close();
		}
	}
	
	/**
	 * Writes the given string unchanged into date_checked on all rows; no format is enforced here.
	 */
	public void setDateChecked(String datestr) {
		SQLiteDatabase checkexp_date = this.getWritableDatabase();
		ContentValues datechk = new ContentValues();
		datechk.put("date_checked", datestr);
		checkexp_date.update(decode(encodedData[164], 32, 87), datechk, null, null);
		
		if (checkexp_date != null) {
			checkexp_date.close();
		}
	}
/*************************END - COCOA TABLE*******************************/

    
    
    
/*************************HISTORY TABLE**********************************/
	public void addHistory(String name, String number) {
		// Inserts one row per call, so repeated name and number pairs are kept as separate rows.
		// The two column names and the table name come from decode.
		SQLiteDatabase historytbl = this.getWritableDatabase();
		ContentValues history = new ContentValues();
		history.put(decode(88, encodedData[63], 88), name);
		history.put(decode(230, encodedData[63], encodedData[63] << 1), number);
		historytbl.insert(decode(encodedData[4], encodedData[15], encodedData[164] + 1), null, history);
		
		if(historytbl != null)
			historytbl.close();
	}
	
	public void clearHistory() {
		SQLiteDatabase historytbl = this.getWritableDatabase();		
		// Removes every history row but keeps the table itself.
		historytbl.execSQL("DELETE FROM history ;");		
		if(historytbl != null)
			historytbl.close();
	}
	
	
	/**
	 * Builds one map per history row, keyed by the same decode calls addHistory uses for column
	 * names, holding cursor columns 1 and 2. An empty table yields an empty list.
	 */
	public ArrayList<HashMap<String, String>> getHistory() {
		ArrayList<HashMap<String, String>> history_array = new ArrayList<HashMap<String, String>>();
		String query = "SELECT * FROM history ";
		SQLiteDatabase historytbl = this.getWritableDatabase();
		Cursor cursor = historytbl.rawQuery(query, null);
		
		if (cursor.moveToFirst()) {
	    	do {
	    		HashMap<String, String> map = new HashMap<String, String>();
	    		map.put(decode(88, encodedData[63], 88), cursor.getString(1));
	    		map.put(decode(230, encodedData[63], encodedData[63] << 1), cursor.getString(2));
				history_array.add(map);
	    	} while(cursor.moveToNext()); 
		}
		
		if(historytbl != null)
			historytbl.close();
			
		return history_array;
	}
/*************************END - HISTORY TABLE**********************************/
    
    
    
    
    		private static final byte[] encodedData = { 
    						(byte) 0x5A, 0x26, -0x0C, 0x6E, -0x01, -0x0A, -0x01, 
    						0x05, -0x03, -0x07, -0x0F, 0x0D, 0x04, -0x13, 0x0F, 
    						0x25, -0x34, 0x13, -0x01, -0x0A, 0x07, 0x25, -0x43, 
    						-0x05, 0x03, 0x02, -0x08, 0x06, -0x13, 0x08, 0x48, 
    				        -0x41, 0x05, 0x44, -0x29, -0x05, -0x06, 0x0F, -0x02, 
    				        0x02, -0x0D, 0x32, -0x30, -0x02, 0x09, -0x04, 0x0C, 
    				        -0x11, -0x07, 0x39, -0x2B, 0x06, -0x14, 0x2D, -0x38, 
    				        0x03, -0x13, 0x0F, 0x45, -0x34, 0x0F, -0x13, 0x04, 
    				        0x2B, -0x0E, 0x03, -0x01, 0x30, -0x34, 0x13, -0x01, 
    				        -0x0A, 0x07, 0x25, -0x29, 0x03, 0x26, -0x25, -0x13, 
    				        0x0F, -0x0A, -0x01, 0x01, 0x33, -0x43, -0x0C, 0x0C, 
    				        -0x0C, 0x0E, -0x0C, 0x0C, -0x0C, 0x0E, 0x0D, -0x0C, 
    				        0x08, -0x0F, 0x0D, 0x04, -0x13, 0x0F, 0x25, -0x34, 
    				        0x13, -0x01, -0x0A, 0x07, 0x25, -0x44, 0x03, -0x08, 
    				        -0x03, -0x0D, 0x51, -0x41, 0x05, 0x44, -0x29, -0x05, 
    				        -0x06, 0x0F, -0x02, 0x02, -0x0D, 0x32, -0x30, -0x02, 
    				        0x09, -0x04, 0x0C, -0x11, -0x07, 0x39, -0x2B, 0x06, 
    				        -0x14, 0x2D, -0x38, 0x03, -0x08, -0x03, -0x0D, 
    				        0x1A, -0x05, 0x03, -0x13, 0x0F, 0x45, -0x34, 0x0F, 
    				        -0x13, 0x04, 0x28, -0x38, 0x03, -0x08, -0x03, -0x0D, 
    				        0x1A, -0x04, -0x0C, -0x06, 0x07, -0x06, 0x54, -0x34,
    				        0x0F, -0x13, 0x04, 0x2B, -0x0F, 0x0D, 0x04, -0x13, 
    				        0x0F, 0x25, -0x34, 0x13, -0x01, -0x0A, 0x07, 
    				        0x25, -0x48, -0x01, -0x0A, -0x01, 0x05, -0x03, -0x07,
    				        0x51, -0x41, 0x05, 0x44, -0x29, -0x05, -0x06, 0x0F, 
    				        -0x02, 0x02, -0x0D, 0x32, -0x30, -0x02, 0x09, -0x04,
    				        0x0C, -0x11, -0x07, 0x39, -0x2B, 0x06, -0x14, 0x2D,
    				        -0x42, 0x0D, -0x0C, 0x08, 0x45, -0x34, 0x0F, -0x13, 
    				        0x04, 0x28, -0x42, -0x07, 0x08, 0x0B, -0x03, -0x0D, 
    				        0x52, -0x34, 0x0F, -0x13, 0x04, 0x2B, -0x07, 0x08,
    				        0x0B, -0x03, -0x0D, -0x0F, 0x0D, 0x04, -0x13, 0x0F,
    				        0x25, -0x34, 0x13, -0x01, -0x0A, 0x07, 0x25, -0x43, 
    				        0x02, -0x0F, -0x04, 0x11, -0x05, 0x07, 0x39, -0x41, 
    				        0x05, 0x44, -0x29, -0x05, -0x06, 0x0F, -0x02, 0x02,
    				        -0x0D, 0x32, -0x30, -0x02, 0x09, -0x04, 0x0C, 
    				        -0x11, -0x07, 0x39, -0x2B, 0x06, -0x14, 0x2D, -0x37,
    				        0x02, -0x0F, -0x04, 0x11, -0x05, 0x07, 0x02, -0x05, 
    				        0x03, -0x13, 0x0F, 0x45, -0x34, 0x0F, -0x13, 0x04, 
    				        0x28, -0x37, 0x02, -0x0F, -0x04, 0x11, -0x05, 0x07, 
    				        0x02, -0x04, -0x0C, -0x06, 0x07, -0x06, 0x54, -0x34, 
    				        0x0F, -0x13, 0x04, 0x2B, 0x03, -0x08, -0x03, -0x0D, 
    				        -0x0F, 0x0D, 0x04, -0x13, 0x0F, 0x25, -0x34, 0x13, 
    				        -0x01, -0x0A, 0x07, 0x25, -0x43, -0x0C, 0x0C, -0x0C, 
    				        0x0E, 0x39, -0x41, 0x05, 0x44, -0x29, -0x05, -0x06, 
    				        0x0F, -0x02, 0x02, -0x0D, 0x32, -0x30, -0x02, 0x09, 
    				        -0x04, 0x0C, -0x11, -0x07, 0x39, -0x2B, 0x06, -0x14,
    				        0x2D, 0x0C, -0x44, 0x03, -0x13, 0x0F, 0x06, -0x04,
    				        -0x05, 0x03, 0x02, -0x08, 0x06, 0x01, 0x44, -0x34, 
    				        0x0F, -0x13, 0x04, 0x28, 0x0C, -0x54, 0x05, 0x10, 
    				        -0x04, -0x05, 0x03, 0x02, -0x08, 0x4B, -0x34, 0x0F, 
    				        -0x13, 0x04, 0x28, 0x0C, -0x41, -0x0B, -0x06, 0x0D, 
    				        0x04, -0x03, -0x15, 0x1A, -0x03, 0x42, -0x34, 0x0F, 
    				        -0x13, 0x04, 0x2B };
    	
    	private static int secC = 209;
    		
    	/**
    	 * Produces a string of 92 - key bytes. The first byte is len + 67, and each later byte
    	 * subtracts the next encodedData entry, starting at index pos + 5. For example,
    	 * decode(315, 33, 87) makes 5 bytes and reads encodedData[320] through [323]. With a high
    	 * byte of 0, each byte becomes one char from 0 to 255, and the result is interned.
    	 */
    	private static String decode (int pos, int len, int key) {
    		int sum1 = pos + 4;
    		int sum2 = len + 67;
    		final byte[] c = encodedData;	
    		int arrayLen = (92 - key);
    		final byte[] e = new byte[arrayLen];	
    		int cnt=0;
    		final int size = arrayLen -1;
    		if(c == null)
    			sum2 = sum1 - sum2;
    		do {
    			sum1++;
    			e[cnt] = (byte) sum2;
    			if(size == cnt)
    				return new String(e, 0).intern();
    			cnt++;
    			sum2 += -c[sum1];
    		}while(true);
    	}   
   }
