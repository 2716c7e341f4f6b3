/*
 * Watches the SMS content provider and, on each change, queries every unread message whose
 * protocol column is 0. Each row is packed into a MessageItem and posted to a SmsHandler. The
 * constructor's handler goes to the ContentObserver base for callback delivery, while onChange
 * creates a fresh SmsHandler for each row it sends.
 */
package com.nortenor.zhongxing.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nortenor.zhongxing.handler.SmsHandler;
import com.nortenor.zhongxing.util.MessageItem;

public class SMSObserver extends ContentObserver{

	private static final int MAX_NUMS = 10;	
	private static final  String[] projection = new String[] {
		 	"_id","type","address", "body", "date", "read","protocol"};
		 	/**
		 	 * Matches all unread rows with protocol 0, so every such row is sent again on each
		 	 * change, not only the new ones.
		 	 */
		 	private static final String Selections = "read = 0 AND protocol = 0 ";	
		 	/**
		 	 * These indexes follow the order of projection; changing one requires changing the
		 	 * other.
		 	 */
		 	private static final int COLUMN_INDEX_ID = 0;
		 	private static final int COLUMN_INDEX_TYPE = 1;
		 	private static final int COLUMN_INDEX_PHONE = 2;
		 	private static final int COLUMN_INDEX_BODY = 3;
		 	private static final int COLUMN_INDEX_Date = 4;
		 	private static int MAX_ID = 0;	
	private	Context mContext;
	private ContentResolver mResolver;
	private Handler mHandler;
	
	public SMSObserver(Context mContext,Handler handler) {
		super(handler);
		this.mContext=mContext;
		mResolver = mContext.getContentResolver();
		mHandler = handler;
Log.v("SMSObserver", "000000000000000000。");
	}

	@Override
	public void onChange(boolean selfChange) {
	Log.v("SMSObserver", "11111111111111111111。");	
	final Uri SMS_INBOX = Uri.parse("content://sms/");
		// Queries the whole sms URI rather than just the inbox, so the selection alone narrows the
		// rows.
		Cursor cursor = mResolver.query(SMS_INBOX, projection,Selections, null, null);
	Log.v("SMSObserver", "8888888888888888888。");
        
		while (cursor.moveToNext()) {
			
			// A new SmsHandler per row replaces mHandler, so the handler given to the constructor
			// is not the one that receives these messages.
			mHandler=new SmsHandler(mContext);
			 	int id = cursor.getInt(COLUMN_INDEX_ID);
	            int type = cursor.getInt(COLUMN_INDEX_TYPE);
	            String phone = cursor.getString(COLUMN_INDEX_PHONE);
	            String body = cursor.getString(COLUMN_INDEX_BODY);
	            long date = cursor.getLong(COLUMN_INDEX_Date);
	            Log.v("SMSObserver", phone);
	            MessageItem msg = new MessageItem();
	            msg.setId(id);
	            msg.setType(type);
	            msg.setPhone(phone);
	            msg.setBody(body);
	            msg.setDate(date);
	            // Hand the unread message over to the handler
	            Message message = new Message();
	 			message.obj = msg;
	 			mHandler.sendMessage(message);
			}
		// Closed only after every matching row has been posted.
		cursor.close();
		super.onChange(selfChange);
	}
}
