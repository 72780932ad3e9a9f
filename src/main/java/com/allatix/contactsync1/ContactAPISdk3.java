/*
 * Reads every person row from the legacy Contacts provider and, for each contact with a usable
 * name, either writes one comma-separated line to a CDSFile or passes the fields to
 * CCDSLogic.SetExisting. readContactsFromPhone drives a single cursor loop and calls
 * getPhoneNumbers, getEmailAddresses and getContactAddresses for each contact. Besides returning
 * lists, these helpers record provider row IDs in the public sglob fields, which the loop reads
 * after they run and resets to "-1" before moving on. getIM and getContactOrg query the same
 * provider but are not called by the loop. setCr must be called before any query method, because
 * each one goes through cr.
 */
package com.allatix.contactsync1;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The cursor, resolver and sync logic are plain fields served through the ContactAPI accessor
 * overrides; cur is replaced by each readContactsFromPhone call.
 */
public class ContactAPISdk3 extends ContactAPI {
	private Cursor cur;
	private ContentResolver cr;
	private CCDSLogic cdsLogic;
	/**
	 * Each sglob field holds a provider row _ID as text, or "-1" when no matching row was seen for
	 * the current contact; the helper queries write them and the main loop passes them to
	 * SetExisting next to the matching value.
	 */
	public String sglobAddrID = "-1";
	public String sglobHoPhID = "-1";
	public String sglobMoPhID = "-1";
	public String sglobWoPhID = "-1";
	public String sglobEmaiID = "-1";

	@Override
	public Cursor getCur() {
		return cur;
	}
	@Override
	public void setCur(Cursor cur) {
		this.cur = cur;
	}
	@Override
	public ContentResolver getCr() {
		return cr;
	}
	@Override
	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	@Override
	public CCDSLogic getCDSLogic() {
		return cdsLogic;
	}
	@Override
	public void setCDSLogic(CCDSLogic cdsL) {
		cdsLogic = cdsL;
	}
	
	@Override
	public Intent getContactIntent() {
		// The picker browses the same People table that readContactsFromPhone walks.
		Intent contactPickerIntent =
			new Intent(Intent.ACTION_PICK, People.CONTENT_URI);
		return contactPickerIntent;
	}

