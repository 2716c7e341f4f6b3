/*
 * Looks up registered GPS equipment in the GpsEquimentInfo table and matches phone addresses
 * against it. An instance loads the table into arrList through getEquipmentInfoData, and the
 * instance matching methods then use that cached list, so they find nothing until it is loaded.
 * The static overloads query the provider again on each call. Matching keeps only digits and '+'
 * from the address and takes the first stored number contained in the result.
 */
package com.nortenor.zhongxing.util;

import android.content.Context;
import android.database.Cursor;

import com.nortenor.zhongxing.provider.GpsMessages;

import java.util.ArrayList;
import java.util.HashMap;

public class GpsEquipmentUtils {
	Context mContext;
	/**
	 * Cached equipment rows keyed by column name; empty until getEquipmentInfoData runs.
	 */
	ArrayList<HashMap<String, Object>> arrList;
	
	public GpsEquipmentUtils(Context mCon) {
		mContext = mCon;
		arrList = new ArrayList<HashMap<String, Object>>();
	}

	public int getCount() {
		return arrList.size();
	}


	public void getEquipmentInfoData() {		
	    Cursor c; 		
	    // The list is replaced rather than appended to, so a reload drops rows deleted since the
	    // last load.
	    arrList = new ArrayList<HashMap<String, Object>>();			
		c =mContext.getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri,null, null, null, null);
		c.moveToFirst();
		HashMap<String, Object> tempHashMap;				
		for (int i = 0; i < c.getCount(); i++) {
			tempHashMap = new HashMap<String, Object>();							
			// Columns are read by position: _id, number, name, datetime.
			tempHashMap.put("_id", c.getInt(0));
			tempHashMap.put("message_gps_number", c.getString(1));
			tempHashMap.put("message_gps_name", c.getString(2));
			tempHashMap.put("message_datetime",c.getString(3));
			arrList.add(tempHashMap);							
			c.moveToNext();
		}		    
		c.close();
		}

	public boolean isEquipment(String str) {				
		int index = -1;		
		StringBuilder sb = new StringBuilder();
		char buf;
		for (int i = 0; i < str.length(); i++) {
			buf = str.charAt(i);
			// Digits and '+', the characters a stored number holds, so "+86 123" becomes "+86123"; a
			// contains match still finds a number present in the address.
			if ((buf >= '0' && buf <= '9') || buf == '+')
				sb.append(buf);
		}
		// The first match wins: if stored numbers "123" and "1234" are both contained in "861234",
		// whichever is listed first is taken.
		for (int i = 0; i < arrList.size(); i++) {
			if (sb.toString().contains(
					arrList.get(i).get("message_gps_number").toString())) {
				index = i;
				break;
			}
		}
		if (index < 0)
			return false;
		else
			return true;
	}

	/**
	 * Returns the stored number found inside the address, or, when none matches, the address
	 * reduced to digits and '+', e.g. "(555) 01" gives "55501".
	 */
	public String GetEquipmentNumber(String str) {
		StringBuilder sb = new StringBuilder();
		char buf;
		for (int i = 0; i < str.length(); i++) {
			buf = str.charAt(i);
			if ((buf >= '0' && buf <= '9') || buf == '+')
				sb.append(buf);
		}
		for (int i = 0; i < arrList.size(); i++) {
			String res = arrList.get(i).get("message_gps_number").toString();
			if (sb.toString().contains(res)) {
				return res;
			}
		}
		return sb.toString();
	}

	/**
	 * On a match returns the stored name; otherwise the address reduced to digits and '+'.
	 */
	public String GetEquipmentName(String str) {
		int index = -1;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char buf = str.charAt(i);
			if ((buf >= '0' && buf <= '9') || buf == '+')
				sb.append(buf);
		}
		for (int i = 0; i < arrList.size(); i++) {
			String res = arrList.get(i).get("message_gps_number").toString();
			if (sb.toString().contains(res)) {
				index = i;
				break;
			}
		}
		if (index < 0)
			return sb.toString();
		else
			return arrList.get(index).get("message_gps_name").toString();
	}
	
	

	/**
	 * Queries the table on every call and returns a new list, leaving no instance state behind.
	 */
	public static ArrayList<HashMap<String, Object>> getEquipmentInfoData(Context mContext) {		
	     Cursor c; 		
	     ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();			
		 c =mContext.getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri,null, null, null, null);
		c.moveToFirst();
		HashMap<String, Object> tempHashMap;						
		for (int i = 0; i < c.getCount(); i++) {
			tempHashMap = new HashMap<String, Object>();							
			tempHashMap.put("_id", c.getInt(0));
			tempHashMap.put("message_gps_number", c.getString(1));
			tempHashMap.put("message_gps_name", c.getString(2));
			tempHashMap.put("message_datetime",c.getString(3));
			arrayList.add(tempHashMap);							
			c.moveToNext();
			}
		c.close();
             return arrayList;
	}
	

	 public static String GetEquipmentName(Context mContext,String str) {
		int index = -1;			
			StringBuilder sb = new StringBuilder();
			ArrayList<HashMap<String, Object>>arrList =getEquipmentInfoData(mContext);
			for (int i = 0; i < str.length(); i++) {
				char buf = str.charAt(i);
				if ((buf >= '0' && buf <= '9') || buf == '+')
					sb.append(buf);
			}
			for (int i = 0; i < arrList.size(); i++) {
				String res = arrList.get(i).get("message_gps_number").toString();
				if (sb.toString().contains(res)) {
					index = i;
					break;
				}
			}
			// Unlike the instance version, an unmatched address comes back unchanged instead of
			// stripped.
			if (index < 0)
				return str;
			else
				return arrList.get(index).get("message_gps_name").toString();
		}	
	 
	 /**
	  * Reverse lookup by name: returns the number column of the first row carrying that name, or
	  * null when none does.
	  */
	 public  static String GetEquipmentNumber(Context mContext,String equipName) {
	
		 String result=null;	 
			String  selection ="message_gps_name=?";				
			 Cursor c= null; 
			 String[] selectionArgs = new String[] {equipName};
			 String sortOrder ="";
			 
			 c=mContext.getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri,null,  selection, selectionArgs , sortOrder);
			
			if (c.getCount()>=1){
			  c.moveToFirst();		
				result=   c.getString(1);
				}
			c.close();
			return result;
			}

	 
	  
}
