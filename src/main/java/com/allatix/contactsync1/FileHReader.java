/*
 * Abstract line-by-line text reader over one file, with subclasses supplying readContact. The
 * filename constructor opens the file at once. The default constructor opens nothing, so
 * setPathAndFileName (optional) and then InitializeFile must run before readFromFile, closeFile or
 * getFileSize.
 */
package com.allatix.contactsync1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class FileHReader 
{

	private File fileIOHandle;
    private FileReader fstream;
    private BufferedReader buffer;

	//use this
	public String sglobReturn = "";
	//default
	private String fullPathAndFile = "/sdcard/ascontactsync/contacts.txt";
	
	public FileHReader() throws IOException
	{
		//default
	}
	
	public FileHReader(String fileName) throws IOException
	{
		initFile(fileName);
		
	}
	
	private void initFile(String sPathFileName) throws IOException
	{

		fullPathAndFile = sPathFileName;
		fileIOHandle = new File(fullPathAndFile);
		fstream = new FileReader(fileIOHandle);
		buffer = new BufferedReader(fstream);
	}
	
	public long getFileSize() throws IOException
	{
		// Integer division, so the size is in whole kilobytes rounded down: 1500 bytes gives 1,
		// and under 1024 bytes gives 0.
		return fileIOHandle.length()/1024;
	}
	
	public void closeFile() throws IOException
	{
		buffer.close();
		fstream.close();
	}
	
	public String getPathAndFileName()
	{
		return fullPathAndFile;
	}
	
	public void setPathAndFileName(String sPathandFile)
	{
		// Only records the path; the file is not reopened until InitializeFile.
		fullPathAndFile = sPathandFile;
	}
	
	public void InitializeFile() throws IOException
	{
		initFile(fullPathAndFile);
	}
	
	public String readFromFile() throws IOException
	{		  
		// readLine returns null at end of file, and sglobReturn keeps whatever the last call
		// returned.
		sglobReturn = buffer.readLine();
		return sglobReturn;
	}
	

	abstract  String readContact() throws IOException ;
	
}
