/*
 * Handles incoming SMS broadcasts and picks out messages sent by registered GPS equipment. Each
 * message is rebuilt from its PDUs, and the equipment list is loaded into EquipUtils. A message
 * whose sender matches a stored equipment number is stored as unread, announced by a notification,
 * and then the broadcast is aborted. handleMessages, saveGpsMessage and setAndStartNotification
 * all rely on onReceive having set mContext and loaded EquipUtils first. When no equipment is
 * registered, nothing is done.
 */
package com.nortenor.zhongxing.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.nortenor.zhongxing.R;
import com.nortenor.zhongxing.SmsListActivity;
import com.nortenor.zhongxing.provider.GpsMessages;
import com.nortenor.zhongxing.util.GpsEquipmentUtils;
import com.nortenor.zhongxing.util.GpsMessageUtils;
import com.nortenor.zhongxing.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GpsMessageReceiver extends BroadcastReceiver {

	/**
	 * Equipment lookup, rebuilt on every SMS broadcast; its list must be loaded before any
	 * matching call.
	 */
	GpsEquipmentUtils EquipUtils;
	Context mContext;
	ArrayList<HashMap<String, Object>> arrayList;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the SMS-received action is handled; any other action leaves the receiver untouched.
		if (intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")) {
			mContext = context;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				// A long SMS can arrive as several PDUs; each one becomes its own SmsMessage and
				// is handled on its own below.
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; ++i) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

				}
				// get the Equiment List
				EquipUtils = new GpsEquipmentUtils(context);
				EquipUtils.getEquipmentInfoData();

				// With no registered equipment no message can match, so the loop is skipped and
				// the SMS passes on to other receivers.
				if (EquipUtils.getCount() >= 1) {
					for (SmsMessage currentMessage : msgs) {
						handleMessages(currentMessage);
					}
				}
			}
		}
	}

	private void saveGpsMessage(SmsMessage currentMessage) {
		// Called before the insert: once the table holds more than the limit passed here, its oldest
		// row goes to make room for the new one.
		GpsMessageUtils.deleteEarlestMessage(mContext, 200);
		ContentValues values = new ContentValues();
		values.put("message_context",
				currentMessage.getDisplayMessageBody());
		// Stores the registered number found inside the sender address rather than the raw
		// address, so rows group under the equipment's own number whatever prefix the network
		// adds.
		values.put("message_gps_number",
				EquipUtils.GetEquipmentNumber(currentMessage
						.getDisplayOriginatingAddress()));
		// New rows are saved as unread ("false"), which feeds the unread count read when the
		// notification is built.
		values.put("message_state", Boolean.toString(false));
		values.put("message_datetime", TimeUtil
				.getCurrentTime());
		mContext.getContentResolver().insert(
				GpsMessages.GpsMessageContext.CurrentUri, values);
	}

	private void handleMessages(SmsMessage currentMessage) {
		// Only senders matching a registered number are taken; all others continue as ordinary
		// SMS.
		if (EquipUtils.isEquipment(currentMessage.getDisplayOriginatingAddress())) {
			saveGpsMessage(currentMessage);
			setAndStartNotification(currentMessage);
			// Aborting the ordered broadcast stops lower-priority receivers, such as the inbox
			// app, from also getting this SMS.
			abortBroadcast();
		}
	}

	private void sendAcknowledgementMessage(String number) {
		String acknowledgeMessage = "I Get It.";
		// Drops the first seven characters of the given number before the fixed reply is sent.
		number = number.substring(7);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(number, null, acknowledgeMessage, null, null);
	}

	private void setAndStartNotification(SmsMessage curMessage) {
		Integer unReadMessageCount = 0;
		// Read after saveGpsMessage, so the count already includes the message just stored.
		unReadMessageCount = GpsMessageUtils.getCountOfUnread(mContext);
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Set pending intent object that opens SmsListActivity.
		Intent notificationIntent = new Intent(mContext, SmsListActivity.class);
		notificationIntent.putExtra("message", true);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		Notification notification = new Notification(R.drawable.ic_launcher,
				curMessage.getDisplayMessageBody(), System.currentTimeMillis());

		// With more than one unread message the notification shows the total; with exactly one it
		// shows the sender's equipment name and the body.
		if (unReadMessageCount > 1) {
			notification.setLatestEventInfo(mContext, "Message", "You get "
					+ unReadMessageCount.toString() + " new messages！",
					contentIntent);
			notification.number = unReadMessageCount;
		} else {
			notification.setLatestEventInfo(mContext,
					EquipUtils.GetEquipmentName(curMessage
							.getDisplayOriginatingAddress()), curMessage
							.getDisplayMessageBody(), contentIntent);
		}
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The app-name string id serves as the notification id, so each new notification replaces
		// the previous one instead of stacking.
		mNotificationManager.notify(R.string.app_name, notification);
	}
}
