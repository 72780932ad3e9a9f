// Stand-in for the phone's contacts provider (authority "contacts"), which the phone provides and
// nothing here does: the old people, phones, contact_methods and organizations tables in SQLite,
// serving the URIs that the app's contact walks and its import use. Tests and the start example
// register it.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	private static final String[] TABLES = {"people", "phones", "contact_methods", "organizations"};
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	// match code: table index * 10, + 1 with a person id, + 2 with a person id and a row id
	static {
		// Only these nine URI shapes are matched, and match throws IllegalArgumentException for
		// any other; the phone's contacts provider also serves others, such as groups or a phone
		// row by its own id (phones/#).
		MATCHER.addURI("contacts", "people", 0);
		MATCHER.addURI("contacts", "people/#", 2);
		MATCHER.addURI("contacts", "phones", 10);
		MATCHER.addURI("contacts", "people/#/phones", 11);
		MATCHER.addURI("contacts", "people/#/phones/#", 12);
		MATCHER.addURI("contacts", "contact_methods", 20);
		MATCHER.addURI("contacts", "people/#/contact_methods", 21);
		MATCHER.addURI("contacts", "people/#/contact_methods/#", 22);
		MATCHER.addURI("contacts", "organizations", 30);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, display_name TEXT,"
						+ " notes TEXT, primary_phone INTEGER, primary_email INTEGER)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, person INTEGER, number TEXT, type INTEGER)");
				db.execSQL("CREATE TABLE contact_methods (_id INTEGER PRIMARY KEY AUTOINCREMENT, person INTEGER, kind INTEGER,"
						+ " data TEXT, type INTEGER)");
				db.execSQL("CREATE TABLE organizations (_id INTEGER PRIMARY KEY AUTOINCREMENT, person INTEGER, company TEXT, title TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		};
		return true;
	}

	private static int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
		return code;
	}

	/** The rows a URI names: its person and row ids, then the caller's own selection. */
	private static String where(Uri uri, String selection, ArrayList<String> args) {
		int code = match(uri);
		List<String> ids = uri.getPathSegments();
		String where = "1";
		if (code == 2) {
			where = "_id = ?";
			args.add(ids.get(1));
		} else if (code % 10 > 0) {
			where = "person = ?";
			args.add(ids.get(1));
			if (code % 10 == 2) {
				where += " AND _id = ?";
				args.add(ids.get(3));
			}
		}
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private static String[] withArgs(ArrayList<String> args, String[] selectionArgs) {
		if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[0]);
	}

	/** The values to write: a person's display_name follows its name. */
	private static ContentValues row(ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (row.containsKey("name")) row.put("display_name", row.getAsString("name"));
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<String> args = new ArrayList<String>();
		String where = where(uri, selection, args);
		return helper.getReadableDatabase().query(TABLES[match(uri) / 10], projection, where,
				withArgs(args, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues row = row(values);
		if (code % 10 == 1) row.put("person", uri.getPathSegments().get(1));
		long id = db.insert(TABLES[code / 10], null, row);
		// a person's first phone and first email become its primary ones
		String primary = code / 10 == 1 ? "primary_phone"
				: code / 10 == 2 && Integer.valueOf(1).equals(row.getAsInteger("kind")) ? "primary_email" : null;
		if (primary != null) {
			ContentValues first = new ContentValues();
			first.put(primary, id);
			db.update("people", first, "_id = ? AND " + primary + " IS NULL", new String[] {row.getAsString("person")});
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = where(uri, selection, args);
		return helper.getWritableDatabase().update(TABLES[match(uri) / 10], row(values), where, withArgs(args, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = where(uri, selection, args);
		return helper.getWritableDatabase().delete(TABLES[match(uri) / 10], where, withArgs(args, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets a null type in this stub, unlike the phone's contacts provider, which
		// returns a MIME type such as vnd.android.cursor.dir/person for the people table.
		return null;
	}
}
