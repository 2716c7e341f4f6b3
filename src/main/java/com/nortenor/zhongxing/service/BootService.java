/*
 * Background service that, on creation, registers a time-tick receiver and an SMSObserver on the
 * SMS content provider. While the service lives, SMS changes reach a SmsHandler. onDestroy
 * unregisters the observer before the process ends.
 */
package com.nortenor.zhongxing.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nortenor.zhongxing.handler.SmsHandler;
import com.nortenor.zhongxing.receiver.SMSObserver;
import com.nortenor.zhongxing.receiver.bootReceiver;

public class BootService extends Service {
	private Handler mHandler = new Handler();
	private ContentObserver mObserver;

	public BootService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("BootService", "000000000000000000。");
		addSMSObserver();
	}

	public void addSMSObserver() {
		// ACTION_TIME_TICK reaches only receivers registered in code, so this registration is what
		// makes bootReceiver run each minute.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		bootReceiver br = new bootReceiver();
		registerReceiver(br, filter);
		ContentResolver resolver = getContentResolver();
		Handler handler = new SmsHandler(this);
		mObserver = new SMSObserver(getBaseContext(), handler);
		// notifyForDescendants is true, so changes to any sms sub-URI, such as a single message
		// row, also fire onChange.
		resolver.registerContentObserver(Uri.parse("content://sms/"), true,
				mObserver);
	Log.v("BootService", "11111111111111111111。");
	}

	@Override
	public void onDestroy() {
		this.getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
		System.exit(0);
	}
}
