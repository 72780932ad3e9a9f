/*
 * Keeps a table of existing contacts in parallel lists indexed by contact position and classifies
 * one incoming contact against it. Callers load records with SetExisting, fill the incoming fields
 * with SetParsed, then call GetDecision. GetDecision returns a code and leaves the matched ID, the
 * per-field sub-IDs and the blank flags in fields that are read afterwards. With update-in-place
 * on, GetDecision also rewrites the table and appends unmatched contacts under decreasing negative
 * IDs, which UpdateNewContactID and setNewContactPhoneID later replace. ClearAll resets
 * everything, while ClearParsed resets only the incoming fields and flags.
 */
package com.allatix.contactsync1;

import java.util.ArrayList;

public class CCDSLogic {
	/**
	 * Entry i of every one of the thirteen lists belongs to the same contact, so they must all
	 * grow and be cleared together.
	 */
	private ArrayList<String> sIDArray;
	private ArrayList<String> sNameArray;
	private ArrayList<String> sAddrArray;
	private ArrayList<String> sAddrIDArray;
	private ArrayList<String> sHoPhArray;
	private ArrayList<String> sHoPhIDArray;
	private ArrayList<String> sMoPhArray;
	private ArrayList<String> sMoPhIDArray;
	private ArrayList<String> sWoPhArray;
	private ArrayList<String> sWoPhIDArray;
	private ArrayList<String> sEmaiArray;
	private ArrayList<String> sEmaiIDArray;
	private ArrayList<String> sNoteArray;
	private String sExistMatchID;
	private String sNameIn;
	private String sAddrIn;
	private String sHoPhIn;
	private String sMoPhIn;
	private String sWoPhIn;
	private String sEmaiIn;
	private String sNoteIn;
	/**
	 * Count of stored contacts; loops use it as their bound instead of the list sizes.
	 */
	private int iNextContact;
	private int iNextNegativeID; // temporary IDs for new contacts until UpdateNewContactID replaces them
	/**
	 * Set by GetDecision on a name match when the stored value for that field is empty.
	 */
	public boolean bAddrExistBlank;
	public boolean bHoPhExistBlank;
	public boolean bMoPhExistBlank;
	public boolean bWoPhExistBlank;
	public boolean bEmaiExistBlank;
	/**
	 * Sub-field IDs of the contact matched by name, filled by GetDecision and blanked again when
	 * the result is 512.
	 */
	public String sAddrExistID;
	public String sHoPhExistID;
	public String sMoPhExistID;
	public String sWoPhExistID;
	public String sEmaiExistID;
	long lLastTimeRead;

	public CCDSLogic() {
		sIDArray = new ArrayList<String>();
		sNameArray = new ArrayList<String>();
		sAddrArray = new ArrayList<String>();
		sAddrIDArray = new ArrayList<String>();
		sHoPhArray = new ArrayList<String>();
		sHoPhIDArray = new ArrayList<String>();
		sMoPhArray = new ArrayList<String>();
		sMoPhIDArray = new ArrayList<String>();
		sWoPhArray = new ArrayList<String>();
		sWoPhIDArray = new ArrayList<String>();
		sEmaiArray = new ArrayList<String>();
		sEmaiIDArray = new ArrayList<String>();
		sNoteArray = new ArrayList<String>();
		sExistMatchID = "";
		sNameIn = "";
		sAddrIn = "";
		sHoPhIn = "";
		sMoPhIn = "";
		sWoPhIn = "";
		sEmaiIn = "";
		sNoteIn = "";
		iNextContact = 0;
		iNextNegativeID = -1;
		bAddrExistBlank = false;
		bHoPhExistBlank = false;
		bMoPhExistBlank = false;
		bWoPhExistBlank = false;
		bEmaiExistBlank = false;
		sAddrExistID = "";
		sHoPhExistID = "";
		sMoPhExistID = "";
		sWoPhExistID = "";
		sEmaiExistID = "";
		lLastTimeRead = 0;
	}

