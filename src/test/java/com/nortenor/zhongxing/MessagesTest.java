/*
 * Runs GpsMessageMoniterActivity under Robolectric over two saved devices and two stored messages:
 * a read one from Grandma and a newer, unread alarm from Grandpa whose text holds a position. The
 * tests tap rows and dialog buttons, then check the screens together with what GpsMessageUtils
 * reads back from the store. Network state is switched through the shadow ConnectivityManager to
 * steer the address lookup. The map intent is checked by building GpsMessageViewActivity from it.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.zhongxing.util.GpsMessageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Messages tab: the list, a message's view and its buttons, the delete screen, and the map
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Parses to latitude 34.7695 and longitude 108.8573, the values the map test expects in the
	 * intent.
	 */
	private static final String ALARM = "Fall alarm! N34.7695,E108.8573";
	/** What Robolectric's geocoder gives for any place: nothing, and the app says so. */
	private static final String NO_PLACE = "无对应地点。";

	private GpsMessageMoniterActivity activity;

	@Before
	public void setUp() {
		Phone.saveDevice(Phone.DEVICE, "Grandpa");
		Phone.saveDevice(Phone.DEVICE2, "Grandma");
		// Grandma's message is stored with true and the alarm with false, matching the plain and
		// unread marks the list test expects.
		Phone.storeMessage(Phone.DEVICE2, "Battery low", "20261210T080000", true);
		Phone.storeMessage(Phone.DEVICE, ALARM, "20261211T093000", false);
		// Built after storing, so the first load already holds both messages.
		activity = Robolectric.buildActivity(GpsMessageMoniterActivity.class).setup().get();
	}

	@Test
	public void listShowsStoredMessagesNewestFirstWithNamesAndUnreadMarks() {
		// The alarm, stored with the later date, must come first.
		ListView list = list(R.id.listView_allmessage);
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "Grandpa", ALARM, R.drawable.ic_unread_selected);
		assertRow(list, 1, "Grandma", "Battery low", R.drawable.ic_unread_unselected);
		// The list's time for "20261210T080000" is expected as "12/10/26".
		assertEquals("12/10/26", rowText(list, 1, R.id.messagelist_view_time));
	}

	@Test
	public void openingAMessageMarksItReadAndShowsItsPositionAndAddress() {
		setMobileConnected(false);
		list(R.id.listView_allmessage).performItemClick(null, 0, 0);
		// Offline the lookup is skipped: the dialog shows the stored default, and the store keeps
		// it.
		assertEquals("未定位", Phone.dialogText(R.id.messageview_text_location));
		assertEquals("未定位", GpsMessageUtils.getAllMessage(activity).get(0).get("message_gps_location"));

		// Back online, opening the same message must look the address up, store it and mark the
		// message read.
		setMobileConnected(true);
		ListView list = list(R.id.listView_allmessage);
		list.performItemClick(null, 0, 0);

		assertEquals("Grandpa  " + Phone.DEVICE, Phone.dialogText(R.id.messageview_text_equipmentnum));
		assertEquals("12/11/26  09:30", Phone.dialogText(R.id.messageview_text_time));
		assertEquals(ALARM, Phone.dialogText(R.id.messageview_text_content));
		// The position text is built as a latitude line and a longitude line, each with its
		// hemisphere letter.
		assertEquals("Latitude:  N34.7695\nLongitude: E108.8573", Phone.dialogText(R.id.messageview_text_position));
		assertEquals(NO_PLACE, Phone.dialogText(R.id.messageview_text_location));
		HashMap<String, Object> stored = GpsMessageUtils.getAllMessage(activity).get(0);
		assertEquals("true", stored.get("message_state"));
		assertEquals(NO_PLACE, stored.get("message_gps_location"));
		// The adapter's row map already holds the address, so the list reload ran after the
		// address was stored.
		assertEquals(NO_PLACE, ((HashMap<?, ?>) list(R.id.listView_allmessage).getAdapter().getItem(0)).get("message_gps_location"));
		assertRow(list(R.id.listView_allmessage), 0, "Grandpa", ALARM, R.drawable.ic_unread_unselected);
	}

	@Test
	public void sendOpensCommandsForTheMessagesDevice() {
		list(R.id.listView_allmessage).performItemClick(null, 0, 0);
		Phone.tap(R.id.messageview_button_send);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommandActivity.class.getName(), next.getComponent().getClassName());
		// The extra is Grandpa's number, and CommandActivity built from this intent shows his name
		// as the contact.
		assertEquals(Phone.DEVICE, next.getStringExtra("message_gps_number"));
		CommandActivity commands = Robolectric.buildActivity(CommandActivity.class, next).setup().get();
		assertEquals("Grandpa", ((TextView) commands.findViewById(R.id.command_Contacts)).getText().toString());
	}

	@Test
	public void mapShowsTheAddressOfThePositionWhereThereIsANetwork() {
		list(R.id.listView_allmessage).performItemClick(null, 0, 0);
		Phone.tap(R.id.messageview_button_showmap);

		Intent next = shadowOf(activity).getNextStartedActivity();
		// The map button's intent carries the parsed position as double extras.
		assertEquals(34.7695, next.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(108.8573, next.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(NO_PLACE, mapAddress(next));

		// Offline the map screen leaves its address text empty.
		setMobileConnected(false);
		assertEquals("", mapAddress(next));

		// A Wi-Fi-only tablet: no mobile network at all, Wi-Fi on.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile gone and Wi-Fi connected the address returns, so either network counts.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(NO_PLACE, mapAddress(next));
	}

	@Test
	public void aMessageWithoutPositionSaysSoAndItsMapButtonPrompts() {
		// Row 1 is "Battery low", whose text holds no position.
		list(R.id.listView_allmessage).performItemClick(null, 1, 1);
		assertEquals("No position in this message.", Phone.dialogText(R.id.messageview_text_position));

		Phone.tap(R.id.messageview_button_showmap);
		assertEquals("No position in this message.", Phone.dialogText(R.id.DialogPrompt_Text));
		// Null means the map button started no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deleteFromTheViewRemovesTheMessage() {
		list(R.id.listView_allmessage).performItemClick(null, 0, 0);
		Phone.tap(R.id.messageview_button_delete);
		// OK on the confirm closes the dialog and deletes; the screen is the normal list again.
		Phone.tap(R.id.DialogAlert__OK);

		ListView list = list(R.id.listView_allmessage);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Battery low", rowText(list, 0, R.id.messagelist_view_content));
	}

	@Test
	public void deleteScreenRemovesTheCheckedMessagesOrAllAfterAConfirm() {
		// Stored after the activity started; entering the delete screen reloads, so "Power on"
		// appears there as the newest row.
		Phone.storeMessage(Phone.DEVICE, "Power on", "20261212T070000", false);
		activity.findViewById(R.id.listview_delbutton).performClick();
		ListView list = list(R.id.listView_allmessage_del);
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.messagelist_view_del_checkBox)).performClick();
		// Row 1 of the delete screen is the alarm. A fresh row from getView is bound to its map,
		// so clicking that row's checkbox marks the map without a laid-out list. Deleting the
		// checked row needs no confirm.
		activity.findViewById(R.id.messagedel_btn_del).performClick();

		ArrayList<HashMap<String, Object>> left = GpsMessageUtils.getAllMessage(activity);
		assertEquals(2, left.size());
		assertEquals("Power on", left.get(0).get("message_context"));
		// After the delete the normal list is back and shows the two rows left.
		assertEquals(2, list(R.id.listView_allmessage).getAdapter().getCount());

		activity.findViewById(R.id.listview_delbutton).performClick();
		activity.findViewById(R.id.messagedel_btn_deleteall).performClick();
		// Delete all only asks; nothing is gone before the OK.
		assertEquals(2, GpsMessageUtils.getAllMessage(activity).size());
		Phone.tap(R.id.DialogAlert__OK);
		assertEquals(0, GpsMessageUtils.getAllMessage(activity).size());
		assertEquals(0, list(R.id.listView_allmessage).getAdapter().getCount());
	}

	/** Wi-Fi is off in Robolectric, so this turns the whole network on or off. */
	private void setMobileConnected(boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected));
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void assertRow(ListView list, int position, String name, String text, int mark) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.messagelist_view_eqnumber)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.messagelist_view_content)).getText().toString());
		ImageView unread = (ImageView) row.findViewById(R.id.messagelist_view_imageUnread);
		// The unread mark is identified by the drawable resource it was created from.
		assertEquals(mark, shadowOf(unread.getDrawable()).getCreatedFromResId());
	}

	private static String mapAddress(Intent intent) {
		// Builds a new map screen from the given intent on each call, so it reads the network
		// state of that moment and one intent can be checked under several settings.
		GpsMessageViewActivity map = Robolectric.buildActivity(GpsMessageViewActivity.class, intent).setup().get();
		assertTrue(map.findViewById(R.id.bmapsView).isShown());
		return ((TextView) map.findViewById(R.id.bmaps_warnning_address)).getText().toString();
	}
}