	/**
	 * iExporting - 1 writes the contacts out to the CDS file, otherwise each contact
	 * is handed to the CDS logic for sync.
	 * 
	 * Returns number of contacts processed.
	 * 
	 * iSyncBlankNames indicates whether to include blanks like nameless contact.
	 */
	@Override
	public int readContactsFromPhone(int iExporting, String sPath, String sFile, int iProcessMaxContacts, int iSyncBlankNames, Handler myHandler) {
		int		iFileClosed;
		int		iCounter;
		int		iGo;
		int		iDoIt;
		int		iProgress;
		int		iLength;
		int		iCount;
		int		iLoop;
		int		iValue;
		String sTemp;
		String sName;
		String sID;
		String sOutputBuf;
		String sAddress = "";
		String sHomePhoneNumber = "";
		String sCellPhoneNumber = "";
		String sWorkPhoneNumber = "";
		String sEmail;
		String sNotes = "";
		String sCurPhone;
		String sCurType;
		Message msg;
		ArrayList<String> notes = new ArrayList<String>();
		ArrayList<Email> emails;
		ArrayList<Address> contactsAddresses;
		ArrayList<Phone> contactsPhones;
		Contact contactRead = new Contact();
		CDSFile cdsFile = null;

		iFileClosed = 0;
		iCounter = 0;
		iGo = 0;
		iProgress = 0;
		// A null projection, selection and sort order return every column of every person row in
		// provider order.
		cur = cr.query(Contacts.People.CONTENT_URI, 
				null, null, null, null);
		//Start of loop through the contacts.
		if (cur.getCount() > 0) {
			if (iExporting == 1) {
				try {
					cdsFile = new CDSFile();
					// If the file cannot be initialized, no contact is read and 0 is returned
					// after a best-effort close.
					cdsFile.Initialize(sPath, sFile);
				} catch (IOException e) {
					try {
						cdsFile.closeFile();
					} catch (IOException e2) {}
					//My return code is the iCounter, so error value is 0;
					return iCounter;
				}
			}

			//Kick into the loop.
			try {
				// iGo acts as a run flag: any positive value keeps the loop going, and 0 stops it
				// after the current pass.
				if (cur.moveToNext() == true) {
					iGo = 15;
				}
				while (iGo > 0) {
					//Start processing self.
					iDoIt = 1;
					sName = cur.getString(
							cur.getColumnIndex(People.DISPLAY_NAME));

					// A null name is skipped unless iSyncBlankNames is 1, in which case it becomes
					// "" so the later replace and concatenation work; for example null with
					// iSyncBlankNames 0 leaves iDoIt 0 and only advances the cursor.
					if (sName == null) {
						iDoIt = 0;
						if (iSyncBlankNames == 1) {
							iDoIt = 1;
							sName = "";
						}
					}
					else {
						iLength = sName.length();
						if (iLength < 1) {
							iDoIt = 0;
							if (iSyncBlankNames == 1) {
								iDoIt = 1;
							}
						}
					}

					if (iDoIt == 1) {
						contactRead.setDisplayName(sName);

						sID = cur.getString(
								cur.getColumnIndex(People._ID));
						contactRead.setId(sID);

						sTemp = cur.getString(
								cur.getColumnIndex(People.PRIMARY_PHONE_ID));
						// A positive PRIMARY_PHONE_ID means the person has a primary phone row; a
						// value that is not numeric makes parseInt throw NumberFormatException,
						// which the IOException handler below does not catch.
						if (sTemp != null) {
							if (Integer.parseInt(sTemp) > 0) {
								contactRead.setPhone(getPhoneNumbers(sID));
							}
						}

						sTemp = cur.getString(
								cur.getColumnIndex(People.PRIMARY_EMAIL_ID));
						if (sTemp != null) {
							if (Integer.parseInt(sTemp) > 0) {
								contactRead.setEmail(getEmailAddresses(sID));
							}
						}

						sTemp = cur.getString(
								cur.getColumnIndex(People.NOTES));
						if (sTemp != null) {
							// Since the list is cleared between contacts, it holds at most this
							// contact's one NOTES value, and only element 0 is used.
							notes.add(sTemp);
						}

						// Also sets sglobAddrID to the _ID of the first postal row, if any.
						contactRead.setAddresses(getContactAddresses(sID));

						contactsAddresses = contactRead.getAddresses();
						if (contactsAddresses.size() > 0) {
							Address addressGet = contactsAddresses.get(0);
							sAddress = addressGet.getCDSString();
						}

						contactsPhones = contactRead.getPhone();
						if (contactsPhones != null) {
							iCount = contactsPhones.size();
							// Phones of the same type overwrite each other, so with two home
							// numbers the later one in cursor order is kept; types other than
							// home, mobile and work are ignored.
							for (iLoop = 0; iLoop < iCount; iLoop++) {
								Phone phoneGet = contactsPhones.get(iLoop);
								sCurType = phoneGet.getType();
								sCurPhone = phoneGet.getNumber();
								//0 = Custom, 1 = Home, 2 = Mobile, 3 = Work, 4 = Fax Work, 5 = Fax Home
								//6 = Pager, 7 = Other
								if (sCurType != null) {
									iValue = Integer.valueOf(sCurType);
									if (iValue == Phones.TYPE_HOME) {
										sHomePhoneNumber = sCurPhone;
									}
									else if (iValue == Phones.TYPE_MOBILE) {
										sCellPhoneNumber = sCurPhone;
									}
									else if (iValue == Phones.TYPE_WORK) {
										sWorkPhoneNumber = sCurPhone;
									}
								}
							}
						}

						// Reset on every contact so a contact without email does not inherit the
						// previous one's value; only the first email is output.
						sEmail = "";					
						emails = contactRead.getEmail();
						if ((emails != null) && (emails.size() > 0)) {
							Email emailGet = emails.get(0);
							sEmail = emailGet.getCDSString();
						}

						if ((notes != null) && (notes.size() > 0)) {
							sNotes = notes.get(0);
						}

						if (iExporting == 1) {
							//Output CDS format of name, address, home ph, cell ph, work ph, email, notes
							sName = sName.replace(',', '-');
							sAddress = sAddress.replace(',', '-');
							sHomePhoneNumber = sHomePhoneNumber.replace(',', '-');
							sCellPhoneNumber = sCellPhoneNumber.replace(',', '-');
							sWorkPhoneNumber = sWorkPhoneNumber.replace(',', '-');
							sEmail = sEmail.replace(',', '-');
							sNotes = sNotes.replace(',', '-');

							sOutputBuf = sName + "," + sAddress + "," + sHomePhoneNumber + "," + 
									sCellPhoneNumber + "," + sWorkPhoneNumber + "," + sEmail + "," + sNotes;

							cdsFile.writeContact(sOutputBuf);
						}
						else {
							// Each value is paired with the row ID its helper recorded, or "-1"
							// when that helper found no row.
							cdsLogic.SetExisting(sID, sName, 
									sAddress, sglobAddrID,
									sHomePhoneNumber, sglobHoPhID, 
									sCellPhoneNumber, sglobMoPhID, 
									sWorkPhoneNumber, sglobWoPhID, 
									sEmail, sglobEmaiID, 
									sNotes);
						}

						// Only processed contacts count, never skipped ones. In export mode the
						// run stops at iProcessMaxContacts; a limit of 0 or less still writes one
						// contact, since 1 >= 0. In sync mode the bound is Integer.MAX_VALUE, so
						// the run in practice ends when the cursor does.
						iCounter++;
						if (iExporting == 1) {
							if (iCounter >= iProcessMaxContacts) {
								iGo = 0;
							}
						}
						else {
							if (iCounter >= Integer.MAX_VALUE) {
								iGo = 0;
							}
						}

						if (iGo > 0) {
							if (cur.moveToNext() == false) {
								iGo = 0;
							}
						}

						// iProgress counts 1 to 5 and then resets, so a "Processed N so far."
						// message goes out after contacts 5, 10, 15 and so on.
						iProgress++;
						if (iProgress > 4) {
							iProgress = 0;
							//Send these things through the message to the UI
							msg = new Message();
							msg.what = 0;
							sTemp = "Processed ";
							sTemp += iCounter;
							sTemp += " so far.";
							msg.obj = sTemp;
							myHandler.sendMessage(msg);					
						}

						//Cleanup before the next contact.
						if (iGo > 0) {
							// Cleanup runs only when another contact follows, resetting the
							// per-contact strings and the sglob IDs so that values and IDs never
							// carry over.
							contactRead.ClearAll();

							if (notes != null) {
								notes.clear();
							}

							if (contactsAddresses != null) {
								contactsAddresses.clear();
							}

							if (contactsPhones != null) {
								contactsPhones.clear();
							}

							if (emails != null) {
								emails.clear();
							}

							sAddress = "";
							sHomePhoneNumber = "";
							sCellPhoneNumber = "";
							sWorkPhoneNumber = "";
							sNotes = "";
							sglobAddrID = "-1";
							sglobHoPhID = "-1";
							sglobMoPhID = "-1";
							sglobWoPhID = "-1";
							sglobEmaiID = "-1";
						}
					}
					else {
						//Skipped contact, move on to the next one.
						if (cur.moveToNext() == false) {
							iGo = 0;
						}
					}
				}

				if (iExporting == 1) {
					// Marking the file closed keeps the block below from closing it a second time.
					cdsFile.closeFile();
					iFileClosed = 1;
				}
			} 
			catch (IOException e) {
				//A write error stops the processing; the file is closed below.
			}

			if (iExporting == 1) {
				// Reached after an IOException from writeContact or closeFile; the file is closed
				// quietly and the count so far is still returned.
				if (iFileClosed == 0) {
					try {
						cdsFile.closeFile();
					} catch (IOException e) {}
				}
			}
		}

		return iCounter;
	}

