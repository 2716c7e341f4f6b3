/*
 * Runs GpsEquipmentListActivity and GpsEquipmentNewActivity under Robolectric against devices
 * saved through Phone, then checks both the screens and the stored data through GpsEquipmentUtils
 * and GPSMassUtils. The form cases walk its checks in turn: number length, number characters,
 * empty name, name length and duplicate number. A good entry must be stored with its slots and
 * close the form. The list case deletes one device by its row button and the other through the
 * long-press menu.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.zhongxing.util.GPSMassUtils;
import com.nortenor.zhongxing.util.GpsEquipmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Contacts tab: the saved devices, adding one through GpsEquipmentNewActivity, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Test
	public void listShowsSavedDevicesAndAddOpensTheForm() {
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		Phone.saveDevice(Phone.DEVICE2, "Grandma");
		GpsEquipmentListActivity contacts = Robolectric.buildActivity(GpsEquipmentListActivity.class).setup().get();

		ListView list = (ListView) contacts.findViewById(R.id.equipmentListView);
		// Row 1 is expected to be Grandma, the second device saved.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Grandma", ((TextView) row.findViewById(R.id.gpsEquipment_vList_name)).getText().toString());
		assertEquals(Phone.DEVICE2, ((TextView) row.findViewById(R.id.gpsEquipment_vList_number)).getText().toString());

		contacts.findViewById(R.id.gpsEquipmentNewAdd).performClick();
		Intent next = shadowOf(contacts).getNextStartedActivity();
		assertEquals(GpsEquipmentNewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newDeviceFormRefusesBadInputWithItsPrompt() {
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		GpsEquipmentNewActivity form = Robolectric.buildActivity(GpsEquipmentNewActivity.class).setup().get();

		assertRefused(form, "", "Grandma", "The Number should be more than 1 characters。");
		// A "+" is allowed only as the first character; a dash or a second "+" is refused.
		assertRefused(form, "139-0013", "Grandma", "The Number you input just first char can be +,others must be number。");
		assertRefused(form, "+86139+0013", "Grandma", "The Number you input just first char can be +,others must be number。");
		// Spaces alone count as an empty name, so the name is checked after trimming.
		assertRefused(form, Phone.DEVICE2, "   ", "Name cannot be empty。");
		// "Grandma of the family" is 21 characters, one over the limit.
		assertRefused(form, Phone.DEVICE2, "Grandma of the family", "The Name Should be less than 20 characters。");
		assertRefused(form, Phone.DEVICE, "Grandpa again", "Number already exists。");
		// Only the device saved at the start remains; no refused entry was stored.
		assertEquals(1, GpsEquipmentUtils.getEquipmentInfoData(form).size());
	}

	@Test
	public void newDeviceFormSavesAGoodOneWithItsFiveBroadcastSlotsAndCloses() {
		GpsEquipmentNewActivity form = Robolectric.buildActivity(GpsEquipmentNewActivity.class).setup().get();
		// Trimmed, this name is "Grandma of the famil", exactly 20 characters, so it passes the
		// length check that the 21-character name failed.
		fill(form, "+8613900139000", "  Grandma of the famil  ");
		form.findViewById(R.id.gpsEquipmentNew_btnOK).performClick();

		assertTrue(form.isFinishing());
		// The lookup uses the trimmed name.
		assertEquals("+8613900139000", GpsEquipmentUtils.GetEquipmentNumber(form, "Grandma of the famil"));
		ArrayList<HashMap<String, Object>> slots = GPSMassUtils.getEquipmentMassInfo(form, "+8613900139000");
		// Five slots with indexes "1" to "5" are expected for the new device, each holding
		// "MassNumberNull" as its number.
		assertEquals(5, slots.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(Integer.toString(i + 1), slots.get(i).get("message_mass_index"));
			assertEquals("MassNumberNull", slots.get(i).get("message_mass_number"));
		}
	}

	@Test
	public void rowDeleteButtonAndLongPressDeleteRemoveADevice() {
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		Phone.saveDevice(Phone.DEVICE2, "Grandma");
		// Gives Grandma slots of her own, so the later check can see that they go with her.
		GPSMassUtils.insertMassNumber(Phone.context(), Phone.DEVICE2);
		ActivityController<GpsEquipmentListActivity> controller = Robolectric.buildActivity(GpsEquipmentListActivity.class).setup();
		GpsEquipmentListActivity contacts = controller.get();
		ListView list = (ListView) contacts.findViewById(R.id.equipmentListView);

		list.getAdapter().getView(0, null, list).findViewById(R.id.gpsEquipment_vList_Delete).performClick();
		// The list is fetched again so the count comes from what the screen shows after the
		// delete.
		list = (ListView) contacts.findViewById(R.id.equipmentListView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, GpsEquipmentUtils.GetEquipmentNumber(contacts, "Grandpa"));

		// A fixed 480 by 800 measure and layout gives the list child views, which the long-press
		// needs as its target.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		ShadowAlertDialog menu = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Delete", menu.getAdapter().getItem(0).toString());
		// Choosing Delete removes Grandma and her slots while the screen stays open.
		menu.clickOnItem(0);
		assertEquals(0, ((ListView) contacts.findViewById(R.id.equipmentListView)).getAdapter().getCount());
		assertEquals(0, GPSMassUtils.getEquipmentMassInfo(contacts, Phone.DEVICE2).size());
		assertFalse(contacts.isFinishing());
	}

	private static void fill(GpsEquipmentNewActivity form, String number, String name) {
		((TextView) form.findViewById(R.id.gpsEquipmentNew_etxtNumber)).setText(number);
		((TextView) form.findViewById(R.id.gpsEquipmentNew_etxtDec)).setText(name);
	}

	/**
	 * Each refusal must show its prompt and leave the form open; the prompt is closed so the next
	 * try starts clean.
	 */
	private static void assertRefused(GpsEquipmentNewActivity form, String number, String name, String prompt) {
		fill(form, number, name);
		form.findViewById(R.id.gpsEquipmentNew_btnOK).performClick();
		assertEquals(prompt, Phone.dialogText(R.id.DialogPrompt_Text));
		Phone.tap(R.id.DialogPrompt__OK);
		assertFalse(form.isFinishing());
	}
}
