/*
 * Stores per-device time settings in the table at GpsMessages.GpsTimeChiYao.CurrentUri, one row
 * per device number and time_index. Rows are read by column position into maps keyed _id,
 * time_index, message_gps_number and time_chiyao, so the provider must keep that column order.
 * insertMassNumber adds a row with time_index "1", updateMassNumber changes time_chiyao of an
 * existing row found by number and index, and deleteMassNumber removes every row of a device.
 */
package com.nortenor.zhongxing.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nortenor.zhongxing.provider.GpsMessages;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeChiYaoDbUtils {
	/**
	 * Returns the device's rows in ascending _id order; no rows gives an empty list.
	 */
	public static ArrayList<HashMap<String,Object>> getEquipmentTimeChiYao(Context mContext,String number){
		ArrayList<HashMap<String,Object>> arrayList = new ArrayList<HashMap<String,Object>>();
		Cursor c = null;
		HashMap<String,Object> tempHashMap = null;
		ContentResolver cr = mContext.getContentResolver();
		c = cr.query(GpsMessages.GpsTimeChiYao.CurrentUri, null, 
				"message_gps_number" + "=?", 
				new String[]{number}, 
				"_id ASC");
		if(c.getCount() < 1) {	
			c.close();
			return arrayList;
		}else{
			c.moveToFirst();
			for(int i=0;i<c.getCount(); i++){
				tempHashMap = new HashMap<String, Object>();
				tempHashMap.put("_id", c.getInt(0));
				tempHashMap.put("time_index", c.getString(1));
				tempHashMap.put("message_gps_number", c.getString(2));
				tempHashMap.put("time_chiyao", c.getString(3));
				arrayList.add(tempHashMap);
				c.moveToNext();
			}
			c.close();
			return arrayList;
		}
	}
	
	public final static void updateMassNumber(Context mContext,String equipmentNumber,int index,String timeStart){
		// Only indexes 1 to 5 are handled; any other value returns without touching the table.
		if((index < 1) || (index > 5))
			return;
		Integer id = 0;
		StringBuilder whereclause = new StringBuilder();
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = new ContentValues();
		
		cv.put("time_chiyao", timeStart);
		
		// Number and index are bound as selection arguments, so the index is matched as its
		// decimal text, for example "3".
		whereclause.append("message_gps_number" + "=? ");
		whereclause.append(" AND ");
		whereclause.append("time_index" + "=? ");
		Cursor c = cr.query(GpsMessages.GpsTimeChiYao.CurrentUri, 
				null, 
				whereclause.toString(), 
				new String[] {equipmentNumber,Integer.toString(index)}, 
				null);
		if(c.getCount() < 1) {
			c.close();
			return;
		}
		// Only the first matching row's _id is used for the update; with no match the method has
		// already returned.
		c.moveToFirst();
		id = c.getInt(0);
		c.close();
		// A NullPointerException from update is caught and the method just returns.
		try{
			cr.update(GpsMessages.GpsTimeChiYao.CurrentUri, 
					cv, 
					"_id" + "=?", 
					new String[] {id.toString()});
		}catch(NullPointerException e){
			return;
		}
	}

	public final static void insertMassNumber(Context mContext,String equipmentNumber,String timeStart){
		// Logs a string built from the GpsEquimentMassInfo URI; the insert itself goes to the
		// GpsTimeChiYao table.
		Log.v("GPSMassUtils", GpsMessages.GpsEquimentMassInfo.CurrentUri.toString().concat("message_gps_number" + "=?"
				).concat(equipmentNumber));
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		// time_index is always "1" here, whatever rows the device already has.
		values.put("time_index", Integer.toString(1));
		values.put("message_gps_number", equipmentNumber);
		values.put("time_chiyao", timeStart);
		cr.insert(GpsMessages.GpsTimeChiYao.CurrentUri, values);
	}
	
	public final static void deleteMassNumber(Context mContext,String equipmentNumber){
		StringBuilder whereclause = new StringBuilder();
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(GpsMessages.GpsTimeChiYao.CurrentUri, 
				null, 
				"message_gps_number" + "=?", 
				new String[] {equipmentNumber}, 
				"_id DESC");
		// The query only checks that the device has at least one row; the delete then removes all
		// of them in one call.
		if(c.getCount() >= 1)
		{
			whereclause.append("message_gps_number" + "=?");
			cr.delete(GpsMessages.GpsTimeChiYao.CurrentUri, whereclause.toString(), new String[] {equipmentNumber});
		}
		c.close();
	}
}
