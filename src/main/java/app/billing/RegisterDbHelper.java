/*
 * Creates and maintains register.db, a version-1 SQLite database with one registeration table
 * keyed by userid. Both schema callbacks swallow any exception, so a failed create or drop reports
 * no error to the caller.
 */
package app.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegisterDbHelper extends SQLiteOpenHelper { 

    public RegisterDbHelper(Context context) {
        super(context, "register.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
		try{
			db.execSQL("CREATE TABLE registeration (userid INTEGER PRIMARY KEY, devicetype VARCHAR(2), devicemodel INTEGER, hashkey VARCHAR(255), version VARCHAR(50), uuid VARCHAR(255), mcc INTEGER, mnc INTEGER);");	
		}catch(Exception ex)
		{
			
		}
    }
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("DROP TABLE IF EXISTS registeration");
			// Recreates the table after dropping it, so stored registration rows are lost on
			// upgrade.
			this.onCreate(db);
		}catch(Exception ex)
		{
			
		}
		
	}
	


}
