/*
 * Writes contacts to a text file through FileHandle. Initialize sets the path and file name, opens
 * the file and writes a header with the export date and time plus the column names. Each
 * writeContact call then appends one line.
 */
package com.allatix.contactsync1;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CDSFile extends FileHandle {
	private int pointsCount = 0;
	private SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss"); 
	/**
	 * Captured when the object is created, so the header shows creation time rather than the time
	 * Initialize is called.
	 */
	Calendar cal = Calendar.getInstance();

	  CDSFile() throws IOException {
		  super();
	  }	

	public void Initialize(String sPath, String sFile) throws IOException {
		super.setPathName(sPath);
		super.setFileName(sFile);
		super.InitializeFile();
		String sHeader = "Contacts exported on " + date.format(cal.getTime())  + " at " + time.format(cal.getTime()) + "\n" + "Name,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes" + "\n";
		super.saveToFile(sHeader);
	}

	@Override
	public void closeFile() throws IOException { super.closeFile(); }

	@Override
	public void writeContact(String sLine) throws IOException {
		super.saveToFile(sLine+"\n");
	}
}