	/**
	 * Returns a Phone for each Phones row of the person, in cursor order. As a side effect it
	 * stores the row _ID of the last home, mobile and work phone seen in the matching sglob field;
	 * a non-numeric TYPE makes Integer.valueOf throw NumberFormatException.
	 */
	public ArrayList<Phone> getPhoneNumbers(String id){
		Cursor pCur;
		String sType;
		int iRecID;
		int iValue;
		ArrayList<Phone> phones = new ArrayList<Phone>();			
		pCur = cr.query(
				Phones.CONTENT_URI, 
				null, 
				Phones.PERSON_ID + " = ?", 
				new String[]{id}, null);

		while (pCur.moveToNext()) {
			phones.add(new Phone(
					pCur.getString(pCur.getColumnIndex(Phones.NUMBER)), 
					pCur.getString(pCur.getColumnIndex(Phones.TYPE))));
			iRecID = pCur.getInt(pCur.getColumnIndex(Phones._ID));
			sType = pCur.getString(pCur.getColumnIndex(Phones.TYPE));
			if (sType != null) {
				iValue = Integer.valueOf(sType);
				if (iValue == Phones.TYPE_HOME) {
					sglobHoPhID = Integer.toString(iRecID);
				}
				else if (iValue == Phones.TYPE_MOBILE) {
					sglobMoPhID = Integer.toString(iRecID);						
				}
				else if (iValue == Phones.TYPE_WORK) {
					sglobWoPhID = Integer.toString(iRecID);
				}
			}
		}
		pCur.close();
		return phones;
	}