	public void SetNextNegativeID(int iNum) {
		iNextNegativeID = iNum;
	}
	public int GetNextNegativeID() {
		return iNextNegativeID;
	}
	/**
	 * Appends one contact to every list and returns the new count, so the third call returns 3.
	 * Each argument goes through new String, so a null argument throws NullPointerException.
	 */
	public int SetExisting(String sID, String sName, String sAddr, String sAddrID, String sHoPh, String sHoPhID, String sMoPh, String sMoPhID, String sWoPh, String sWoPhID, String sEmai, String sEmaiID, String sNote) {
		sIDArray.add(new String(sID));
		sNameArray.add(new String(sName));
		sAddrArray.add(new String(sAddr));
		sAddrIDArray.add(new String(sAddrID));
		sHoPhArray.add(new String(sHoPh));
		sHoPhIDArray.add(new String(sHoPhID));
		sMoPhArray.add(new String(sMoPh));
		sMoPhIDArray.add(new String(sMoPhID));
		sWoPhArray.add(new String(sWoPh));
		sWoPhIDArray.add(new String(sWoPhID));
		sEmaiArray.add(new String(sEmai));
		sEmaiIDArray.add(new String(sEmaiID));
		sNoteArray.add(new String(sNote));
		iNextContact++;
		return iNextContact;
	}

	/**
	 * Field numbers are 1 name, 2 address, 3 home phone, 4 mobile, 5 work phone, 6 email and 7
	 * note. Any other number stores nothing and returns 0. GetDecision calls length() and equals
	 * on every stored value, so none of them may be null.
	 */
	public int SetParsed(int iFieldNumber, String sFieldValue) {
		if (iFieldNumber == 1) { sNameIn = sFieldValue; }
		else if (iFieldNumber == 2) { sAddrIn = sFieldValue; }
		else if (iFieldNumber == 3) { sHoPhIn = sFieldValue; }
		else if (iFieldNumber == 4) { sMoPhIn = sFieldValue; }
		else if (iFieldNumber == 5) { sWoPhIn = sFieldValue; }
		else if (iFieldNumber == 6) { sEmaiIn = sFieldValue; }
		else if (iFieldNumber == 7) { sNoteIn = sFieldValue; }
		else { return 0; }

		return 1;
	}

	/**
	 * Uses the same numbering as SetParsed; an unknown number returns an empty string.
	 */
	public String GetParsed(int iFieldNumber) {
		return (iFieldNumber == 1 ? sNameIn : iFieldNumber == 2 ? sAddrIn : iFieldNumber == 3 ? sHoPhIn : iFieldNumber == 4 ? sMoPhIn : iFieldNumber == 5 ? sWoPhIn : iFieldNumber == 6 ? sEmaiIn : iFieldNumber == 7 ? sNoteIn : "");
	}

