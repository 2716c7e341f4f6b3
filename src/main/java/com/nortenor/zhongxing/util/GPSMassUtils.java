/*
 * Manages the mass rows of each GPS equipment number in the GpsEquimentMassInfo table, one row per
 * message_mass_index from 1 to 5. insertMassNumber creates the five rows with a placeholder value.
 * updateMassNumber changes one row chosen by number and index, getEquipmentMassInfo reads the rows
 * back in id order, and deleteMassNumber removes all of them.
 */
package com.nortenor.zhongxing.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nortenor.zhongxing.provider.GpsMessages;

import java.util.ArrayList;
import java.util.HashMap;

public class GPSMassUtils {
	public static ArrayList<HashMap<String, Object>> getEquipmentMassInfo(Context mContext,String Number){
	     Cursor c; 		
	     ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();			
		 // Sorting by _id ascending follows insertion order, so rows made by insertMassNumber come
		 // back with index 1 to 5 in sequence.
		 c =mContext.getContentResolver().query(GpsMessages.GpsEquimentMassInfo.CurrentUri,null,  "message_gps_number=?", new String[] {Number}, "_id ASC");
		if ( c.getCount() >= 1 ){				
			c.moveToFirst();
			HashMap<String, Object> tempHashMap;						
			for (int i = 0; i < c.getCount(); i++) {
				tempHashMap = new HashMap<String, Object>();							
				// Columns are read by position and assume the order _id, index, gps number, mass
				// number.
				tempHashMap.put("_id", c.getInt(0));
				tempHashMap.put("message_mass_index", c.getString(1));
				tempHashMap.put("message_gps_number", c.getString(2));
				tempHashMap.put("message_mass_number",c.getString(3));
				arrayList.add(tempHashMap);							
				c.moveToNext();
			}			
		}
		c.close();
             return arrayList;
	}
	
	
	// 通过号码和index更新Mass值
	public static final void updateMassNumber(Context mContext,String mNumber,
		int	mIndex, String mMassNumber) {
		Integer _id=0;
		Cursor c;
		
	
		StringBuilder where = new StringBuilder();		
		ContentValues values; 
		// Indexes outside 1 to 5 return at once with nothing written, matching the five slots
		// insertMassNumber creates.
		if (mIndex<1 || mIndex>5) return;
		values = new ContentValues();
		
		values.put("message_mass_number", mMassNumber);
		where.append("message_gps_number").append("=? ")
			.append(" AND ").append("message_mass_index")
			.append("=? ");
		
		c=mContext.getContentResolver().query(GpsMessages.GpsEquimentMassInfo.CurrentUri,null,  where.toString(), new String[] {mNumber,
					Integer.toString(mIndex)} , null);
if ( c.getCount() >= 1 ){				
            c.moveToFirst();
			// Only the first matching row's _id is updated; when no row exists for that number and
			// index, nothing changes.
			_id = c.getInt(0);
		
		try {
			mContext.getContentResolver().update(
					GpsMessages.GpsEquimentMassInfo.CurrentUri, values,
					"_id" + "=?",
					new String[] { _id.toString() });
		} catch (NullPointerException e) {
		} 
	}
	c.close();
}
	// 通过GPS号码插入5个值。
	public static final void insertMassNumber(Context mContext,String mNumber) {
		Log.v("GPSMassUtils", GpsMessages.GpsEquimentMassInfo.CurrentUri.toString()+"message_gps_number"+"=?"+mNumber);
		Cursor c=mContext.getContentResolver().query(GpsMessages.GpsEquimentMassInfo.CurrentUri,null,  "message_gps_number"+"=?",new String[] 				{mNumber }, null);
		
		// The five rows are inserted only when the number has none yet, so a repeated call adds no
		// duplicates.
		if (c.getCount()<=0){
		// 插入5个值。	
		for (int i=1;i<6;i++){
			ContentValues values = new ContentValues();
		values.put("message_mass_index", Integer.toString(i));	
		values.put("message_gps_number",mNumber);
		// Placeholder for a slot that has no mass number yet.
		values.put("message_mass_number", "MassNumberNull");
		mContext.getContentResolver().insert(
				GpsMessages.GpsEquimentMassInfo.CurrentUri, values);
		}
		}
		c.close();
	}

	// 根据GPS 号码删除5个值。
	public static final void deleteMassNumber(Context mContext,String mNumber) {
		Cursor c; 
		StringBuilder where = new StringBuilder();		
		c = mContext.getContentResolver().query(GpsMessages.GpsEquimentMassInfo.CurrentUri,null,  "message_gps_number"+"=?",new String[] 				{mNumber}, 
				"_id" + " DESC");
		// The query only checks that rows exist; the delete then removes every row for the number.
		if (c.getCount()>=1){
		where.append("message_gps_number").append("=?");
		mContext.getContentResolver().delete(GpsMessages.GpsEquimentMassInfo.CurrentUri, where.toString(), new String[] {mNumber});		
	}
	c.close();
	}
	
}
