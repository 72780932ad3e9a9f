/*
 * Reads contacts through FileHReader: Initialize sets the full path and opens the file, and then
 * readContact returns whatever readFromFile yields.
 */
package com.allatix.contactsync1;

import java.io.IOException;

public class CDSInput extends FileHReader {
	  CDSInput() throws IOException {
		  super();
	  }	

	public void Initialize(String sPathAndFile) throws IOException {
		super.setPathAndFileName(sPathAndFile);
		super.InitializeFile();
	}

	@Override
	public void closeFile() throws IOException { super.closeFile(); }

	@Override
	public String readContact() throws IOException {
        return super.readFromFile();
	}
}
