/*
 * Creates and versions the SQLite database behind the provider. onCreate builds the four tables
 * the first time the database is opened. onUpgrade drops all four tables when upgrading from a
 * version below 2 and then rebuilds them, so stored rows are lost on that upgrade.
 */
package com.nortenor.zhongxing.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MonitorDbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "GpsMonitorData";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int DATABASE_VERSION = 2;
    
    public static final String GPSMESSAGE_DB_TABLE = "gpsmessage";
    public static final String GPSINFO_DB_TABLE = "gpsinfo";
    public static final String GPSMASSINFO_DB_TABLE = "gpsmassinfo";
    public static final String GPSTIMECHIYAO_DB_TABLE = "gpstimechiyao";

    /**
     * message_state is an integer column, and message_gps_location gets a default text when no
     * value is given.
     */
    private static final String MESSAGESDATA_DB_CREATE =
        "CREATE TABLE "+GPSMESSAGE_DB_TABLE+" (_id integer primary key autoincrement, message_context text, message_gps_location text default \'未定位\' , message_gps_number text, message_datetime text, message_state integer);";
    
    /**
     * Column order matters here, because SmsHandler reads this table by index 0 to 3.
     */
    private static final String GPSINFO_DB_CREATE =
            "CREATE TABLE "+GPSINFO_DB_TABLE+" (_id integer primary key autoincrement, message_gps_number text, message_gps_name text, message_datetime text);";
    
    private static final String GPSMASS_DB_CREATE =
            "CREATE TABLE "+GPSMASSINFO_DB_TABLE+" (_id integer primary key autoincrement, message_mass_index integer, message_gps_number text, message_mass_number text);";

    private static final String GPSTIMECHIYAO_DB_CREATE =
            "CREATE TABLE "+GPSTIMECHIYAO_DB_TABLE+" (_id integer primary key autoincrement, time_index integer, message_gps_number text, time_chiyao text);";
    
    private Context mContext;
    
    public MonitorDbOpenHelper(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	mContext=context;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(GPSMASS_DB_CREATE);
        db.execSQL(MESSAGESDATA_DB_CREATE);
        db.execSQL(GPSINFO_DB_CREATE);
        db.execSQL(GPSTIMECHIYAO_DB_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions below 2 are dropped, discarding all their rows.
        if(oldVersion < 2) {
        	db.execSQL("DROP TABLE IF EXISTS " + GPSMESSAGE_DB_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + GPSINFO_DB_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + GPSMASSINFO_DB_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + GPSTIMECHIYAO_DB_TABLE);
        }
        // Runs on every upgrade, after any drops above.
        onCreate(db);
	}

}
