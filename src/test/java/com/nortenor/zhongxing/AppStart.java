/*
 * Launches SmsListActivity with the launcher intent under Robolectric, then plays the host's part
 * by hand. It creates the service the activity asked to start and builds the current tab's
 * activity from that tab's content intent. After the main looper runs, it prints the app name,
 * each tab label with the current one in brackets, and one line per message row with name, time
 * and content.
 */
package com.nortenor.zhongxing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortenor.zhongxing.service.BootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the screen shows.
 * Its name keeps it out of the default test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class, launch).setup().get();

		// The host's part: the service that the activity started, and the current tab's screen.
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		// Only create() runs, so the service's onCreate happens without a start command.
		Robolectric.buildService(BootService.class, service).create();
		ShadowTabHost tabHost = shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));
		Intent tabIntent = shadowOf(tabHost.getCurrentTabSpec()).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(GpsMessageMoniterActivity.class, tabIntent).setup().get();
		ShadowLooper.idleMainLooper();

		System.out.println("== " + activity.getString(R.string.app_name) + " ==");
		StringBuilder tabs = new StringBuilder("Tabs:");
		// Tab tags are taken to be "0", "1" and so on; the loop stops at the first missing tag.
		for (int i = 0; tabHost.getSpecByTag(String.valueOf(i)) != null; i++) {
			TabHost.TabSpec spec = tabHost.getSpecByTag(String.valueOf(i));
			CharSequence word = ((TextView) shadowOf(spec).getIndicatorAsView()).getText();
			tabs.append(spec == tabHost.getCurrentTabSpec() ? "  [" + word + "]" : "  " + word);
		}
		System.out.println(tabs);
		ListView list = (ListView) tab.findViewById(R.id.listView_allmessage);
		System.out.println("Messages (" + list.getAdapter().getCount() + "):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.messagelist_view_eqnumber)).getText()
					+ "  " + ((TextView) row.findViewById(R.id.messagelist_view_time)).getText()
					+ "  " + ((TextView) row.findViewById(R.id.messagelist_view_content)).getText());
		}
	}
}
