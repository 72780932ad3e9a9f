/*
 * Checks the screens in the default lite state under Robolectric: the user guide's text and buy
 * button, the settings' version, edition and internet checkbox, the online sync radio, the options
 * menus and the main screen's buttons. Navigation is checked by reading the Intent that each
 * action started.
 */
package com.allatix.contactsync1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void userGuideShowsTheGuideAndTheBuyButtonInLite() {
		UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
		assertEquals("Contact Sync User Guide\n", text(guide, R.id.detail1Text));
		assertTrue(text(guide, R.id.detail2Text).startsWith("This program allows you to synchronize all of your contacts"));
		assertTrue(text(guide, R.id.detail9Text).contains("then we conclude that this is a new contact and it gets added."));
		Button buy = guide.findViewById(R.id.buttonGetFull);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals("Get the Full Version", buy.getText().toString());
		guide.findViewById(R.id.backButton).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void settingsShowVersionAndEditionAndStoreTheCheckBox() {
		PrefScreen settings = Robolectric.buildActivity(PrefScreen.class).setup().get();
		// In lite mode the settings show the edition text and hide the receipt button.
		assertEquals("1.1", text(settings, R.id.textVersion));
		assertEquals("Lite Version\n", text(settings, R.id.detail1Text));
		assertEquals(View.GONE, settings.findViewById(R.id.buttonGetReceipt).getVisibility());
		// The checkbox starts checked, and one click stores no in Prefs at once, before the screen
		// is left.
		CheckBox stats = settings.findViewById(R.id.CheckBoxPrefAllowInternet);
		assertTrue(stats.isChecked());
		stats.performClick();
		assertEquals("no", new Prefs(settings).getUseInternet());
		settings.findViewById(R.id.backButton).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void onlineAutomaticSynchronizationIsOff() {
		OnlineAuto online = Robolectric.buildActivity(OnlineAuto.class).setup().get();
		assertTrue(((RadioButton) online.findViewById(R.id.RadioOffOnline)).isChecked());
	}

	/** Picks the options menu item with this title, as a user would, and tells which screen it started. */
	private static String pick(Activity screen, String title) {
		// Builds the real options menu into a RoboMenu and selects every item whose title matches.
		// It returns the short class name of the next started activity, or null when none was
		// started, as with Exit or Back, which finish the screen instead.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(title)) screen.onOptionsItemSelected(menu.getItem(i));
		}
		android.content.Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void optionsMenusOpenUserGuideAndSettingsAndClose() {
		ContactSyncMain main = Robolectric.buildActivity(ContactSyncMain.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so taking the License intent here
		// leaves later checks to see only their own screens.
		shadowOf(main).getNextStartedActivity(); // License, on a first start
		assertEquals(".UserGuide", pick(main, "User Guide"));
		assertEquals(".PrefScreen", pick(main, "Settings"));
		pick(main, "Exit");
		assertTrue(main.isFinishing());

		ManualFile manual = Robolectric.buildActivity(ManualFile.class).setup().get();
		assertEquals(".PrefScreen", pick(manual, "Settings"));
		manual.findViewById(R.id.buttonUserGuide).performClick();
		assertEquals(".UserGuide", shadowOf(manual).getNextStartedActivity().getComponent().getShortClassName());
		pick(manual, "Back");
		assertTrue(manual.isFinishing());

		UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
		assertEquals(".PrefScreen", pick(guide, "Settings"));
		pick(guide, "Back");
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainScreenButtonsOpenTheirScreens() {
		ContactSyncMain main = Robolectric.buildActivity(ContactSyncMain.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // License, on a first start
		// Parallel arrays: clicking buttons[i] must start screens[i].
		int[] buttons = {R.id.buttonMainManual, R.id.buttonMainOnline, R.id.buttonUserGuide, R.id.buttonMainOrder};
		String[] screens = {".ManualFile", ".OnlineAuto", ".UserGuide", ".OrderFull"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		}
	}
}
