package com.allatix.contactsync1;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

/**
 * The contact walk that ManualFile runs; getAPI() hands out ContactAPISdk3, which reads the phone's
 * contacts through the People/Phones/ContactMethods provider.
 */
public abstract class ContactAPI {
	/**
	 * Always ContactAPISdk3, with a new instance on each call.
	 */
	public static ContactAPI getAPI() {
		return new ContactAPISdk3();
	}

	public abstract Cursor getCur();
	public abstract void setCur(Cursor cur);
	public abstract ContentResolver getCr();
	public abstract void setCr(ContentResolver cr);
	public abstract CCDSLogic getCDSLogic();
	public abstract void setCDSLogic(CCDSLogic cdsL);
	public abstract Intent getContactIntent();
	/**
	 * ManualFileTest calls it with sPath ending in "/" and a null Handler, and gets back the
	 * number of contacts written.
	 */
	public abstract int readContactsFromPhone(int iExporting, String sPath, String sFile, int iProcessMaxContacts, int iSyncBlankNames, Handler myHandler);
}
