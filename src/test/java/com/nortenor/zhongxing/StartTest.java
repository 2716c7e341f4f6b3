/*
 * Builds the launcher, About and licence activities with Robolectric and checks their views and
 * the intents they start, covering the tab layout and the path from About to the licence notice.
 */
package com.nortenor.zhongxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortenor.zhongxing.service.BootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The launcher screen, and the About and licence screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsFourTabsEachWithItsWordAndScreen() {
		SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class).setup().get();
		ShadowTabHost tabHost = shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));

		String[] words = {"Messages", "Contacts", "Commands", "About"};
		Class<?>[] screens = {GpsMessageMoniterActivity.class, GpsEquipmentListActivity.class,
				CommandActivity.class, AboutActivity.class};
		for (int i = 0; i < 4; i++) {
			// Tabs are tagged by index, 0 to 3; each must show its word and open its screen by
			// Intent.
			TabHost.TabSpec spec = tabHost.getSpecByTag(String.valueOf(i));
			assertEquals(words[i], ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// Opening the launcher must also ask to start BootService.
		assertEquals(BootService.class.getName(),
				shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aboutOpensTheLicenceScreenWithTheNotice() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.googleInfo)).getText().toString().startsWith("    Sample Sensor Works"));

		about.findViewById(R.id.btnGoogleLicense).performClick();
		// The licence button must start GoogleLicense, and that same Intent is then used to build
		// it.
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(GoogleLicense.class.getName(), next.getComponent().getClassName());
		GoogleLicense licence = Robolectric.buildActivity(GoogleLicense.class, next).setup().get();
		String notice = ((TextView) licence.findViewById(R.id.tvGoogleLicense)).getText().toString();
		// Only the notice's length and the word License are checked, not its exact text.
		assertTrue(notice.length() > 1000);
		assertTrue(notice.contains("License"));
	}
}
