/*
 * Abstract text writer for one file built from a folder plus a file name, with subclasses
 * supplying writeContact. Opening creates the folder if needed and truncates any existing file,
 * since FileWriter is created without append. Set the folder with setPathName before
 * InitializeFile or the filename constructor opens it; saveToFile, closeFile and getFileSize need
 * the file opened first.
 */
package com.allatix.contactsync1;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class FileHandle 
{
	private BufferedWriter buffer;
	private FileWriter fstream;
	private File fileIOHandle;
	//path
	private String fileName = "contacts.txt";
	private String filePath = "/sdcard/ascontactsync/";
	
	public FileHandle() throws IOException
	{
		//uses the default path and file name
	}
	
	public FileHandle(String sfileName) throws IOException
	{
		initFile(sfileName);
	}
	
	private void initFile(String sfileName) throws IOException
	{
		//make sure that the target folder exists
		File dirHandle = new File(filePath);
		if (!dirHandle.exists()) {
			// Creates any missing parent folders so that the FileWriter below can create the file.
			dirHandle.mkdirs();
		} 
		fileName = sfileName;
		fileIOHandle = new File(getPathAndFileName());
		fstream = new FileWriter(fileIOHandle);
		buffer = new BufferedWriter(fstream);
	}
	
	public long getFileSize() throws IOException
    {
		// Whole kilobytes rounded down, e.g. 2047 bytes gives 1.
		return fileIOHandle.length()/1024;
    }
	
	public void closeFile() throws IOException
	{
		buffer.close();
		fstream.close();
	}
	
	public String getPathAndFileName()
	{
		// Plain concatenation, so a path set through setPathName must end with a separator.
		return filePath + fileName;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setPathName(String sPath)
	{
		filePath = sPath;
	}
	
	public void setFileName(String sFile)
	{
		fileName = sFile;
	}
	
	public void InitializeFile() throws IOException
	{
		initFile(fileName);
	}
	
	public void saveToFile(String data) throws IOException
	  {		  
		  buffer.write(data);
		  // Flushing after every write puts each piece of data on disk at once, at the cost of
		  // buffering.
		  buffer.flush();
	  }
	
	abstract void writeContact(String sData) throws IOException ;
	
}
