/*
 * Exports or syncs phone contacts from the legacy Contacts provider, either as comma-separated
 * lines in a CDSFile or through CCDSLogic.SetExisting. readContactsFromPhone walks every person
 * row and, for each contact it keeps, fills a reused Contact through getPhoneNumbers,
 * getContactAddresses, getIM and getContactOrg. It then reduces that Contact to seven fields:
 * name, first address, the home, mobile and work numbers, the primary email and the note. The
 * email is fetched directly by the person's PRIMARY_EMAIL_ID rather than through a helper list. No
 * row IDs are tracked, so SetExisting receives the person's _ID in every ID slot. setCr must be
 * called before any query method.
 */
package com.allatix.contactsync1;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the same three fields as its ContactAPI accessors expose; cur is replaced by each
 * readContactsFromPhone call.
 */
public class ContactAPISdk5 extends ContactAPI {
    private Cursor cur;
    private ContentResolver cr;
    private CCDSLogic cdsLogic;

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
            // The picker lists rows from the same People table that readContactsFromPhone reads.
            Intent contactPickerIntent =
            new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
            return contactPickerIntent;
    }
    
    /**
     * iExporting - 1 writes the contacts out to the CDS file, otherwise each contact
     * is handed to the CDS logic for sync.
     * iProcessMaxContacts limits how many contacts are written when exporting.
     * iSyncBlankNames indicates whether to include blanks like nameless contact.
     * Returns number of contacts processed.
     */
    @Override
    public int readContactsFromPhone(int iExporting, String sPath, String sFile, int iProcessMaxContacts, int iSyncBlankNames, Handler myHandler) {
            int		        iCounter;
            int		        iGo;
            int		        iDoIt;
            int		        iLength;
            int		        iCount;
            int		        iLoop;
            int		        iValue;
            int                 iFileClosed;
            String              sTemp;
            String              sName;
            String              sID;
            String              sOutputBuf;
            String              sAddress = "";
            String              sHomePhoneNumber = "";
            String              sCellPhoneNumber = "";
            String              sWorkPhoneNumber = "";
            String              sEmail;
            String              sNotes = "";
            String              sCurPhone;
            String              sCurType;
            //Note that the number of notes fields will be limited to one in this configuration.
            //One per contact.
            ArrayList<String>   notes = new ArrayList<String>();
            ArrayList<Address>  contactsAddresses;
            ArrayList<Phone>    contactsPhones;
            CDSFile		cdsFile = null;
            Contact		contactRead = new Contact();

            iFileClosed = 0;
            iCounter = 0;
            iGo = 0;
            // Null projection, selection and sort order fetch all columns of all person rows.
            cur = cr.query(Contacts.People.CONTENT_URI, 
                            null, 
                            null, 
                            null, 
                            null);
            //Start of loop through the contacts.
            if (cur.getCount() > 0) {
                    if (iExporting == 1) {
                            try {
                                    cdsFile = new CDSFile();
                                    // A failed initialization ends the method with 0 after a
                                    // best-effort close; no contact is read.
                                    cdsFile.Initialize(sPath, sFile);
                            } catch (IOException e) {
                            try {
                                    cdsFile.closeFile();
                            } catch (IOException e2) {}
                            //My return code is the iCounter, so error value is 0;
                            return iCounter;
                            }
                    }

                    try {
                            //Kick into the loop.
                            if (cur.moveToNext() == true) {
                                    iGo = 15;
                            }
                            while (iGo > 0) {
                                    //Start processing self.
                                    iDoIt = 1;
                                    sName = cur.getString(
                                    cur.getColumnIndex(People.DISPLAY_NAME));
                                    // Null is turned into "" first, so one length check covers
                                    // both null and empty names. For example, a nameless contact
                                    // with iSyncBlankNames 0 is skipped, and with 1 it is
                                    // processed under the name "".
                                    if (sName == null) {
                                            sName = "";
                                    }

                                    iLength = sName.length();
                                    if (iLength < 1) {
                                            iDoIt = 0;
                                            if (iSyncBlankNames == 1) {
                                                    iDoIt = 1;
                                            }
                                    }

                                    if (iDoIt == 1) {
                                            contactRead.setDisplayName(sName);

                                            sID = cur.getString(
                                                            cur.getColumnIndex(People._ID));
                                            contactRead.setId(sID);

                                            sTemp = cur.getString(
                                                    cur.getColumnIndex(People.PRIMARY_PHONE_ID));
                                            // The && short-circuits, so parseInt only sees
                                            // non-null text; non-numeric text makes it throw
                                            // NumberFormatException, which the IOException handler
                                            // below does not catch.
                                            if (sTemp != null && Integer.parseInt(sTemp) > 0) {
                                                    contactRead.setPhone(getPhoneNumbers(sID));
                                            }

                                            sTemp = cur.getString(
                                                               cur.getColumnIndex(People.PRIMARY_EMAIL_ID));
                                            // The email field carries the address of the
                                            // PRIMARY_EMAIL_ID row, or "" when there is none.
                                            sEmail = "";
                                            if (sTemp != null && Integer.parseInt(sTemp) > 0) {
                                                    // Looks up the ContactMethods row whose _ID equals
                                                    // PRIMARY_EMAIL_ID and takes its DATA column; if no
                                                    // row matches, sEmail stays "".
                                                    Cursor eCur = cr.query(ContactMethods.CONTENT_URI, null,
                                                                    ContactMethods._ID + " = ?", new String[]{sTemp}, null);
                                                    if (eCur.moveToFirst()) {
                                                            sEmail = eCur.getString(eCur.getColumnIndex(ContactMethods.DATA));
                                                    }
                                                    eCur.close();
                                            }

                                            sTemp = cur.getString(cur.getColumnIndex(People.NOTES));
                                            if (sTemp != null) {
                                                    // The list is cleared between contacts, so only this
                                                    // contact's single NOTES value is ever in it.
                                                    notes.add(sTemp);
                                            }

                                            contactRead.setAddresses(getContactAddresses(sID));
                                            // The IM list and organization are stored on
                                            // contactRead but are not part of the exported line or
                                            // the SetExisting call.
                                            contactRead.setImAddresses(getIM(sID));
                                            contactRead.setOrganization(getContactOrg(sID));

                                            sName = contactRead.getDisplayName();

                                            contactsAddresses = contactRead.getAddresses();
                                            // Only the first postal address is used.
                                            if (contactsAddresses.size() > 0) {
                                                    Address addressGet = contactsAddresses.get(0);
                                                    sAddress = addressGet.getCDSString();
                                            }

                                            contactsPhones = contactRead.getPhone();
                                            // getPhone's list is sized directly here, with no null
                                            // check before size.
                                            iCount = contactsPhones.size();
                                            for (iLoop = 0; iLoop < iCount; iLoop++) {
                                                    Phone phoneGet = contactsPhones.get(iLoop);
                                                    sCurType = phoneGet.getType();
                                                    sCurPhone = phoneGet.getNumber();
                                                    //0 = Custom, 1 = Home, 2 = Mobile, 3 = Work, 4 = Fax Work, 5 = Fax Home
                                                    //6 = Pager, 7 = Other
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

                                            if ((notes != null) && (notes.size() > 0)) {
                                                    // Only the first note is used, and sNotes keeps ""
                                                    // when the contact has none.
                                                    sNotes = notes.get(0);
                                            }

                                            if (iExporting == 1) {
                                                    // Commas inside the fields become '-', as in
                                                    // ContactAPISdk3, so the columns stay in place.
                                                    sOutputBuf = sName.replace(',', '-') + "," + sAddress.replace(',', '-') + "," + sHomePhoneNumber.replace(',', '-') + "," + 
                                                            sCellPhoneNumber.replace(',', '-') + "," + sWorkPhoneNumber.replace(',', '-') + "," + sEmail.replace(',', '-') + "," + sNotes.replace(',', '-');
                                                    // An IOException here skips straight to the handler
                                                    // below, ending the loop with the count so far.
                                                    cdsFile.writeContact(sOutputBuf);
                                            }
                                            else {
                                                    // No per-field row IDs are collected, so the
                                                    // person's _ID fills every ID slot of SetExisting.
                                                    cdsLogic.SetExisting(sID, sName, 
                                                        sAddress, sID,
                                                        sHomePhoneNumber, sID, 
                                                        sCellPhoneNumber, sID, 
                                                        sWorkPhoneNumber, sID, 
                                                        sEmail, sID, 
                                                        sNotes);
                                            }

                                            // Skipped contacts are not counted. Export stops at
                                            // iProcessMaxContacts, so a limit of 3 writes three
                                            // lines, and a limit of 0 or less still writes one.
                                            // Sync mode stops only when iCounter equals
                                            // Integer.MAX_VALUE, which in practice means the
                                            // cursor runs out first.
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

                                            // Advancing happens only when no limit was hit, so the
                                            // cursor is not moved past the last contact that was
                                            // processed.
                                            if (iGo > 0) {
                                                    if (cur.moveToNext() == false) {
                                                            iGo = 0;
                                                    }
                                            }

                                            //Cleanup before the next contact.
                                            if (iGo > 0) {
                                                    // Cleanup runs only if another contact follows;
                                                    // sEmail needs no reset here because it is set to ""
                                                    // at the start of each processed contact.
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

                                                    sAddress = "";
                                                    sHomePhoneNumber = "";
                                                    sCellPhoneNumber = "";
                                                    sWorkPhoneNumber = "";
                                                    sNotes = "";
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
                                    // Recording the close prevents a second closeFile in the block
                                    // below.
                                    cdsFile.closeFile();
                                    iFileClosed = 1;
                            }
                    } catch (IOException e) {
                            //A write error stops the processing; the file is closed below.
                    }

                    if (iExporting == 1) {
                            // Reached only when an IOException cut the loop short; the file is
                            // closed and any close error is ignored.
                            if (iFileClosed == 0) {
                                    try {
                                            cdsFile.closeFile();
                                    } catch (IOException e) {}
                            }
                    }
            }

            // Returns the number of contacts written or synced, which is 0 when there were no
            // person rows or the file could not be opened.
            return iCounter;
    }

    /**
     * Returns one Phone per Phones row for the person, in cursor order, holding the number and
     * type as raw strings; the list is empty when the person has no phone rows.
     */
    public ArrayList<Phone> getPhoneNumbers(String id){
            ArrayList<Phone> phones = new ArrayList<Phone>();			
            Cursor pCur = cr.query(
                            Phones.CONTENT_URI, 
                            null, 
                            Phones.PERSON_ID + " = ?", 
                            new String[]{id}, null);

            while (pCur.moveToNext()) {
                    phones.add(new Phone(
                                    pCur.getString(pCur.getColumnIndex(Phones.NUMBER)), 
                                    pCur.getString(pCur.getColumnIndex(Phones.TYPE))));
            }
            pCur.close();
            return phones;
    }

    /**
     * Returns every postal ContactMethods row of the person, in cursor order; the list is empty
     * when there are none.
     */
    public ArrayList<Address> getContactAddresses(String id) {
            ArrayList<Address> addrList = new ArrayList<Address>();

            // use Query to get a Cursor over all of the addresses
            String where = ContactMethods.PERSON_ID + " = ? AND " + ContactMethods.KIND + " = ?";
            String[] whereParameters = new String[]{id, 
        Integer.toString(Contacts.KIND_POSTAL)};
            Cursor addrCur = cr.query(ContactMethods.CONTENT_URI, null,
                            where, whereParameters, null);

            // Loop over cursor and add all addresses to grand list of addresses
            String addr;
            String type;
            while (addrCur.moveToNext()) {
                    addr = addrCur.getString(addrCur.getColumnIndex(ContactMethods.DATA));
                    type = addrCur.getString(addrCur.getColumnIndex(ContactMethods.TYPE));
                    //0 = Custom, 1 = Home, 2 = Work, 3 = Other
                    Address a = new Address(addr, type);
                    addrList.add(a);
            }
            addrCur.close();
            return addrList;
    }

    /**
     * Only the first IM row is read, so a person with several IM accounts yields at most one
     * entry, and an empty DATA value yields none.
     */
    public ArrayList<IM> getIM(String id) {
            String imName;
            String imType;
            ArrayList<IM> imList = new ArrayList<IM>();
            // use Query to get a Cursor over the IM addresses
            String where = ContactMethods.PERSON_ID + " = ? AND " + ContactMethods.KIND + " = ?";

            String[] whereParameters = new String[]{id, 
        Integer.toString(Contacts.KIND_IM)};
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
     * Reads the first organization row only; the company name and title are set only when the
     * company is non-empty, and an empty Organization is returned otherwise.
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
