/*
 * Drives CommandActivity through Robolectric with two saved devices and reads each outgoing SMS
 * from the shadow SmsManager, whose last-sent record is cleared in setUp and after each command. A
 * device is chosen through the contact chooser or by typing a saved name or number into the
 * contact field. The tests then check the text and destination of each command, the reminder's
 * formatted times, the call intent, and which inputs give a prompt and send nothing.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The Commands tab: choosing a device, then each command as an SMS to it, the reminder's time
 * picker, the clock, the call, and the contact prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
	private CommandActivity commands;

	@Before
	public void setUp() {
		Phone.saveDevice(Phone.DEVICE2, "Grandma");
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		commands = Robolectric.buildActivity(CommandActivity.class).setup().get();
		// Each test starts with no recorded SMS, so a null check proves that nothing was sent.
		sms().clearLastSentTextMessageParams();
	}

	@Test
	public void aDeviceChosenInTheChooserGetsEachCommandAfterItsConfirm() {
		commands.findViewById(R.id.command_AddContact).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadowChooser = Shadow.extract(chooser);
		assertEquals("Please Select a contact", shadowChooser.getTitle().toString());
		assertEquals("OK", chooser.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", chooser.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The second item, which the assertion below expects to be Grandpa, is picked and
		// confirmed; the looper run lets the choice reach the contact field.
		shadowChooser.clickOnItem(1);
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Grandpa", contactText());

		int[] buttons = {R.id.command_ButtonGuanJi, R.id.command_ButtonState, R.id.command_ButtonKBD,
				R.id.command_ButtonGBD, R.id.command_ButtonKQF, R.id.command_ButtonGQF, R.id.command_ButtonKGPS,
				R.id.command_ButtonGGPS, R.id.command_ButtonGTiming, R.id.command_ButtonGuanChiYao};
		// Paired by index with buttons: the first button must send "GJ", the last "GCY".
		String[] sent = {"GJ", "CX", "KBD", "GBD", "KQF", "GQF", "KGPS", "GGPS", "GTS", "GCY"};
		for (int i = 0; i < buttons.length; i++) {
			commands.findViewById(buttons[i]).performClick();
			// Each command is tried twice: Cancel on its confirm must send nothing, then OK must
			// send the command text to Grandpa's number.
			Phone.tap(R.id.DialogAlert__Cancel);
			assertNull(sms().getLastSentTextMessageParams());
			commands.findViewById(buttons[i]).performClick();
			assertEquals("Prompt", Phone.dialogText(R.id.DialogAlert_Title));
			Phone.tap(R.id.DialogAlert__OK);
			assertEquals(Phone.DEVICE, sms().getLastSentTextMessageParams().getDestinationAddress());
			assertEquals(sent[i], sms().getLastSentTextMessageParams().getText());
			// Cleared so the next button's Cancel check starts from no SMS.
			sms().clearLastSentTextMessageParams();
		}

		commands.findViewById(R.id.command_ButtonSetTime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The clock command sends "SJ" and two-digit hours and minutes taken from the phone, so
		// only the pattern is checked.
		assertEquals(true, sms().getLastSentTextMessageParams().getText().matches("SJ\\d\\d:\\d\\d"));

		((TextView) commands.findViewById(R.id.command_Contacts)).setText("Grandma");
		// A saved name typed into the field, rather than picked in the chooser, sends the next
		// commands to Grandma's number.
		commands.findViewById(R.id.command_ButtonKGPS).performClick();
		Phone.tap(R.id.DialogAlert__OK);
		assertEquals(Phone.DEVICE2, sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("KGPS", sms().getLastSentTextMessageParams().getText());
		commands.findViewById(R.id.command_ButtonSetTime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Phone.DEVICE2, sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(true, sms().getLastSentTextMessageParams().getText().matches("SJ\\d\\d:\\d\\d"));
	}

	@Test
	public void reminderOnSendsThePickedTimeAndThePhonesTime() {
		((TextView) commands.findViewById(R.id.command_Contacts)).setText("Grandpa");
		commands.findViewById(R.id.command_ButtonKTiming).performClick();
		assertEquals("Set reminder to:", Phone.dialogText(R.id.DialogTimePicker_Title));
		TimePicker picker = (TimePicker) Phone.dialog().findViewById(R.id.DialogTimePicker_TimePicker);
		picker.setCurrentHour(8);
		picker.setCurrentMinute(5);
		Phone.tap(R.id.DialogTimePicker__OK);

		String text = sms().getLastSentTextMessageParams().getText();
		// Picking 8:05 must give "KTS08:05;" with zero-padded fields, followed by the phone's own
		// time in the same form.
		assertEquals(true, text.matches("KTS08:05;\\d\\d:\\d\\d"));
		assertEquals(Phone.DEVICE, sms().getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void aTypedElevenDigitNumberIsCalled() {
		((TextView) commands.findViewById(R.id.command_Contacts)).setText("13700137000");
		commands.findViewById(R.id.command_ButtonCall).performClick();

		Intent call = shadowOf(commands).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// An 11-digit number that is not a saved device is still called directly, as a tel: URI.
		assertEquals("tel:13700137000", call.getDataString());
	}

	@Test
	public void anEmptyOrUnknownContactGivesItsPrompt() {
		// With the contact field left empty, a command gives the contact error prompt instead of
		// its confirm.
		commands.findViewById(R.id.command_ButtonGuanJi).performClick();
		assertEquals("Contact error\u3002", Phone.dialogText(R.id.DialogPrompt_Text));
		Phone.tap(R.id.DialogPrompt__OK);

		// An unknown name, a 10-digit number and an 11-character string with a letter all fail the
		// call with the same prompt.
		for (String typed : new String[] {"Nobody", "1370013700", "1370013700x"}) {
			((TextView) commands.findViewById(R.id.command_Contacts)).setText(typed);
			commands.findViewById(R.id.command_ButtonCall).performClick();
			assertEquals("Contact error\u3002", Phone.dialogText(R.id.DialogPrompt_Text));
			Phone.tap(R.id.DialogPrompt__OK);
		}
		((TextView) commands.findViewById(R.id.command_Contacts)).setText("13700137000");
		// The same 11-digit number that the call accepted is refused by the SetMass button, which
		// wants a saved device.
		commands.findViewById(R.id.command_ButtonSetMass).performClick();
		assertEquals("Please add this contact\u3002", Phone.dialogText(R.id.DialogPrompt_Text));
		// Neither the refused attempts nor the prompts may start an activity or send an SMS.
		assertNull(shadowOf(commands).getNextStartedActivity());
		assertNull(sms().getLastSentTextMessageParams());
	}

	private String contactText() {
		return ((TextView) commands.findViewById(R.id.command_Contacts)).getText().toString();
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}
}