	/**
	 * Returns 1024 if every incoming field is empty, 0 for an exact match, 64 if all fields except
	 * the name match, and 512 if nothing matches. On a name match with differences it returns the
	 * sum of bits: address 32, home 16, mobile 8, work 4, email 2, note 1. For example, a
	 * different mobile and email give 8+2=10. An iUpdateInPlace value of 1 copies the incoming
	 * values into the table.
	 */
	public int GetDecision(int iUpdateInPlace) {
		// Results from the previous call are cleared first, so callers never read stale IDs or
		// flags.
		sExistMatchID = "";
		sAddrExistID = "";
		sHoPhExistID = "";
		sMoPhExistID = "";
		sWoPhExistID = "";
		sEmaiExistID = "";
		bAddrExistBlank = false;
		bHoPhExistBlank = false;
		bMoPhExistBlank = false;
		bWoPhExistBlank = false;
		bEmaiExistBlank = false;
		int iReturn = 0;
		if ((sNameIn.length() < 1) && (sAddrIn.length() < 1) && (sHoPhIn.length() < 1) && (sMoPhIn.length() < 1) && (sWoPhIn.length() < 1) && (sEmaiIn.length() < 1) && (sNoteIn.length() < 1)) {
			iReturn = 1024;
		}
		else {
			iReturn = 512; // By default the contact is unmatched (new).
			int iNameFound = -1;
			String sFromRecord;
			// Only the first contact whose name matches is examined, because both branches below
			// return from inside the loop.
			for (int i = 0; (i < iNextContact); i++) {
				sFromRecord = sNameArray.get(i);
				if (sNameIn.equalsIgnoreCase(sFromRecord)) {
					// The name is compared ignoring case and the other fields exactly; an exact
					// hit returns 0 together with the matched ID.
					if (sAddrIn.equals(sAddrArray.get(i)) && sHoPhIn.equals(sHoPhArray.get(i)) && sMoPhIn.equals(sMoPhArray.get(i)) && sWoPhIn.equals(sWoPhArray.get(i)) && sEmaiIn.equals(sEmaiArray.get(i)) && sNoteIn.equals(sNoteArray.get(i))) {
						sExistMatchID = sIDArray.get(i);
						return 0;
					}
					else {
						// Resets the default of 512 so the bit sum starts at zero; the address
						// step assigns 32 directly because it comes first.
						iReturn = 0;
						// address field
						sFromRecord = sAddrArray.get(i);
						if (sFromRecord.length() < 1) { bAddrExistBlank = true; }
						// The sub-ID is recorded whether or not the field differs, so the caller
						// can update that sub-field in place.
						sAddrExistID = sAddrIDArray.get(i); 
						if (!sAddrIn.equals(sFromRecord)) {
							iReturn = 32;
							if (iUpdateInPlace == 1) { sAddrArray.set(i, sAddrIn); }
						}
						// home phone
						sFromRecord = sHoPhArray.get(i);
						if (sFromRecord.length() < 1) { bHoPhExistBlank = true; }
						sHoPhExistID = sHoPhIDArray.get(i); 
						if (!sHoPhIn.equals(sFromRecord)) {
							iReturn += 16;
							if (iUpdateInPlace == 1) { sHoPhArray.set(i, sHoPhIn); }
						}
						// mobile phone
						sFromRecord = sMoPhArray.get(i);
						if (sFromRecord.length() < 1) { bMoPhExistBlank = true; }
						sMoPhExistID = sMoPhIDArray.get(i); 
						if (!sMoPhIn.equals(sFromRecord)) {
							iReturn += 8;
							if (iUpdateInPlace == 1) { sMoPhArray.set(i, sMoPhIn); }
						}
						// Work Phone
						sFromRecord = sWoPhArray.get(i);
						if (sFromRecord.length() < 1) { bWoPhExistBlank = true; }
						sWoPhExistID = sWoPhIDArray.get(i); 
						if (!sWoPhIn.equals(sFromRecord)) {
							iReturn += 4;
							if (iUpdateInPlace == 1) { sWoPhArray.set(i, sWoPhIn); }
						}
						// Email
						sFromRecord = sEmaiArray.get(i);
						if (sFromRecord.length() < 1) { bEmaiExistBlank = true; }
						sEmaiExistID = sEmaiIDArray.get(i); 
						if (!sEmaiIn.equals(sFromRecord)) {
							iReturn += 2;
							if (iUpdateInPlace == 1) { sEmaiArray.set(i, sEmaiIn); }
						}
						// Note
						sFromRecord = sNoteArray.get(i);
						if (!sNoteIn.equals(sFromRecord)) {
							iReturn += 1;
							if (iUpdateInPlace == 1) { sNoteArray.set(i, sNoteIn); }
						}

						// Always true here: if every field were equal, the method would already
						// have returned 0.
						if (iReturn > 0) {
							sExistMatchID = sIDArray.get(i);
						}
						return iReturn;
					}
				}
			}
			// iNameFound is never changed from -1, so this search runs whenever no name matched.
			if (iNameFound == -1) { // no names match, search other fields
				for (int i = 0; (i < iNextContact); i++) {
					// Finds a contact whose fields other than the name all equal the incoming
					// ones; with update-in-place on, its name is overwritten with the incoming
					// name.
					if (sAddrIn.equals(sAddrArray.get(i)) && sHoPhIn.equals(sHoPhArray.get(i)) && sMoPhIn.equals(sMoPhArray.get(i)) && sWoPhIn.equals(sWoPhArray.get(i)) && sEmaiIn.equals(sEmaiArray.get(i)) && sNoteIn.equals(sNoteArray.get(i))) {
						if (iUpdateInPlace == 1) { sNameArray.set(i, sNameIn); }
						sExistMatchID = sIDArray.get(i);
						return 64;
					}
				}
			}
		}

		// Only 512 reaches here, since 1024 skips the search and every other result returns
		// earlier.
		if (iReturn == 512) {
			String sTemp = "";
			if (iUpdateInPlace == 1) { 
				// Post-decrement hands out -1, then -2, and so on. The same temporary ID fills the
				// contact ID and every sub-field ID slot. Without update-in-place the matched ID
				// stays empty.
				sTemp = Integer.toString(iNextNegativeID--);
				SetExisting(sTemp, sNameIn, sAddrIn, sTemp, sHoPhIn, sTemp, sMoPhIn, sTemp, sWoPhIn, sTemp, sEmaiIn, sTemp, sNoteIn);
			}
			sExistMatchID = sTemp;
			sAddrExistID = "";
			sHoPhExistID = "";
			sMoPhExistID = "";
			sWoPhExistID = "";
			sEmaiExistID = "";
		}

		return iReturn;
	}

