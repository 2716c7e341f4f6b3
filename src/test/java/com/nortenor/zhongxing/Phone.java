package com.nortenor.zhongxing;

import android.app.Dialog;
import android.content.ContentValues;
import android.app.Application;
import android.widget.TextView;

import com.nortenor.zhongxing.provider.GpsMessages;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests do as the user or the phone: saved devices and stored messages in the app's
 * provider, and reading or answering the dialog on screen.
 */
final class Phone {
	static final String DEVICE = "13800138000";
	static final String DEVICE2 = "13900139000";

	private Phone() {
	}

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	static void saveDevice(String number, String name) {
		ContentValues values = new ContentValues();
		values.put("message_gps_number", number);
		values.put("message_gps_name", name);
		values.put("message_datetime", "true");
		context().getContentResolver().insert(GpsMessages.GpsEquimentInfo.CurrentUri, values);
	}

	static void storeMessage(String number, String text, String datetime, boolean read) {
		ContentValues values = new ContentValues();
		values.put("message_context", text);
		values.put("message_gps_number", number);
		values.put("message_datetime", datetime);
		// The provider keeps read state as the text "true" or "false"; the boot-watch test expects
		// "false" for an SMS that arrived unread.
		values.put("message_state", Boolean.toString(read));
		context().getContentResolver().insert(GpsMessages.GpsMessageContext.CurrentUri, values);
	}

	static Dialog dialog() {
		// This is the most recently shown dialog. After a tap that opens another dialog, later
		// calls reach the new one.
		return ShadowDialog.getLatestDialog();
	}

	/** The text of a view of the dialog on screen. */
	static String dialogText(int id) {
		// Throws if the latest dialog has no view with this id, so a check made after the wrong
		// dialog opened fails here.
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** Taps a view of the dialog on screen, as OK or Cancel. */
	static void tap(int id) {
		dialog().findViewById(id).performClick();
	}
}
