/*
 * Filters incoming SMS messages against a list of registered GPS devices and moves each match into
 * the app's own message table. The constructor loads the gpsinfo rows once through the provider.
 * handleMessage then checks each MessageItem's sender against those rows, inserts a row for a
 * match, deletes the original from the system SMS store and posts a status-bar notification.
 * isEquipment must run before the notification is built, because it sets EquipmentName as a side
 * effect.
 */
package com.nortenor.zhongxing.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.Log;

import com.nortenor.zhongxing.GpsMessageMoniterActivity;
import com.nortenor.zhongxing.R;
import com.nortenor.zhongxing.provider.GpsMessages;
import com.nortenor.zhongxing.util.GpsMessageUtils;
import com.nortenor.zhongxing.util.MessageItem;
import com.nortenor.zhongxing.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsHandler extends Handler
{
	/**
	 * Context used for the content resolver and the notification service.
	 */
	Context mContext;
	/**
	 * Name of the device last matched by isEquipment; used as the notification title when the
	 * unread count is not above one.
	 */
	String EquipmentName="";
	/**
	 * Cached gpsinfo rows, one map per row keyed by column name. It is filled once in the
	 * constructor, so devices added later are not matched until a new handler is created.
	 */
	ArrayList<HashMap<String, Object>> arrayList;
	
	public SmsHandler(Context con){
		mContext = con;
		getEquipmentInfoData();
	}
	
	@Override
    public void handleMessage(Message msg) {      
        // msg.obj must hold a MessageItem; any other type throws ClassCastException here.
        MessageItem currentMessage = (MessageItem) msg.obj;
        Log.v("SmsHandler",currentMessage.getPhone());
        if(isEquipment(currentMessage.getPhone())){
        	saveGpsMessage(currentMessage);
        	
        	Uri uri = ContentUris.withAppendedId(Uri.parse("content://sms/"), currentMessage.getId());
        	/*删除对应ID的短信*/
            mContext.getContentResolver().delete(uri, null, null);
       
            setAndStartNotification(currentMessage);
        }
	}
    
    private void setAndStartNotification(MessageItem currentMessage){
    	Integer tempInteger  = 0;
    	tempInteger=GpsMessageUtils.getCountOfUnread(mContext);	
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(mContext, GpsMessageMoniterActivity.class); 
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, 
        		notificationIntent, 0);	
        Notification mNotification = new Notification(R.drawable.ic_launcher,currentMessage.getBody(),System.currentTimeMillis());
        
		// With a count above one, shows a summary such as "You get 3 new messages！" plus a badge
		// number; otherwise shows the matched device name and this message's body.
		if(tempInteger>1){
			mNotification.setLatestEventInfo(mContext, "Message", "You get "+tempInteger.toString()+" new messages！",contentIntent);
			mNotification.number = tempInteger;
		}
		else{
			mNotification.setLatestEventInfo(mContext, EquipmentName, currentMessage.getBody(),contentIntent);
		}
		// 使手机震动或响动
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;		
        // 发出状态栏的通知
		mNotificationManager.notify(R.string.app_name, mNotification);
	}
    
    private void saveGpsMessage(MessageItem currentMessage){
		ContentValues cv = new ContentValues();
		cv.put(GpsMessages.GpsMessageContext.MESSAGE_TEXT, currentMessage.getBody());	
		cv.put(GpsMessages.GpsMessageContext.MESSAGE_GPS_NUMBER, currentMessage.getPhone());
		cv.put(GpsMessages.GpsMessageContext.MESSAGE_TIME,TimeUtil.getCurrentTime());         
		/*-------设置状态--------*/
		cv.put(GpsMessages.GpsMessageContext.MESSAGE_STATE, Boolean.toString(false));
		mContext.getContentResolver().insert(GpsMessages.GpsMessageContext.CurrentUri,  
				cv); 	
    }
    
	private void getEquipmentInfoData(){
		arrayList = new ArrayList<HashMap<String, Object>>();
		Cursor tempCursor=null;
		// A null projection returns all columns in table order. The index-based reads below rely
		// on that order: 0 _id, 1 message_gps_number, 2 message_gps_name, 3 message_datetime.
		tempCursor=mContext.getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri,null, null, null, null);
		Log.v("SmsHandler", Integer.toString(tempCursor.getCount()));
		tempCursor.moveToFirst();
		for (int i = 0; i < tempCursor.getCount(); i++) {
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			                            
			tempHashMap.put(BaseColumns._ID, tempCursor.getInt(0));
			tempHashMap.put(GpsMessages.GpsEquimentInfo.GPS_EQUIMENT_NUMBER, tempCursor.getString(1));
			tempHashMap.put(GpsMessages.GpsEquimentInfo.GPS_EQUIMENT_NAME, tempCursor.getString(2));
			tempHashMap.put(GpsMessages.GpsEquimentInfo.GPS_EQUIMENT_STATE, tempCursor.getString(3));
			arrayList.add(tempHashMap);
			tempCursor.moveToNext();
		}
		tempCursor.close();
	}
	
	private boolean isEquipment(String msgPhoneNumber){
		int flag=-1;
		for(int i=0; i<arrayList.size(); i++)
		{   
			String buf=arrayList.get(i).get(GpsMessages.GpsEquimentInfo.GPS_EQUIMENT_NUMBER).toString();
		    // Substring test, so a sender carrying a prefix still matches; a stored 5551234 is
		    // found in +15551234.
		    if(msgPhoneNumber.contains(buf))   
		    {   
		    	flag=i; 
		    	// The first matching row wins, and its name is kept for the notification.
		    	EquipmentName=arrayList.get(i).get(GpsMessages.GpsEquimentInfo.GPS_EQUIMENT_NAME).toString();
		        break;
		    }  
		}	
		if(flag<0)
			return false;
		else
			return true;
	}
}