	public int GetCountExisting() {
		return iNextContact;
	}

	public String GetMatchingID() {
		return sExistMatchID;
	}

	/**
	 * Replaces only the first contact ID equal to sTempID; if none matches, the table is left
	 * unchanged.
	 */
	public void UpdateNewContactID(String sTempID, String sNewID) {
		String sRecordID = "";
		for (int i = 0; (i < iNextContact); i++) {
			sRecordID = sIDArray.get(i);
			if (sRecordID.equals(sTempID)) {
				sIDArray.set(i, sNewID);
				break;
			}
		}
	}

	public void setNewContactPhoneID(String sContactID, String sAddrID, String sHoPhID, String sMoPhID, String sWoPhID, String sEmaiID) {
		// "0" means there is no ID for that sub-field, so that entry keeps its current value.
		String sNoID = "0";
		String sRecordID = "";
		boolean bAddrID = sAddrID.equals(sNoID);
		boolean bHoPhID = sHoPhID.equals(sNoID);
		boolean bMoPhID = sMoPhID.equals(sNoID);
		boolean bWoPhID = sWoPhID.equals(sNoID);
		boolean bEmaiID = sEmaiID.equals(sNoID);
		if (bAddrID && bHoPhID && bMoPhID && bWoPhID && bEmaiID) { // all sub-field IDs are zero, nothing to update
			return;
		}
		for (int i = 0; (i < iNextContact); i++) {
			sRecordID = sIDArray.get(i);
			// Matched against the current contact IDs, so a temporary ID no longer matches once
			// UpdateNewContactID has replaced it.
			if (sRecordID.equals(sContactID)) {
				if (!bAddrID) { sAddrIDArray.set(i, sAddrID); }
				if (!bHoPhID) { sHoPhIDArray.set(i, sHoPhID); }
				if (!bMoPhID) { sMoPhIDArray.set(i, sMoPhID); }
				if (!bWoPhID) { sWoPhIDArray.set(i, sWoPhID); }
				if (!bEmaiID) { sEmaiIDArray.set(i, sEmaiID); }
				break;
			}
		}
	}

	/**
	 * Empties all lists and match results and returns the 1 from ClearParsed. iNextNegativeID is
	 * not reset, so temporary IDs keep decreasing across clears.
	 */
	public int ClearAll() { 
		if (!sNameArray.isEmpty()) { sNameArray.clear(); }
		if (!sAddrArray.isEmpty()) { sAddrArray.clear(); }
		if (!sAddrIDArray.isEmpty()) { sAddrIDArray.clear(); }
		if (!sMoPhArray.isEmpty()) { sMoPhArray.clear(); }
		if (!sMoPhIDArray.isEmpty()) { sMoPhIDArray.clear(); }
		if (!sHoPhArray.isEmpty()) { sHoPhArray.clear(); }
		if (!sHoPhIDArray.isEmpty()) { sHoPhIDArray.clear(); }
		if (!sWoPhArray.isEmpty()) { sWoPhArray.clear(); }
		if (!sWoPhIDArray.isEmpty()) { sWoPhIDArray.clear(); }
		if (!sEmaiArray.isEmpty()) { sEmaiArray.clear(); }
		if (!sEmaiIDArray.isEmpty()) { sEmaiIDArray.clear(); }
		if (!sNoteArray.isEmpty()) { sNoteArray.clear(); }
		if (!sIDArray.isEmpty()) { sIDArray.clear(); };
		iNextContact = 0;
		sExistMatchID = "";
		sAddrExistID = "";
		sHoPhExistID = "";
		sMoPhExistID = "";
		sWoPhExistID = "";
		sEmaiExistID = "";
		lLastTimeRead = 0;
		return ClearParsed();
	}

	public int ClearParsed() {
		sNameIn = "";
		sAddrIn = "";
		sHoPhIn = "";
		sMoPhIn = "";
		sWoPhIn = "";
		sEmaiIn = "";
		sNoteIn = "";
		bAddrExistBlank = false;
		bHoPhExistBlank = false;
		bMoPhExistBlank = false;
		bWoPhExistBlank = false;
		bEmaiExistBlank = false;
		return 1;
	}

	public void SetTimeRead() {
		// nanoTime values are only meaningful as differences within the same JVM, not as
		// wall-clock time.
		lLastTimeRead = System.nanoTime();
	}

	public long GetLastTimeRead() {
		return lLastTimeRead;
	}
}
