/*
 * Starts BootService on any broadcast it receives, whatever the action, and logs that action; when
 * BootService registers it for time ticks, startService is called again every minute.
 */
package com.nortenor.zhongxing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortenor.zhongxing.service.BootService;

public class bootReceiver extends BroadcastReceiver {

	public bootReceiver() {

		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, BootService.class));
		Log.v("bootReceiver", intent.getAction());

	}

}
