/*
 * Feeds SMS to the app both ways it can arrive and checks what ends up in the app's message store,
 * in the notification manager and in the phone's SMS store. deliver builds a 3GPP PDU and sends it
 * as an ordered SMS_RECEIVED broadcast, so the app's receiver parses it like a radio message. A
 * lower-priority receiver registered in setUp shows whether the broadcast went on past the app.
 * The boot test instead registers PhoneSmsStore under the sms authority, starts BootService and
 * inserts rows whose change notices the service reacts to. Every deliver and inbox idles the main
 * looper so all reactions have run before the asserts.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.nortenor.zhongxing.provider.GpsMessages;
import com.nortenor.zhongxing.service.BootService;
import com.nortenor.zhongxing.util.GpsMessageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A device's SMS arriving: as the SMS_RECEIVED broadcast, and through BootService's watch of the
 * phone's SMS store.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsArrivalTest {
	/**
	 * Sent as a device's text, and compared verbatim with what is stored and shown.
	 */
	private static final String ALARM = "Fall alarm! N34.7695,E108.8573";

	/** Another SMS app, below GpsMessageReceiver's priority. */
	private final ArrayList<Intent> otherApp = new ArrayList<Intent>();

	@Before
	public void setUp() {
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		// Registered with no priority, so in an ordered broadcast it only gets the SMS if the
		// app's receiver lets it pass; an empty otherApp means the app aborted the broadcast.
		Phone.context().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				otherApp.add(intent);
			}
		}, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Test
	public void smsFromSavedDeviceIsStoredUnreadNotifiedAndKeptFromOtherApps() {
		deliver(Phone.DEVICE, ALARM);

		ArrayList<HashMap<String, Object>> stored = GpsMessageUtils.getAllMessage(Phone.context());
		assertEquals(1, stored.size());
		assertEquals(ALARM, stored.get(0).get("message_context"));
		assertEquals(Phone.DEVICE, stored.get(0).get("message_gps_number"));
		assertEquals(1, GpsMessageUtils.getCountOfUnread(Phone.context()));
		// The notification's title is the sender's saved name, not its number.
		Notification notification = onlyNotification();
		assertEquals("Grandpa", shadowOf(notification).getContentTitle().toString());
		assertEquals(ALARM, shadowOf(notification).getContentText().toString());
		assertTrue(otherApp.isEmpty());

		// A second SMS replaces the single notification instead of adding one; it now counts 2 and
		// shows a count text in place of the body.
		deliver(Phone.DEVICE, "Battery low");
		assertEquals("You get 2 new messages！", shadowOf(onlyNotification()).getContentText().toString());
		assertEquals(2, onlyNotification().number);
	}

	@Test
	public void smsFromAnotherNumberIsLeftAlone() {
		// Neither sender is saved, so nothing is stored or notified and the broadcast reaches the
		// other receiver both times.
		deliver("10086", "Your bill is ready, see q=1234567890,1");
		// Its digits hold the device's number only when written out several times over.
		deliver("13800013800", "See you at six");

		assertEquals(0, GpsMessageUtils.getAllMessage(Phone.context()).size());
		assertEquals(0, notifications().getAllNotifications().size());
		assertEquals(2, otherApp.size());
	}

	@Test
	public void smsFromADeviceSavedWithItsCountryCodeIsTaken() {
		// Saved and sent with +86, the stored number keeps the prefix as it arrived.
		Phone.saveDevice("+86" + Phone.DEVICE2, "Grandma");
		deliver("+86" + Phone.DEVICE2, ALARM);

		assertEquals("+86" + Phone.DEVICE2, GpsMessageUtils.getAllMessage(Phone.context()).get(0).get("message_gps_number"));
		assertEquals("Grandma", shadowOf(onlyNotification()).getContentTitle().toString());
		assertTrue(otherApp.isEmpty());
	}

	@Test
	public void pastTwoHundredStoredMessagesTheOldestGoes() {
		// 201 read rows exist before the delivery.
		for (int i = 1; i <= 201; i++)
			Phone.storeMessage(Phone.DEVICE, "message " + i, "20261212T080000", true);

		deliver(Phone.DEVICE, ALARM);

		Cursor c = Phone.context().getContentResolver().query(GpsMessages.GpsMessageContext.CurrentUri,
				new String[] {"message_context"}, null, null, "_id ASC");
		// The count is still 201 after the delivery: the row with the lowest _id, message 1, was
		// removed, and ALARM was added at the end.
		assertEquals(201, c.getCount());
		c.moveToFirst();
		assertEquals("message 2", c.getString(0));
		c.moveToLast();
		assertEquals(ALARM, c.getString(0));
	}

	@Test
	public void afterBootTheWatchOfTheSmsStoreTakesTheDevicesUnreadSms() {
		Robolectric.setupContentProvider(PhoneSmsStore.class, "sms");
		// The boot broadcast runs on the main looper, and its receiver must ask to start
		// BootService.
		Phone.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(Phone.context()).getNextStartedService();
		assertEquals(BootService.class.getName(), started.getComponent().getClassName());
		// The host's part: Robolectric records the start, the phone would run the service.
		Robolectric.buildService(BootService.class, started).create();

		long fromOther = inbox("10086", "Your bill is ready");
		// The device was saved without +86, yet it still matches when the inbox row carries the
		// prefix.
		long fromDevice = inbox("+86" + Phone.DEVICE, ALARM);

		ArrayList<HashMap<String, Object>> stored = GpsMessageUtils.getAllMessage(Phone.context());
		assertEquals(1, stored.size());
		assertEquals(ALARM, stored.get(0).get("message_context"));
		// The message is taken in as unread, and its row is removed from the phone's store while
		// the other sender's row stays.
		assertEquals("false", stored.get(0).get("message_state"));
		assertEquals(0, storeRows(fromDevice));
		assertEquals(1, storeRows(fromOther));
		assertEquals("Grandpa", shadowOf(onlyNotification()).getContentTitle().toString());
	}

	private void deliver(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The pdus extra holds one PDU per message part, and format tells the platform's
		// SmsMessage how to parse them.
		intent.putExtra("pdus", new Object[] {deliverPdu(from, body)});
		intent.putExtra("format", "3gpp");
		// Ordered, so a receiver with higher priority can abort it before otherApp's receiver;
		// idling then runs every receiver before this returns.
		Phone.context().sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 3GPP SMS-DELIVER PDU, as the radio hands it over: UCS-2 text, no service centre. */
	private static byte[] deliverPdu(String address, String body) {
		// from holds the digits only; the '+' serves only to choose the address type byte below.
		String from = address.replace("+", "");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		// The address length is the number of digits, not of bytes.
		pdu.write(from.length());
		pdu.write(address.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per byte, with the second one in the high nibble. An odd count
		// pads the last high nibble with 0xF, so 13800138000 gives 6 bytes, the last being 0xF0.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00);
		pdu.write(0x08);
		pdu.write(new byte[] {0x62, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00}, 0, 7);
		// The length byte counts bytes of UCS-2 text, two per character: ALARM's 30 characters
		// give 60.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	private static long inbox(String address, String body) {
		ContentValues values = new ContentValues();
		values.put("type", 1);
		values.put("address", address);
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("protocol", 0);
		Uri uri = Phone.context().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		shadowOf(Looper.getMainLooper()).idle();
		return Long.parseLong(uri.getLastPathSegment());
	}

	private static int storeRows(long id) {
		// A count of 0 means the row with this id was deleted.
		return Phone.context().getContentResolver().query(Uri.parse("content://sms/"), null, "_id=?",
				new String[] {Long.toString(id)}, null).getCount();
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) Phone.context().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Notification onlyNotification() {
		// Exactly one notification must exist.
		assertEquals(1, notifications().getAllNotifications().size());
		return notifications().getAllNotifications().get(0);
	}

	/** The phone's own SMS store (content://sms), which Robolectric does not have. */
	public static class PhoneSmsStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// An in-memory database that lives only as long as this provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type INTEGER, address TEXT, body TEXT,"
					+ " date INTEGER, read INTEGER, protocol INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query("sms", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Uri row = Uri.parse("content://sms/" + db.insert("sms", null, values));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int count = db.delete("sms", "_id=?", new String[] {uri.getLastPathSegment()});
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
