package com.allatix.contactsync1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Contacts;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ManualFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private ManualFile screen;
	private ContentResolver cr;

	@Before
	public void start() {
		// The provider is registered under the contacts authority before the activity is built, so
		// the screen's resolver reaches it.
		Robolectric.setupContentProvider(ContactsProvider.class, "contacts");
		screen = Robolectric.buildActivity(ManualFile.class).setup().get();
		cr = screen.getContentResolver();
	}

	/** Adds a contact as the phone's own contacts app would. */
	private long addContact(String name, String address, String home, String mobile, String work, String email, String notes) {
		ContentValues v = new ContentValues();
		v.put(Contacts.People.NAME, name);
		v.put(Contacts.People.NOTES, notes);
		Uri person = cr.insert(Contacts.People.CONTENT_URI, v);
		String[] numbers = {home, mobile, work};
		for (int type = 1; type <= 3; type++) {
			if (numbers[type - 1] == null) continue;
			v = new ContentValues();
			v.put(Contacts.Phones.TYPE, type);
			v.put(Contacts.Phones.NUMBER, numbers[type - 1]);
			cr.insert(Uri.withAppendedPath(person, "phones"), v);
		}
		String[] methods = {email, address};
		for (int kind = 1; kind <= 2; kind++) {
			if (methods[kind - 1] == null) continue;
			v = new ContentValues();
			v.put(Contacts.ContactMethods.KIND, kind);
			v.put(Contacts.ContactMethods.DATA, methods[kind - 1]);
			v.put(Contacts.ContactMethods.TYPE, 1);
			cr.insert(Uri.withAppendedPath(person, "contact_methods"), v);
		}
		// The new person's id is the last segment of the URI the insert returned.
		return Long.parseLong(person.getLastPathSegment());
	}

	/** Types a folder and file into the two fields and presses the button, then waits for the worker. */
	private void press(int pathId, String path, int fileId, String file, int buttonId) throws InterruptedException {
		((EditText) screen.findViewById(pathId)).setText(path);
		((EditText) screen.findViewById(fileId)).setText(file);
		screen.findViewById(buttonId).performClick();
		// Polls for up to about five seconds, 500 passes of 10 ms. Each pass idles the main looper
		// so that messages posted there can run, including the one that closes the dialog. The
		// loop ends at once if no dialog was ever created.
		for (int i = 0; i < 500 && screen.myProgress != null && screen.myProgress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("progress dialog closed", screen.myProgress != null && screen.myProgress.isShowing());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the named column of the first matching row, or null when nothing matches, and always
	 * closes the cursor.
	 */
	private String column(Uri uri, String column, String where, String... args) {
		Cursor c = cr.query(uri, null, where, args, null);
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return value;
	}

	@Test
	public void exportWritesHeaderAndOneLineAContact() throws Exception {
		// Commas inside a field are written as hyphens, as the expected third line shows, so they
		// do not split the CSV column.
		addContact("Ann Lee", "1 Main St, Springfield", "555-1000", "555-2000", "555-3000", "ann@example.com", "likes tea, not coffee");
		addContact("Bob Roe", null, null, "555-4000", null, null, null);
		press(R.id.editExportPath, tmp.getRoot().getPath(), R.id.editExportFile, "out.txt", R.id.buttonExport);

		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "out.txt").toPath());
		assertTrue(lines.get(0).startsWith("Contacts exported on "));
		assertEquals("Name,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes", lines.get(1));
		assertEquals("Ann Lee,1 Main St- Springfield,555-1000,555-2000,555-3000,ann@example.com,likes tea- not coffee", lines.get(2));
		// Missing phones, address, email and notes leave empty columns, so every line keeps seven
		// fields.
		assertEquals("Bob Roe,,,555-4000,,,", lines.get(3));
		// A title line, a header line and one line per contact, so two contacts give four lines.
		assertEquals(4, lines.size());
		assertEquals("2 contacts were exported", text(R.id.exportResultText));
	}

	@Test
	public void bothContactWalksReadEveryKindOfRow() throws Exception {
		// Ann gets an IM row and an organization row with a title but no company. Neither appears
		// in the exported line, which keeps only the seven CSV columns.
		long ann = addContact("Ann, Lee", "1 Main St, Springfield", null, "555-2000", null, "ann@example.com", null);
		ContentValues v = new ContentValues();
		v.put(Contacts.ContactMethods.KIND, Contacts.KIND_IM);
		v.put(Contacts.ContactMethods.DATA, "ann@jabber.example");
		cr.insert(Uri.withAppendedPath(Contacts.People.CONTENT_URI, ann + "/contact_methods"), v);
		v = new ContentValues();
		v.put(Contacts.Organizations.PERSON_ID, ann);
		v.put(Contacts.Organizations.TITLE, "Chair");	// a title but no company
		cr.insert(Contacts.Organizations.CONTENT_URI, v);
		// A contact with no name is still exported, with an empty first column, in the call below
		// that passes 1 for iSyncBlankNames.
		addContact(null, null, null, "555-9000", null, null, "met, once");

		ContactAPISdk5 sdk5 = new ContactAPISdk5();
		sdk5.setCr(cr);
		// The arguments are export mode 1, a folder with a trailing separator, the file, a maximum
		// of 10 contacts, blank names synced, and no handler. The call returns the count exported,
		// here 2.
		assertEquals(2, sdk5.readContactsFromPhone(1, tmp.getRoot().getPath() + "/", "out.txt", 10, 1, null));
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "out.txt").toPath());
		assertEquals("Ann- Lee,1 Main St- Springfield,,555-2000,,ann@example.com,", lines.get(2));
		assertEquals(",,,555-9000,,,met- once", lines.get(3));

		ContactAPISdk3 sdk3 = new ContactAPISdk3();
		sdk3.setCr(cr);
		assertEquals(1, sdk3.getIM("" + ann).size());
		// No result is checked here; the call only has to complete on a title-only organization
		// row.
		sdk3.getContactOrg("" + ann);
	}

	@Test
	public void liteEditionStopsAtTenContactsAndTenLines() throws Exception {
		// Twelve phone contacts and a twelve-line import file of names that are not on the phone,
		// so both limits are reached.
		StringBuilder file = new StringBuilder("header\nName,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes\n");
		for (int i = 1; i <= 12; i++) {
			addContact("Person " + i, null, null, "555-00" + i, null, null, null);
			file.append("New ").append(i).append(",,,555-10").append(i).append(",,,\n");
		}
		press(R.id.editExportPath, tmp.getRoot().getPath(), R.id.editExportFile, "out.txt", R.id.buttonExport);
		// Twelve lines means two header lines plus ten contacts, even though the phone holds
		// twelve.
		assertEquals(12, Files.readAllLines(new File(tmp.getRoot(), "out.txt").toPath()).size());
		assertEquals("10 contacts were exported", text(R.id.exportResultText));

		Files.write(new File(tmp.getRoot(), "in.txt").toPath(), file.toString().getBytes());
		press(R.id.editImportPath, tmp.getRoot().getPath(), R.id.editImportFile, "in.txt", R.id.buttonReadFile);
		assertEquals("10 lines were read", text(R.id.importResult1Text));
		assertEquals("10 contacts were added", text(R.id.importResult2Text));
	}

	@Test
	public void importAddsNewContactsAndUpdatesAChangedOne() throws Exception {
		// Ann's mobile and email differ in the file, so she is updated. Bob's line matches him
		// exactly and changes nothing, and Cid is new and gets added.
		long ann = addContact("Ann Lee", null, null, "555-2000", null, "ann@example.com", null);
		addContact("Bob Roe", null, "555-4000", null, null, null, null);
		Files.write(new File(tmp.getRoot(), "in.txt").toPath(), ("Contacts exported on a day\n"
				+ "Name,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes\n"
				+ "Ann Lee,,,555-2999,,ann@example.org,\n"
				+ "Bob Roe,,555-4000,,,,\n"
				+ "Cid Poe,2 High St,555-5000,,555-6000,cid@example.com,new\n").getBytes());
		press(R.id.editImportPath, tmp.getRoot().getPath(), R.id.editImportFile, "in.txt", R.id.buttonReadFile);

		assertEquals("3 lines were read", text(R.id.importResult1Text));
		assertEquals("1 contact was added", text(R.id.importResult2Text));
		assertEquals("1 contact was updated", text(R.id.importResult3Text));
		// Type 2 is the mobile row and kind 1 the email row, as seeded by addContact.
		assertEquals("555-2999", column(Contacts.Phones.CONTENT_URI, "number", "person = ? AND type = 2", "" + ann));
		assertEquals("ann@example.org", column(Contacts.ContactMethods.CONTENT_URI, "data", "person = ? AND kind = 1", "" + ann));
		String cid = column(Contacts.People.CONTENT_URI, "_id", "name = ?", "Cid Poe");
		assertEquals("new", column(Contacts.People.CONTENT_URI, "notes", "_id = ?", cid));
		assertEquals("555-6000", column(Contacts.Phones.CONTENT_URI, "number", "person = ? AND type = 3", cid));
		assertEquals("2 High St", column(Contacts.ContactMethods.CONTENT_URI, "data", "person = ? AND kind = 2", cid));
	}

	@Test
	public void importFolderThatDoesNotExistIsRefused() throws Exception {
		// A folder that does not exist is refused with a toast, and press still finds no open
		// dialog.
		press(R.id.editImportPath, new File(tmp.getRoot(), "nowhere").getPath(), R.id.editImportFile, "in.txt", R.id.buttonReadFile);
		assertEquals("Please specify a valid import directory.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingImportFileShowsItsErrorAndClosesTheDialog() throws Exception {
		// A missing file shows a toast beginning with Error and leaves the line count at 0, and
		// press checks that the dialog was closed.
		press(R.id.editImportPath, tmp.getRoot().getPath(), R.id.editImportFile, "missing.txt", R.id.buttonReadFile);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
		assertEquals("0 lines were read", text(R.id.importResult1Text));
	}
}
