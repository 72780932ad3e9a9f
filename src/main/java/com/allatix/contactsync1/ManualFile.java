/*
 * Exports the phone's contacts to a file and imports contacts from a comma-separated file back
 * into the phone through the old Contacts provider. Each button first saves the typed path and
 * file name to Prefs. It then shows a progress dialog, builds a Handler on the UI thread and
 * starts a worker thread. The worker reports progress with message code 0 and completion with code
 * 1, and the handler turns the counters the worker left in shared fields into result text. An
 * import first loads the phone's current contacts into CCDSLogic, then asks it for a decision on
 * each file line: add a contact, or update selected fields. The app mode read from Prefs sets the
 * contact limit, the purchase button and the ads.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;

public class ManualFile extends Activity
{
	public int iglobEcAppMode = 0;				// 10 = lite
	/**
	 * Application context, used to build Prefs and the intents started from the options menu.
	 */
	public Context contextMainScreen;
	public Context contextManualScreen;
	public ContentResolver crglob;
	public Cursor curglob;
	/**
	 * Replaced on each button press; a worker sends to whatever handler this holds when it posts.
	 */
	Handler myHandler;							// declare a separate process handler at class level
	ProgressDialog myProgress;					// declare a progress dialog to display status
	/**
	 * Cleared on each press; the import worker stores DoImport's line count here.
	 */
	public int iResult = 0;
	public int iProcessMaxContacts = 1000000;	// lite app limits the number of contacts to 10, full app has unlimited (1 million)
	/**
	 * Import counters: cleared on the UI thread before the worker starts, incremented by DoImport
	 * on the worker, and read by the import handler after message 1 arrives.
	 */
	public int iImportLines = 0;
	public int iImportAdded = 0;
	public int iImportEdited = 0;
	/**
	 * Handed to CCDSLogic before each import and read back after it, so the sequence continues
	 * across imports made from this screen.
	 */
	public int iNextNegativeID = -1;
	/**
	 * Written by the export worker from ReadPhoneContacts before it posts message 1.
	 */
	public int iExportedCount = 0;
	/**
	 * Hand-off fields: the click handlers write them before starting a worker, and the worker
	 * reads them in run().
	 */
	public String sglobOutPath = "";
	public String sglobOutFile = "";
	public String sglobInFile = "";
	public String sMountedError = "A minor problem happened. Please disconnect the USB cable "+
								"if you still have this device connected to a computer.";
	/**
	 * Created in onCreate from the application context; every later read and save of paths and
	 * mode goes through it.
	 */
	public Prefs programPreferences = null;
	public ContactAPI apiRun;
    /**
     * One instance per activity, shared with apiRun, so the contacts loaded for an import are the
     * ones the import decisions compare against.
     */
    public CCDSLogic cdsLogic = new CCDSLogic();

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manualfile);
		
		crglob = this.getContentResolver();
		try	
		{
			// Giving ContactAPI this resolver and this CCDSLogic lets readContactsFromPhone fill
			// the same memory store that DoImport later queries. A failure here only shows a
			// toast.
			apiRun = ContactAPI.getAPI();
			apiRun.setCr(crglob);
			apiRun.setCur(curglob);
			// Seeds the negative-ID counter with the field's starting value of -1 before any
			// import runs.
			cdsLogic.SetNextNegativeID(iNextNegativeID);
			apiRun.setCDSLogic(cdsLogic);
		}
        catch (Exception e) { DisplayToast(e.toString()); }

        // context is used by preferences load
        contextMainScreen = getApplicationContext();
        contextManualScreen = this;
        programPreferences = new Prefs(contextMainScreen);
        
        // The mode decides the limits below: any value under 30 caps processing at 10, and only 10
        // shows the purchase button and ads. For example, mode 20 gets the 10-contact cap without
        // ads.
        iglobEcAppMode = programPreferences.getEcAppMode();
        
        // Lite app limits the number of contacts to 10, Full app has unlimited (1 million)
        if (iglobEcAppMode < 30) iProcessMaxContacts = 10;

        // Export button screen area
    	//==========================
    	
        TextView texportPathText = (TextView) findViewById(R.id.exportPathText);
        texportPathText.setText("Export Path");
    	final EditText editExportPath = (EditText) findViewById(R.id.editExportPath);
    	// Both fields start with the last path and file saved in Prefs.
    	editExportPath.setText(programPreferences.getExportPath());
    	TextView texportFileText = (TextView) findViewById(R.id.exportFileText);
        texportFileText.setText("Export File");
    	final EditText editExportFile = (EditText) findViewById(R.id.editExportFile);
    	editExportFile.setText(programPreferences.getExportFile());
    	TextView texportResultText = (TextView) findViewById(R.id.exportResultText);
        texportResultText.setText(" ");
        
        Button bExport = (Button)findViewById(R.id.buttonExport);
        bExport.setText("Export");
        bExport.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		iResult = 0;
        		
        		try
        		{
	        		// An empty path makes charAt(-1) throw, which lands in the catch below and
	        		// shows sMountedError with the exception text.
	        		String sOutPath = editExportPath.getText().toString();
	        		// if last char of sOutPath != "/", add it
	        		if (sOutPath.charAt(sOutPath.length()-1)!='/')
	        			sOutPath = sOutPath +"/";
	        		String sOutFile = editExportFile.getText().toString();
	        		// Saved before the export starts, so the typed values persist even if the
	        		// export fails.
	        		programPreferences.setExportPath(sOutPath);
	        		programPreferences.setExportFile(sOutFile);
	        		programPreferences.save();

			        // launch the process in another thread and show a progress message
			        sglobOutPath = sOutPath;
			        sglobOutFile = sOutFile;
			        // The dialog is indeterminate and not cancelable (true, false), so no other
			        // button can be pressed until message 1 or 2 closes it.
			        myProgress = ProgressDialog.show(ManualFile.this, "Exporting", "Please wait ...", true, false);
			        // Must be built before the thread starts: it is created on the UI thread, so
			        // handleMessage runs there, and the worker sends to myHandler when it
			        // finishes.
			        myHandler = new Handler()
			        {
			            @Override
						public void handleMessage(Message msg)
			            {
			                switch (msg.what)
			                {
			                // Message 0 carries progress text in msg.obj, such as DoImport's
			                // message after every fifth line.
			                case 0:
			                    myProgress.setMessage("" + msg.obj);
			                    break;
			                // Message 1 means the worker finished; ChildThreadExporter wrote
			                // iExportedCount before sending it.
			                case 1:
			                    myProgress.cancel();
			                    TextView texportResultText2 = (TextView) findViewById(R.id.exportResultText);
			                    
					        	String sContacts = "contact";
					        	String sWas = "was";
					        	// Negative counts print as 0, and the wording follows the count: 1
					        	// gives "1 contact was exported", 3 gives "3 contacts were
					        	// exported".
					        	if (iExportedCount < 0)
					        		iExportedCount = 0;
					        	if (iExportedCount != 1)
					        	{
					        		sContacts += "s";
					        		sWas = "were";
					        	}
					            String s = Integer.toString(iExportedCount);
					            texportResultText2.setText(s +" "+ sContacts +" "+ sWas +" exported");

					            // FLURRY ANALYTIC EVENT
					            if (programPreferences.getUseInternet().equals("yes"))
					            {
					            	// Sent only when the Prefs setting is exactly "yes".
					            	FlurryAgent.onEvent("ManualExport");
					            }
					            
			                    break;
			                // Message 2 closes the dialog without writing any result text.
			                case 2:
			                    myProgress.cancel();
			                    break;
			                }
			                super.handleMessage(msg);
			            }
			        };				        
			        // this actual starts the process for reading contacts
			        Thread workthread = new Thread(new ChildThreadExporter());
			        workthread.start();
        		}
        		catch (Exception e) { DisplayToast(sMountedError +" "+ e.toString()); }				        
               } // onClick
        	});

        // Import button screen area
    	//==========================

        TextView timportPathText = (TextView) findViewById(R.id.importPathText);
        timportPathText.setText("Import Path");
    	final EditText editImportPath = (EditText) findViewById(R.id.editImportPath);
    	editImportPath.setText(programPreferences.getImportPath());
    	TextView timportFileText = (TextView) findViewById(R.id.importFileText);
        timportFileText.setText("Import File");
    	final EditText editImportFile = (EditText) findViewById(R.id.editImportFile);
    	editImportFile.setText(programPreferences.getImportFile());
    	TextView timportResult1 = (TextView) findViewById(R.id.importResult1Text);
        timportResult1.setText(" ");
    	TextView timportResult2 = (TextView) findViewById(R.id.importResult2Text);
        timportResult2.setText(" ");
    	TextView timportResult3 = (TextView) findViewById(R.id.importResult3Text);
        timportResult3.setText(" ");
        
        Button bReadFile = (Button)findViewById(R.id.buttonReadFile);
        bReadFile.setText("Import");
        bReadFile.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		iResult = 0;
        		
        		try
        		{      		
	        		// An empty path gives new File(""), which is not a directory, so the toast
	        		// branch runs and the charAt below never sees an empty string.
	        		String sIn = editImportPath.getText().toString();
	        		int iLength = sIn.length();
	        		
	        		// test for valid or existing path
	        		File storageDir = new File(sIn);
	                if (!storageDir.isDirectory()) 
	                	DisplayToast("Please specify a valid import directory.");
	                else 
	                {
	                	// if last char of sIn != "/", add it
		        		if (sIn.charAt(iLength-1)!='/')
		        			sIn = sIn +"/";
		
		        		String sInFile = editImportFile.getText().toString();
		        		programPreferences.setImportPath(sIn);
		        		programPreferences.setImportFile(sInFile);
		        		programPreferences.save();
		        		
			                // The path now ends in '/', so "a/b/" plus "c.csv" gives "a/b/c.csv".
			                sIn = sIn + sInFile;
			        		iImportLines = 0;
			        		iImportAdded = 0;
			        		iImportEdited = 0;
			        		
			        		// the worker thread reads the file name from this field
			        		sglobInFile = sIn;

			                // launch the process in another thread and show a progress message
					        myProgress = ProgressDialog.show(ManualFile.this, "Importing", "Please wait ...", true, false);
					        // Uses the same three message codes as the export handler, but message
					        // 1 fills three result lines from the counters DoImport left.
					        myHandler = new Handler()
					        {
					            @Override
								public void handleMessage(Message msg)
					            {
					                switch (msg.what)
					                {
					                case 0:
					                    myProgress.setMessage("" + msg.obj);
					                    break;
					                case 1:
					                    myProgress.cancel();
					                    // Same wording rule as export: 1 gives "1 line was read",
					                    // while 0 or more than 1 gives the plural with "were".
					                    TextView timportDoneText1 = (TextView) findViewById(R.id.importResult1Text);
					                    
							        	String sContacts = "line";
							        	String sWas = "was";
							        	if (iImportLines < 0)
							        		iImportLines = 0;
							        	if (iImportLines != 1)
							        	{
							        		sContacts += "s";
							        		sWas = "were";
							        	}
							            String s = Integer.toString(iImportLines);
							            timportDoneText1.setText(s +" "+ sContacts +" "+ sWas +" read");
							            
							            TextView timportDoneText2 = (TextView) findViewById(R.id.importResult2Text);
							            sContacts = "contact";
							        	sWas = "was";
							        	if (iImportAdded < 0)
							        		iImportAdded = 0;
							        	if (iImportAdded != 1)
							        	{
							        		sContacts += "s";
							        		sWas = "were";
							        	}
							            s = Integer.toString(iImportAdded);
							            timportDoneText2.setText(s +" "+ sContacts +" "+ sWas +" added");
							            
							            TextView timportDoneText3 = (TextView) findViewById(R.id.importResult3Text);
							            sContacts = "contact";
							        	sWas = "was";
							        	if (iImportEdited < 0)
							        		iImportEdited = 0;
							        	if (iImportEdited != 1)
							        	{
							        		sContacts += "s";
							        		sWas = "were";
							        	}
							            s = Integer.toString(iImportEdited);
							            timportDoneText3.setText(s +" "+ sContacts +" "+ sWas +" updated");

			                            // FLURRY ANALYTIC EVENT
							            if (programPreferences.getUseInternet().equals("yes"))
							            {
							            	FlurryAgent.onEvent("ManualImport");
							            }

					                    break;
					                case 2:
					                    myProgress.cancel();
					                    break;
					                }
					                super.handleMessage(msg);
					            }
					        };
					        // this actual starts the process for importing contacts
					        Thread workthread = new Thread(new ChildThreadImporter());
					        workthread.start();
	                } // end of part that checks for valid import directory
        		}
        		catch (Exception e) { DisplayToast(sMountedError +" "+ e.toString()); }
               } // onClick
        	});
                
        // User Guide button screen area
    	//==============================
        
        Button showuserguidebutton = (Button) findViewById(R.id.buttonUserGuide);
    	showuserguidebutton.setText("User Guide");
    	showuserguidebutton.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			try
    			{
    				startActivityForResult(new Intent(v.getContext(), UserGuide.class), 1);
				} 
				catch (Exception e)
				{  DisplayToast("Failed to show User Guide"); }
    		}
    	});

        // GetFull button screen area
    	//===========================
    	
    	// only the lite version shows the purchase button
    	Button showorderfullbutton = (Button) findViewById(R.id.buttonOrderFull);
    	// Only mode 10 gets a listener; in other modes the button stays in the layout but is
    	// invisible.
    	if (iglobEcAppMode == 10) 
    	{
    		showorderfullbutton.setText("Get the Full Version");
    		showorderfullbutton.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				try
    				{
    					startActivityForResult(new Intent(v.getContext(), OrderFull.class), 1);
					} 
    				catch (Exception e)
					{  DisplayToast("Failed to show Purchase screen"); }
    			}
    		});
    	}
    	else showorderfullbutton.setVisibility(View.INVISIBLE);

		// ads are shown only in the lite version
		AdView ad = (AdView)findViewById(R.id.ad);
		// GONE removes the ad view from the layout, unlike the INVISIBLE purchase button above.
		if (iglobEcAppMode==10) ad.setAdListener(new SettingsAdListener());
		else ad.setVisibility(View.GONE);
	}

    public void DisplayToast(final String sWarn)
	{
		// the worker threads call this too: the toast is made on the UI thread
		runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(ManualFile.this, sWarn, Toast.LENGTH_LONG).show();
		} });
	}

    /**
     * Runs on a worker thread. With iExporting 0 it empties CCDSLogic, has ContactAPI read the
     * phone's contacts into memory and stamps the read time; DoImport calls it this way with an
     * empty path and file. With 1 it has ContactAPI export to sPath and sFile, where sPath already
     * ends in '/'. It returns ContactAPI's count, or 0 if the call throws.
     */
    public int ReadPhoneContacts(int iExporting, String sPath, String sFile)
    {
    	int iContacts = 0;
    	int iSyncBlankNames = 0;		// blank names are not synced in manual export or import
    	
    	// Clear or preserve memory-stored contacts as required
    	if (iExporting==0)
    	   	cdsLogic.ClearAll();

        try 
        {
        	// iProcessMaxContacts caps how many contacts ContactAPI handles (10 below mode 30),
        	// and myHandler goes along so progress reaches the current dialog.
        	iContacts = apiRun.readContactsFromPhone(
        			iExporting, sPath, sFile, iProcessMaxContacts, iSyncBlankNames, myHandler);	
		}
        catch (Exception e) { DisplayToast(e.toString()); }
        
    	// when reading into memory, apiRun does not update this so do it.
    	if (iExporting==0)
    	   	cdsLogic.SetTimeRead();
        
        return iContacts;
    }
 
    public int DoImport(String sPathFile)
    {
		int iSkipHeader = 0;		// number of header lines already skipped in import file
		String sInputLine = "";
		getContentResolver();
		
		iImportAdded = 0;
		iImportEdited = 0;
		iImportLines = 0;
		
		// Both calls come before the memory load, which does its own ClearAll and SetTimeRead.
		cdsLogic.GetLastTimeRead();
		cdsLogic.SetNextNegativeID(iNextNegativeID);
		
		// populate diffs in memory so that in main loop it can be compared
		// with stuff that was imported
		ReadPhoneContacts(0, "", "");
		
		CDSInput cdsInput = null;
        try
        {
        	cdsInput = new CDSInput();

        	// Opens sPathFile for the readFromFile calls below; an IOException here or in any read
        	// jumps to the catch.
        	cdsInput.Initialize(sPathFile);

        	int iProgress = 0;
        	int iResult;
        	
    		// The loop stops once sInputLine holds the "end" literal, set on a null read or at the
    		// line cap. For a file with 2 header lines and 3 data lines: passes 1 and 2 skip
    		// headers, passes 3 to 5 process and count lines, and pass 6 reads null, so
    		// iImportLines ends at 3.
    		while (sInputLine != "end")
			{
    			sInputLine = cdsInput.readFromFile();
    			
    			// the first two lines of the import file are headers
				if (iSkipHeader < 2)
				{
					iSkipHeader++;
					continue;
				}
				else if (sInputLine == null)
				{
					sInputLine = "end";
					continue;
				}
	    		else if (!sInputLine.equals("end"))
	    		{
	    			// split drops trailing empty strings, so "name,,," yields a single field, and
	    			// fields 2 to 7 keep whatever ClearParsed left.
	    			String [] sFields = sInputLine.split(",");		// now we know about underlying fields
	    			
		    		// clear and parse fields
		    		cdsLogic.ClearParsed();
		    		int iFld = 1;	// fields start at 1 not 0
		    		boolean bBadLine = false;
		    		for (String sField : sFields)
		    		{
		    			// The field order used by the writers below is 1 name, 2 address, 3 home
		    			// phone, 4 mobile, 5 work phone, 6 email, 7 notes; an eighth field marks
		    			// the line bad.
		    			if (iFld<=7)
		    				cdsLogic.SetParsed(iFld, sField);
		    			else
		    				bBadLine = true;
		    			iFld++;
		    		}
		    		
		    		// A bad line changes nothing but is still counted in iImportLines and toward
		    		// the line cap.
		    		if (!bBadLine)
		    		{
		    			// get decision on what to do with entry: 512 = add, 1..127 = bits of fields to update
		    			int iAction = cdsLogic.GetDecision(1);
		    			if (iAction == 512)
		    			{
		    				// Counted only when every insert in createContactEntry finished.
		    				iResult = createContactEntry();
		    				if (iResult==1)
		    					iImportAdded++;
						}
		    			// Values outside 1..127 other than 512, such as 0, leave the phone
		    			// unchanged. 0x50, for instance, updates name and home phone per the bit
		    			// tests in updateContactEntry.
		    			if (iAction>0 && iAction<128)
		    			{
		        			// updateContactEntry always returns 1, so every update decision is
		        			// counted even if a write inside it failed.
		        			iResult = updateContactEntry(iAction);
		        			if (iResult==1)
		        				iImportEdited++;
		    			}
		    		}
        		} // end of process one line
    			
    			// Header lines and the null read never get here, so the cap counts data lines
    			// only; with the lite cap of 10 the loop ends after the tenth data line.
    			iImportLines++;
				
				// check if max lines to process per task, has been reached
				if (iImportLines >= iProcessMaxContacts)
					sInputLine = "end";
					
        		// progress msgs every 5 lines
				iProgress++;				
				if (iProgress > 4)
				{
					iProgress = 0;
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "Processed " + iImportLines + " import lines so far.";
					myHandler.sendMessage(msg);
				}
			} //end while input file has more lines

    		cdsInput.closeFile();
            
        } catch (IOException e) {
			e.printStackTrace();
			DisplayToast("Error: " +e.getMessage());
			// a read error mid-file skipped the close above; a file never opened has nothing to close
			try { cdsInput.closeFile(); } catch (Exception e2) {}
		}

    	// Saved back so the next import from this screen continues the sequence.
    	iNextNegativeID = cdsLogic.GetNextNegativeID();
    	
    	// Returns data lines handled, bad ones included, not contacts changed.
    	return iImportLines;

    }

	/**
	 * Inserts a People row with name and notes, then one row for each non-empty mobile, work,
	 * home, email and address field under that person. The provider's new ID goes to CCDSLogic
	 * together with the matched temporary ID. setNewContactPhoneID then records each child row's
	 * ID, or -1 for fields left empty. Returns 1 only if every step finished; an exception skips
	 * the remaining inserts and leaves 0.
	 */
	protected int createContactEntry()
	{
		int iReturn = 0;
		Uri uri = null;
		String sID = "";
		String sAddrID = "-1";
		String sHoPhID = "-1";
		String sMoPhID = "-1";
		String sWoPhID = "-1";
		String sEmaiID = "-1";
		
        ContentValues values = new ContentValues();
        try
        {
            values.clear();
            values.put(Contacts.PeopleColumns.NAME, cdsLogic.GetParsed(1));
            values.put(Contacts.PeopleColumns.NOTES, cdsLogic.GetParsed(7));
            uri = getContentResolver().insert(Contacts.People.CONTENT_URI, values);
            // The last path segment of the inserted person's URI is its provider ID.
            sID = uri.getLastPathSegment();
            // re-use matching id field code
            String sTempID = cdsLogic.GetMatchingID();
            cdsLogic.UpdateNewContactID(sTempID, sID);
            
            // Phone rows go under the new person's phones directory, one insert per phone type.
            Uri phoneUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
            // store phone types
            String sField = "";

            //moPh
            sField = cdsLogic.GetParsed(4);
            if (sField.length()>0)
            {
            	values.clear();
            	values.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
            	values.put(Contacts.PhonesColumns.NUMBER, sField);
                Uri u = getContentResolver().insert(phoneUri, values);
                sMoPhID = u.getLastPathSegment();
            }
            //woPh
            sField = cdsLogic.GetParsed(5);
            if (sField.length()>0)
            {
            	values.clear();
            	values.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_WORK);
            	values.put(Contacts.PhonesColumns.NUMBER, sField);
                Uri u = getContentResolver().insert(phoneUri, values);
                sWoPhID = u.getLastPathSegment();
            }
            //hoPh
            sField = cdsLogic.GetParsed(3);
            if (sField.length()>0)
            {
            	values.clear();
            	values.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_HOME);
            	values.put(Contacts.PhonesColumns.NUMBER, sField);
                Uri u = getContentResolver().insert(phoneUri, values);
                sHoPhID = u.getLastPathSegment();
            }
            
            //Emai
            sField = cdsLogic.GetParsed(6);
            if (sField.length()>0)
            {
            	// Email and postal rows both go under ContactMethods and are told apart by KIND.
            	Uri emailUri = Uri.withAppendedPath(uri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
            	values.clear();
            	values.put(Contacts.ContactMethodsColumns.KIND, Contacts.KIND_EMAIL);
            	values.put(Contacts.ContactMethodsColumns.DATA, sField);
            	values.put(Contacts.PhonesColumns.TYPE, Contacts.ContactMethodsColumns.TYPE_HOME);
                Uri u = getContentResolver().insert(emailUri, values);
                sEmaiID = u.getLastPathSegment();
            }
            
            // address
            if (cdsLogic.GetParsed(2).length() > 0)
            {
            	Uri addressUri = Uri.withAppendedPath(uri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
            	values.clear();
            	values.put(Contacts.ContactMethodsColumns.KIND, Contacts.KIND_POSTAL);
            	values.put(Contacts.ContactMethodsColumns.DATA, cdsLogic.GetParsed(2));
            	values.put(Contacts.PhonesColumns.TYPE, Contacts.ContactMethodsColumns.TYPE_HOME);
                Uri u = getContentResolver().insert(addressUri, values);
                sAddrID = u.getLastPathSegment();
            }
            // Reached only if nothing above threw; a throw leaves 0, so DoImport does not count
            // the contact.
            iReturn = 1;
        } 
        catch (Exception e) { }
    	
        // Runs even after a failure, so CCDSLogic gets the IDs made so far; sID is still empty if
        // the person insert itself failed.
        cdsLogic.setNewContactPhoneID(sID, sAddrID, sHoPhID, sMoPhID, sWoPhID, sEmaiID);
		
	 	return iReturn;
	}

	/**
	 * Applies the fields chosen by iBitFields to the contact CCDSLogic matched: 0x40 name, 0x01
	 * notes, 0x10 home phone, 0x08 mobile, 0x04 work phone, 0x02 email, 0x20 address. For each
	 * child field it inserts a new row when CCDSLogic's blank flag is set. Otherwise it updates
	 * the row named by the stored existing ID, or deletes it when the imported value is empty.
	 * Each write has its own catch, so one failure does not stop the rest.
	 */
	protected int updateContactEntry(int iBitFields)
	{
		int iReturn = 1;
		String sAddrID = "0";
		String sHoPhID = "0";
		String sMoPhID = "0";
		String sWoPhID = "0";
		String sEmaiID = "0";

		String sIDExisting = "0";
		
    	ContentValues newvalues = new ContentValues();
    	String sIDMatched = cdsLogic.GetMatchingID();
    	
    	// Start Android-specific SQL junk
		String[] sSelArg = new String[1];
 		sSelArg[0] = sIDMatched;
    	// Person URI built from the matched ID; every child URI below hangs under it.
    	Uri myPerson = Uri.withAppendedPath(Contacts.People.CONTENT_URI, sIDMatched);
		String sField = "";
		
		// update name and notes
		int iRows = 0;
		// Name and notes share one update call: iRows 15 only flags that at least one of them was
		// put, so bits 0x41 write both in a single call.
		if ((iBitFields & 0x40) == 0x40)
		{
    		sField = cdsLogic.GetParsed(1);
    		newvalues.put(Contacts.PeopleColumns.NAME, sField);
    		iRows = 15;
    	}
		if ((iBitFields & 1) == 1)
		{
    		sField = cdsLogic.GetParsed(7);
    		newvalues.put(Contacts.PeopleColumns.NOTES, sField);
    		iRows = 15;
    	}
		try
		{
			if (iRows==15) getContentResolver().update(myPerson, newvalues, "People._ID = ?", sSelArg);
		} catch (Exception e) {}
		
		// update HoPh
		if ((iBitFields & 0x10) == 0x10)
		{
    		sField = cdsLogic.GetParsed(3);
    		Uri phoneUri = Uri.withAppendedPath(myPerson, Contacts.People.Phones.CONTENT_DIRECTORY);
    		newvalues.clear();
    		newvalues.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_HOME);
    		newvalues.put(Contacts.PhonesColumns.NUMBER, sField);
    		try
    		{
    			// With the blank flag set, a new row is inserted and its ID kept for
    			// setNewContactPhoneID; otherwise sHoPhExistID names the row to change.
    			if (cdsLogic.bHoPhExistBlank)
    			{
    				// we need to insert a new row, not append to an exisiting number
    				Uri u = getContentResolver().insert(phoneUri, newvalues);
    				sHoPhID = u.getLastPathSegment();
    			}
    			else
    			{
    				sIDExisting = cdsLogic.sHoPhExistID;
    	    		Uri uriHomePhone = Uri.withAppendedPath(phoneUri, sIDExisting);

    	    		String[] sSelArg2 = new String[1];
    	    		sSelArg2[0] = sIDExisting;
    	    		// an empty field removes the existing number
    	    		if (sField.length()>0)
    	    			getContentResolver().update(uriHomePhone, newvalues, "Phones._ID = ?", sSelArg2);
    	    		else
    	    			getContentResolver().delete(uriHomePhone, "Phones._ID = ?", sSelArg2);
    			}
    		} catch (Exception e) {}
    	}		

		// update MoPh
		if ((iBitFields & 8) == 8)
		{
    		// Same insert, update or delete choice as the home phone, driven by the mobile flag
    		// and stored ID.
    		sField = cdsLogic.GetParsed(4);
    		Uri phoneUri = Uri.withAppendedPath(myPerson, Contacts.People.Phones.CONTENT_DIRECTORY);
    		newvalues.clear();
    		newvalues.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);
    		newvalues.put(Contacts.PhonesColumns.NUMBER, sField);		
    		try
    		{
    			if (cdsLogic.bMoPhExistBlank)
    			{
    				// we need to insert a new row, not append to an exisiting number
    				Uri u = getContentResolver().insert(phoneUri, newvalues);
    				sMoPhID = u.getLastPathSegment();
    			}
    			else
    			{
    				sIDExisting = cdsLogic.sMoPhExistID;
    	    		Uri uriMoPhone = Uri.withAppendedPath(phoneUri, sIDExisting);
    	    		String[] sSelArg2 = new String[1];
    	    		sSelArg2[0] = sIDExisting;
    	    		if (sField.length()>0)
    	    			getContentResolver().update(uriMoPhone, newvalues, "Phones._ID = ?", sSelArg2);
    	    		else
    	    			getContentResolver().delete(uriMoPhone, "Phones._ID = ?", sSelArg2);
    			}
    		} catch (Exception e) {}
		}
		
		// update WoPh
		if ((iBitFields & 4) == 4)
		{
    		// Same choice again, driven by the work-phone flag and stored ID.
    		sField = cdsLogic.GetParsed(5);
    		Uri phoneUri = Uri.withAppendedPath(myPerson, Contacts.People.Phones.CONTENT_DIRECTORY);
    		newvalues.clear();
    		newvalues.put(Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.TYPE_WORK);
    		newvalues.put(Contacts.PhonesColumns.NUMBER, sField);		
    		try
    		{
    			if (cdsLogic.bWoPhExistBlank)
    			{
    				// we need to insert a new row, not append to an exisiting number
    				Uri u = getContentResolver().insert(phoneUri, newvalues);
    				sWoPhID = u.getLastPathSegment();
    			}
    			else
    			{
    				sIDExisting = cdsLogic.sWoPhExistID;
    	    		Uri uriWoPhone = Uri.withAppendedPath(phoneUri, sIDExisting);
    	    		String[] sSelArg2 = new String[1];
    	    		sSelArg2[0] = sIDExisting;
    	    		if (sField.length()>0)
    	    			getContentResolver().update(uriWoPhone, newvalues, "Phones._ID = ?", sSelArg2);
    	    		else
    	    			getContentResolver().delete(uriWoPhone, "Phones._ID = ?", sSelArg2);
    			}
    		} catch (Exception e) {}
		}
		
		// update Emai
		if ((iBitFields & 2) == 2)
		{
    		// The email row is matched by plain _ID rather than Phones._ID, since it lives under
    		// ContactMethods.
    		sField = cdsLogic.GetParsed(6);
    		Uri emailUri = Uri.withAppendedPath(myPerson, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
    		newvalues.clear();
    		newvalues.put(Contacts.ContactMethodsColumns.KIND, Contacts.KIND_EMAIL);
    		newvalues.put(Contacts.ContactMethodsColumns.DATA, sField);		
    		newvalues.put(Contacts.ContactMethodsColumns.TYPE, Contacts.ContactMethodsColumns.TYPE_HOME);
    		
    		try
    		{
    			if (cdsLogic.bEmaiExistBlank)
    			{
    				Uri u = getContentResolver().insert(emailUri, newvalues);
    				sEmaiID = u.getLastPathSegment();
    			}
    			else
    			{
    				sIDExisting = cdsLogic.sEmaiExistID;
    	    		Uri uriEmail = Uri.withAppendedPath(emailUri, sIDExisting);
    	    		String[] sSelArg2 = new String[1];
    	    		sSelArg2[0] = sIDExisting;
    	    		if (sField.length()>0)
    	    			getContentResolver().update(uriEmail, newvalues, "_ID = ?", sSelArg2);
    	    		else
    	    			getContentResolver().delete(uriEmail, "_ID = ?", sSelArg2);
    			}
    		} catch(Exception e) {}
		}
		
		// update Addr
		if ((iBitFields & 0x20) == 0x20)
		{
    		// The postal address uses the same ContactMethods directory as email, set apart by
    		// KIND_POSTAL.
    		sField = cdsLogic.GetParsed(2);
    		Uri addressUri = Uri.withAppendedPath(myPerson, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
    		newvalues.clear();
    		newvalues.put(Contacts.ContactMethodsColumns.KIND, Contacts.KIND_POSTAL);
    		newvalues.put(Contacts.ContactMethodsColumns.DATA, sField);		
    		newvalues.put(Contacts.ContactMethodsColumns.TYPE, Contacts.ContactMethodsColumns.TYPE_HOME);
    		
    		try
    		{
    			if (cdsLogic.bAddrExistBlank)
    			{
    				Uri u = getContentResolver().insert(addressUri, newvalues);
    				sAddrID = u.getLastPathSegment();
    			}
    			else
    			{
    				sIDExisting = cdsLogic.sAddrExistID;
    	    		Uri uriAddr = Uri.withAppendedPath(addressUri, sIDExisting);
    	    		String[] sSelArg2 = new String[1];
    	    		sSelArg2[0] = sIDExisting;
    	    		if (sField.length()>0)
    	    			getContentResolver().update(uriAddr, newvalues, "_ID = ?", sSelArg2);
    	    		else
    	    			getContentResolver().delete(uriAddr, "_ID = ?", sSelArg2);
    			}
    		} catch(Exception e) {}
		}

        // Records inserted child IDs for the matched contact; fields not inserted report 0, where
        // createContactEntry reports -1.
        cdsLogic.setNewContactPhoneID(sIDMatched, sAddrID, sHoPhID, sMoPhID, sWoPhID, sEmaiID);
			
	 	// Always 1; failures swallowed by the catches above are not reported.
	 	return iReturn;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The titles double as keys, because onOptionsItemSelected compares them as strings.
		menu.add("User Guide").setIcon(R.drawable.help);
		menu.add("Settings").setIcon(R.drawable.info);
		menu.add("Back").setIcon(R.drawable.back);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// Any title other than Settings or Back, User Guide included, opens the user guide.
		String sVal = (String) item.getTitle();
		if (sVal.equals("Settings"))
			startActivityForResult(new Intent(contextMainScreen, PrefScreen.class), 1);
		else if (sVal.equals("Back"))
			finish();
		else
			startActivityForResult(new Intent(contextMainScreen, UserGuide.class), 1);

		return true;
	}
	
	// re-read the app mode when returning, e.g. after a purchase, and hide the purchase button
	@Override
	protected void onResume()
	{
		super.onResume();
        
        // Only the purchase button is rechecked; the ad visibility set in onCreate stays as it
        // was.
        iglobEcAppMode = programPreferences.getEcAppMode();
		if (iglobEcAppMode > 10)
		{
			Button showorderfullbutton = (Button) findViewById(R.id.buttonOrderFull);
			showorderfullbutton.setVisibility(View.GONE);
		}
	}

	// start of thread definitions
	//============================
    public class ChildThreadExporter implements Runnable
    {
        ChildThreadExporter()
        {
        }
        public void run()
        {
        	// sglobOutPath already ends in '/', because the export click handler added it.
        	iExportedCount = ReadPhoneContacts(1, sglobOutPath, sglobOutFile);
        	
            Message msg = new Message();
            msg.what = 1;
            myHandler.sendMessage(msg);
        }
    }   
    
    public class ChildThreadImporter implements Runnable
    {
        ChildThreadImporter()
        {
        }
        /**
         * DoImport fills the import counters and posts progress through myHandler; message 1
         * follows once it returns, even after a read error it caught.
         */
        public void run()
        {
    		iResult = DoImport(sglobInFile);
    		Message msg = new Message();

			msg.what = 1;
            myHandler.sendMessage(msg);
        }
    }   

	/**
	 * Each override only defers to SimpleAdListener; onCreate attaches it only in mode 10.
	 */
	private class SettingsAdListener extends SimpleAdListener
	{   
		@Override
	    public void onFailedToReceiveAd(AdView adView)
	    {
	            super.onFailedToReceiveAd(adView);
	    }

	    @Override
	    public void onFailedToReceiveRefreshedAd(AdView adView)
	    {
	            super.onFailedToReceiveRefreshedAd(adView);
	    }

	    @Override
	    public void onReceiveAd(AdView adView)
	    {
	            super.onReceiveAd(adView);
	    }

	    @Override
	    public void onReceiveRefreshedAd(AdView adView)
	    {
	            super.onReceiveRefreshedAd(adView);
	    }
	}

	/**
	 * Empty ad callbacks on the activity itself; onCreate registers SettingsAdListener with the
	 * AdView instead.
	 */
	public void onFailedToReceiveAd(AdView adView)
	{
	}

	public void onFailedToReceiveRefreshedAd(AdView adView)
	{
		
	}

	public void onReceiveAd(AdView adView)
	{
		
	}

	public void onReceiveRefreshedAd(AdView adView)
	{
		
	}

}
