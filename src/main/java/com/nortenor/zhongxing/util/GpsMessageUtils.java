/*
 * Reads and changes rows of the message table at GpsMessages.GpsMessageContext.CurrentUri through
 * the ContentResolver of the given Context. Each static method runs its own query or update, so no
 * state is shared between calls. Rows come back as maps keyed by column name but read by column
 * position, so the provider's column order must stay _id, message_context, message_gps_location,
 * message_gps_number, message_datetime, message_state. deleteEarlestMessage reuses deleteMessage
 * to trim the table, and message_state holds the text "true" or "false" rather than a boolean.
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

public class GpsMessageUtils {
	
	/**
	 * Intent action names kept as plain strings; they are not final, so any code can reassign
	 * them.
	 */
	public static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	public static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	
	/**
	 * Short command codes sent as text; Command_KQF and Command_Mass hold the same value "KQF", so
	 * both match the same text.
	 */
	public final static String Command_KQF = "KQF";
	public final static String Command_Mass = "KQF";
	public final static String Command_ChiYao = "KCY";
	public final static String Command_GuanChiYao = "GCY";
	public final static String Command_KTiming = "KTS";
	public final static String Command_GTiming = "GTS";
	public final static String Command_KBD = "KBD";
	public final static String Command_GBD = "GBD";
	public final static String Command_KGPS = "KGPS";
	public final static String Command_GGPS = "GGPS";
	public final static String Command_SetTime = "SJ";
	public final static String Command_GuanJi = "GJ";
	public final static String Command_GQF = "GQF";
	public final static String Command_State = "CX";
	
	/**
	 * Queries every column and sorts by _id DESC so the newest row comes first; each row becomes
	 * one map, and an empty table gives an empty list.
	 */
	public final static ArrayList<HashMap<String,Object>> getAllMessage(Context mContext){
		ArrayList<HashMap<String,Object>> messageData = new ArrayList<HashMap<String,Object>>();
		Cursor c = null;
		HashMap<String,Object> tempHashMap = null;
		ContentResolver cr = mContext.getContentResolver();
		c = cr.query(GpsMessages.GpsMessageContext.CurrentUri, null, null, null, "_id DESC");
		Log.v("GpsMessageMoniterActivity", Integer.toString(c.getCount()).concat("  个短信记录。"));
		c.moveToFirst();
		// Walks exactly getCount() rows from the first, so the position after the last moveToNext
		// is never read.
		for(int i = 0; i < c.getCount(); i ++){
			tempHashMap = new HashMap<String,Object>();
			tempHashMap.put("_id", c.getInt(0));
			tempHashMap.put("message_context", c.getString(1));
			tempHashMap.put("message_gps_location", c.getString(2));
			tempHashMap.put("message_gps_number", c.getString(3));
			tempHashMap.put("message_datetime", c.getString(4));
			tempHashMap.put("message_state", c.getString(5));
			messageData.add(tempHashMap);
			c.moveToNext();
		}
		c.close();
		return messageData;
	}
	
	/**
	 * Joins every id with OR into one WHERE clause, so ids 3 and 7 give "_id= 3 OR _id= 7" and are
	 * deleted in a single call; an empty list deletes nothing.
	 */
	public final static void deleteMessage(Context mContext,ArrayList<Integer> idList){
		if(idList.size() >= 1){
			StringBuilder whereclause = new StringBuilder();
			ContentResolver cr = mContext.getContentResolver();
			whereclause.append("_id" + "= " + idList.get(0));
			for(int i=1; i < idList.size(); i++){
				whereclause.append(" OR ");
				whereclause.append("_id" + "= " 
						+ idList.get(i).toString());
			}
			cr.delete(GpsMessages.GpsMessageContext.CurrentUri, whereclause.toString(), null);
		}
	}
	
	/**
	 * Deletes the oldest row (the first in _id order), and only when the row count exceeds maxCount.
	 */
	public final static void deleteEarlestMessage(Context mContext, int maxCount){
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(GpsMessages.GpsMessageContext.CurrentUri, new String[] {"_id"}, null, null, null);
		int count = c.getCount();
		// Removes a single row per call, so with maxCount 100 and 102 rows one row goes and 101
		// remain.
		if(count > maxCount){
			ArrayList<Integer> idList = new ArrayList<Integer>();
			c.moveToFirst();
			idList.add(c.getInt(0));
			deleteMessage(mContext, idList);
		}
		c.close();
	}
	
	/**
	 * 得到未读短信的数量
	 * @param mContext
	 * @return
	 */
	public static final int getCountOfUnread(Context mContext){
		// Counts rows whose message_state equals the text "false"; setMessageReaded is the method
		// that writes "true".
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(
				GpsMessages.GpsMessageContext.CurrentUri, 
				null, 
				"message_state" + "=?", 
				new String[] {Boolean.toString(false)}, 
				null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	
	/**
	 * 设置信息为已读
	 * @param mContext
	 * @param idMessage
	 */
	public final static int setMessageReaded(Context mContext,Integer idMessage){
		// Returns the passed id whether or not any row matched, and -1 only when the update throws
		// a NullPointerException.
		ContentResolver cr = mContext.getContentResolver();
		int result = idMessage;
		ContentValues cv = new ContentValues();
		cv.put("message_state", Boolean.toString(true));
		try{
			cr.update(GpsMessages.GpsMessageContext.CurrentUri, 
					cv, 
					"_id" + "=?",
					new String[] {idMessage.toString()});
		}catch(NullPointerException e){
			result = -1;
		}
		return result;
		
	}
	
	/**
	 * Stores the address text in message_gps_location for one row; the return value follows the
	 * same rule as setMessageReaded.
	 */
	public final static int setMessageAddress(Context mContext,Integer idMessage,String address){
		ContentResolver cr = mContext.getContentResolver();
		int result = idMessage;
		ContentValues cv = new ContentValues();
		cv.put("message_gps_location", address);
		try{
			cr.update(GpsMessages.GpsMessageContext.CurrentUri, 
					cv, 
					"_id" + "=?",
					new String[] {idMessage.toString()});
		}catch(NullPointerException e){
			result = -1;
		}
		return result;
		
	}
}