	/**
	 * Returns every email contact method of the person; iDone makes sure only the first row's _ID
	 * is stored in sglobEmaiID.
	 */
	public ArrayList<Email> getEmailAddresses(String id){
		int iDone = 0;
		ArrayList<Email> emails = new ArrayList<Email>();
		String where = ContactMethods.PERSON_ID + " = ? AND " + ContactMethods.KIND + " = ?";
		String[] whereParameters = new String[]{id, Integer.toString(Contacts.KIND_EMAIL)};
		Cursor addrCur = cr.query(ContactMethods.CONTENT_URI, null,
				where, whereParameters, null);
		String emailaddr;
		String type;

		while (addrCur.moveToNext()) {
			emailaddr = addrCur.getString(addrCur.getColumnIndex(ContactMethods.DATA));
			type = addrCur.getString(addrCur.getColumnIndex(ContactMethods.TYPE));
			Email e = new Email(emailaddr, type);
			emails.add(e);
			if (iDone == 0) {
				iDone = 15;
				sglobEmaiID = Integer.toString(addrCur.getInt(addrCur.getColumnIndex(ContactMethods._ID)));
			}
		}
		addrCur.close();
		return emails;
	}

	/**
	 * Returns every postal contact method of the person, recording the first row's _ID in
	 * sglobAddrID the same way getEmailAddresses does for email.
	 */
	public ArrayList<Address> getContactAddresses(String id) {
		int iDone = 0;
		int iRecID;
		ArrayList<Address> addrList = new ArrayList<Address>();

		// use Query to get a Cursor over all of the addresses
		String where = ContactMethods.PERSON_ID + " = ? AND " + ContactMethods.KIND + " = ?";
		String[] whereParameters = new String[]{id, Integer.toString(Contacts.KIND_POSTAL)};
		Cursor addrCur = cr.query(ContactMethods.CONTENT_URI, null,
				where, whereParameters, null);

		String addr;
		String type;
		// Loop over cursor and add all addresses to grand list of addresses
		while (addrCur.moveToNext()) {
			addr = addrCur.getString(addrCur.getColumnIndex(ContactMethods.DATA));
			type = addrCur.getString(addrCur.getColumnIndex(ContactMethods.TYPE));
			Address a = new Address(addr, type);
			addrList.add(a);
			if (iDone == 0) {
				iDone = 15;
				iRecID = addrCur.getInt(addrCur.getColumnIndex(ContactMethods._ID));
				sglobAddrID = Integer.toString(iRecID);
			}
		}
		addrCur.close();
		return addrList;
	}

	/**
	 * Reads only the first IM row; the list is empty when there is no row or its DATA is an empty
	 * string.
	 */
	public ArrayList<IM> getIM(String id) {
		String imName;
		String imType;
		ArrayList<IM> imList = new ArrayList<IM>();
		// use Query to get a Cursor over the IM addresses
		String where = ContactMethods.PERSON_ID + " = ? AND " + ContactMethods.KIND + " = ?";

		String[] whereParameters = new String[]{id, Integer.toString(Contacts.KIND_IM)};
		Cursor imCur = cr.query(ContactMethods.CONTENT_URI, null,
				where, whereParameters, null);

		if (imCur.moveToFirst()) {
			imName = imCur.getString(imCur.getColumnIndex(ContactMethods.DATA));
			imType = imCur.getString(imCur.getColumnIndex(ContactMethods.TYPE));

			if (imName.length() > 0) {
				IM im = new IM(imName, imType);
				imList.add(im);
			}
		}
		imCur.close();
		return imList;
	}

	/**
	 * Uses only the first organization row of the person; with no row, an empty Organization is
	 * returned rather than null.
	 */
	public Organization getContactOrg(String id) {
		Organization org = new Organization();
		String orgWhere = Contacts.Organizations.PERSON_ID + " = ?";
		String[] orgWhereParams = new String[]{id};
		Cursor orgCur = cr.query(Contacts.Organizations.CONTENT_URI, 
				null, orgWhere, orgWhereParams, null);

		if (orgCur.moveToFirst()) {
			String orgName = orgCur.getString(
					orgCur.getColumnIndex(Contacts.OrganizationColumns.COMPANY));
			String title = orgCur.getString(
					orgCur.getColumnIndex(Contacts.OrganizationColumns.TITLE));
			// A null or empty company leaves the Organization empty.
			if (orgName != null && orgName.length() > 0) {
				org.setOrganization(orgName);
				org.setTitle(title);
			}
		}
		orgCur.close();
		return org;
	}
}
