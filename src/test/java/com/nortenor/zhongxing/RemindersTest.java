/*
 * Drives two Commands-tab screens for the saved device Grandpa. Each test opens its screen through
 * openFromCommands, then adds and deletes entries with the real buttons and dialogs. It checks the
 * refusals shown in prompts and the SMS sent after the final confirm. Sends are read back from
 * Robolectric's ShadowSmsManager and saved rows from the app's own db helpers, so one test covers
 * screen, SMS and storage together.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortenor.zhongxing.util.GPSMassUtils;
import com.nortenor.zhongxing.util.TimeChiYaoDbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pill reminders (TimeChiYao) and broadcast numbers (MassNumberManagerActivity), each opened from
 * its button on the Commands tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	@Before
	public void setUp() {
		// Both screens are reached by looking the device up by this name, so it must be saved
		// before openFromCommands types it.
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		// Runs before any screen opens; the broadcast test later reads this device's slots back
		// through GPSMassUtils.getEquipmentMassInfo.
		GPSMassUtils.insertMassNumber(Phone.context(), Phone.DEVICE);
		// Clears the last recorded send, so the null check before the alert is tapped sees only
		// this test's SMS.
		sms().clearLastSentTextMessageParams();
	}

	@Test
	public void pillRemindersTakeUpToThreeTimesWithoutRepeatsThenSaveAndSend() {
		TimeChiYao pills = (TimeChiYao) openFromCommands(R.id.command_ButtonChiYao, TimeChiYao.class);
		assertEquals("Set Grandpa's Pill Remind", text(pills, R.id.TimeChiYao_title));

		// With no times yet, OK is refused by a prompt instead of sending.
		pills.findViewById(R.id.TimeChiYao_OK).performClick();
		assertEquals("Remind should be more than zero。", Phone.dialogText(R.id.DialogPrompt_Text));
		Phone.tap(R.id.DialogPrompt__OK);

		// The second 08:30 is refused as a duplicate, so after the next two adds the list holds
		// 08:30, 12:00 and 21:15.
		addTime(pills, 8, 30);
		addTime(pills, 8, 30);
		assertEquals("Time already exists。", Phone.dialogText(R.id.DialogPrompt_Text));
		Phone.tap(R.id.DialogPrompt__OK);
		addTime(pills, 12, 0);
		addTime(pills, 21, 15);
		// A fourth add is refused before any picker opens, so Add is tapped directly rather than
		// through addTime.
		pills.findViewById(R.id.TimeChiYao_Add).performClick();
		assertEquals("Remind should be less than four。", Phone.dialogText(R.id.DialogPrompt_Text));
		Phone.tap(R.id.DialogPrompt__OK);

		ListView list = (ListView) pills.findViewById(R.id.TimeChiYao_List);
		assertEquals(3, list.getAdapter().getCount());
		// Deleting index 1 removes 12:00 and leaves 08:30 and 21:15, so the row at index 1 is now
		// 21:15.
		list.getAdapter().getView(1, null, list).findViewById(R.id.MassNumber_Delete).performClick();
		list = (ListView) pills.findViewById(R.id.TimeChiYao_List);
		assertEquals("21:15", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.MassNumber)).getText().toString());

		// OK asks once more; only tapping the alert's OK sends the SMS and finishes the screen.
		pills.findViewById(R.id.TimeChiYao_OK).performClick();
		assertEquals("Prompt", Phone.dialogText(R.id.DialogAlert_Title));
		Phone.tap(R.id.DialogAlert__OK);

		assertTrue(pills.isFinishing());
		assertEquals(Phone.DEVICE, sms().getLastSentTextMessageParams().getDestinationAddress());
		// The two kept times come first and the unused third slot is sent as 24:00; for the
		// trailing hh:mm only its shape is checked.
		assertTrue(sms().getLastSentTextMessageParams().getText().matches("KCY08:30;21:15;24:00;\\d\\d:\\d\\d"));
		// Only the kept times are saved, in list order.
		ArrayList<HashMap<String, Object>> saved = TimeChiYaoDbUtils.getEquipmentTimeChiYao(pills, Phone.DEVICE);
		assertEquals(2, saved.size());
		assertEquals("08:30", saved.get(0).get("time_chiyao"));
		assertEquals("21:15", saved.get(1).get("time_chiyao"));
	}

	@Test
	public void broadcastNumbersTakeUpToFiveGoodOnesThenFillTheSlotsAndSend() {
		MassNumberManagerActivity mass = (MassNumberManagerActivity) openFromCommands(R.id.command_ButtonSetMass,
				MassNumberManagerActivity.class);

		// An empty number and a 21-digit one fall outside 1 to 20 characters; a '-' is refused
		// because only the first character may be '+'.
		addNumber(mass, "", "The Number should be 1-20 numbers。");
		addNumber(mass, "123456789012345678901", "The Number should be 1-20 numbers。");
		addNumber(mass, "137-0013", "The Number you input just first char can be +,others must be number。");
		addNumber(mass, "+8613700137000", null);
		addNumber(mass, "+8613700137000", "Number already exists。");
		addNumber(mass, "10086", null);
		ListView list = (ListView) mass.findViewById(R.id.MassNumberList);
		assertEquals(2, list.getAdapter().getCount());

		// Three more bring the list to five, so the next add is refused.
		for (String number : new String[] {"1", "2", "3"})
			addNumber(mass, number, null);
		addNumber(mass, "4", "Number should be less than six。");
		list = (ListView) mass.findViewById(R.id.MassNumberList);
		// The list is +8613700137000, 10086, 1, 2, 3. Deleting index 4 first drops 3 without
		// moving index 2, which then drops 1, leaving +8613700137000, 10086, 2.
		list.getAdapter().getView(4, null, list).findViewById(R.id.MassNumber_Delete).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.MassNumber_Delete).performClick();

		mass.findViewById(R.id.MassNumber_OK).performClick();
		// Tapping OK only raises the confirm alert; nothing is sent until the alert's OK is
		// tapped.
		assertNull(sms().getLastSentTextMessageParams());
		Phone.tap(R.id.DialogAlert__OK);

		assertTrue(mass.isFinishing());
		assertEquals(Phone.DEVICE, sms().getLastSentTextMessageParams().getDestinationAddress());
		// All five slots are sent in order, and each empty one is sent as eleven zeros.
		assertEquals("KQF+8613700137000;10086;2;00000000000;00000000000;", sms().getLastSentTextMessageParams().getText());
		ArrayList<HashMap<String, Object>> slots = GPSMassUtils.getEquipmentMassInfo(mass, Phone.DEVICE);
		// The saved slots keep the same order, and an empty slot is stored as MassNumberNull.
		assertEquals("2", slots.get(2).get("message_mass_number"));
		assertEquals("MassNumberNull", slots.get(3).get("message_mass_number"));
	}

	/** Chooses the saved device on the Commands tab by its name and taps the button. */
	private static Activity openFromCommands(int button, Class<? extends Activity> screen) {
		// The device is chosen by typing its name into command_Contacts. The started Intent must
		// carry the saved number under message_gps_number, and the target screen is built from
		// that same Intent so it gets the extra.
		CommandActivity commands = Robolectric.buildActivity(CommandActivity.class).setup().get();
		((TextView) commands.findViewById(R.id.command_Contacts)).setText("Grandpa");
		commands.findViewById(button).performClick();
		Intent next = shadowOf(commands).getNextStartedActivity();
		assertEquals(Phone.DEVICE, next.getStringExtra("message_gps_number"));
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void addTime(TimeChiYao pills, int hour, int minute) {
		pills.findViewById(R.id.TimeChiYao_Add).performClick();
		// The picker belongs to the dialog that Add opens, so it is found through the latest
		// dialog.
		TimePicker picker = (TimePicker) Phone.dialog().findViewById(R.id.DialogTimePicker_TimePicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		Phone.tap(R.id.DialogTimePicker__OK);
	}

	private static void addNumber(MassNumberManagerActivity mass, String number, String refusal) {
		// With refusal null the number must be accepted and the list must grow by one. Otherwise
		// the prompt must show exactly refusal and the list must keep its size. Either way the
		// screen must stay open.
		int before = ((ListView) mass.findViewById(R.id.MassNumberList)).getAdapter().getCount();
		((TextView) mass.findViewById(R.id.MassNumber)).setText(number);
		mass.findViewById(R.id.MassNumberAdd).performClick();
		int after = ((ListView) mass.findViewById(R.id.MassNumberList)).getAdapter().getCount();
		if (refusal == null) {
			assertEquals(before + 1, after);
		} else {
			assertEquals(refusal, Phone.dialogText(R.id.DialogPrompt_Text));
			Phone.tap(R.id.DialogPrompt__OK);
			assertEquals(before, after);
		}
		assertFalse(mass.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}
}
