package com.allatix.contactsync1;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.ContactsProvider;

/**
 * The README's start example: does the phone's part under Robolectric (provides its contacts and
 * launches ContactSyncMain) and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		// Set up before the activity so its first reads reach ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, "contacts");
		ContactSyncMain main = Robolectric.buildActivity(ContactSyncMain.class).setup().get();
		System.out.println("== " + main.getTitle() + " ==");
		for (int id : new int[] {R.id.buttonMainManual, R.id.buttonMainOnline, R.id.buttonUserGuide, R.id.buttonMainOrder}) {
			System.out.println("[ " + ((Button) main.findViewById(id)).getText() + " ]");
		}
		System.out.println("(ad shown: " + main.findViewById(R.id.ad).isShown() + ")");
		// On a first start License opens over the main screen; with nothing started this call
		// would get null and throw.
		System.out.println("opened over it: " + Shadows.shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
	}
}
