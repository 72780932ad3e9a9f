/*
 * Checks ContactSyncMain's first start, with its four button labels, the visible ad and License
 * opened over it. Then checks that License's checkbox and buttons write the user's answers to
 * Prefs.
 */
package com.allatix.contactsync1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheFourButtonsAndTheAdAndOpensLicense() {
		ContactSyncMain main = Robolectric.buildActivity(ContactSyncMain.class).setup().get();

		assertEquals("Manual File Export / Import", ((Button) main.findViewById(R.id.buttonMainManual)).getText().toString());
		assertEquals("Online Automatic Synchronization", ((Button) main.findViewById(R.id.buttonMainOnline)).getText().toString());
		assertEquals("User Guide", ((Button) main.findViewById(R.id.buttonUserGuide)).getText().toString());
		assertEquals("Get the Full Version", ((Button) main.findViewById(R.id.buttonMainOrder)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
		// On a first start, with no license answer stored yet, the main screen opens License.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(License.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void licenseButtonsAndCheckBoxStoreTheAnswers() {
		License license = Robolectric.buildActivity(License.class).setup().get();
		// This Prefs reads the same stored values that License writes, so each assertion sees the
		// answer from the click before it.
		Prefs prefs = new Prefs(license.getApplicationContext());

		CheckBox stats = license.findViewById(R.id.CheckBoxInternetStats);
		// The checkbox starts checked: one click stores no and the next stores yes again.
		stats.performClick();
		assertEquals("no", prefs.getUseInternet());
		stats.performClick();
		assertEquals("yes", prefs.getUseInternet());

		Button yes = license.findViewById(R.id.YesButton);
		assertEquals("I agree.", yes.getText().toString());
		yes.performClick();
		assertEquals("yes", prefs.getLicenseAccepted());
		assertEquals(true, license.isFinishing());

		License again = Robolectric.buildActivity(License.class).setup().get();
		Button no = again.findViewById(R.id.NoButton);
		assertEquals("I do not agree.", no.getText().toString());
		no.performClick();
		assertEquals("no", prefs.getLicenseAccepted());
	}
}
