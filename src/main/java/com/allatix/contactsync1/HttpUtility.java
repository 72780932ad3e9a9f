/*
 * Sends form-encoded POST requests to a configurable server and returns the response body as text.
 * Parameters build up in a shared list through addParm and are sent with every GetContent call
 * until clearParms empties it. GetContent joins the server base and a script name into the URL,
 * posts the list and turns the reply into a string. checkBytes separately validates input
 * characters against an allowed set.
 */
package com.allatix.contactsync1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtility {
	private String m_sServer = "http://sync-server.example/securetransfer/";
	
	private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	public void setServer(String sServerName) 
	{
		m_sServer = sServerName;
	}
	
	public void clearParms() 
	{
		nameValuePairs.clear();
	}
	
	public void addParm(String paramName, String paramValue) 
	{
		nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));
	}

	/*
	 * getting string data using post
	 */
	public String GetContent(String wsfilename) throws Exception 
	{
		// The content stream is closed by ConvertStreamToString once the text has been read.
		InputStream inputStream = GetContentStream(wsfilename);
		String content = ConvertStreamToString(inputStream);
		return content;
	}
	 
	
	private InputStream GetContentStream(String wsfilename) throws Exception 
	{
		// The base must end with a separator for the concatenation to form a valid path.
		String sUrl = m_sServer + wsfilename;
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(sUrl);
	    // Add your data
        UrlEncodedFormEntity parmEntity = new UrlEncodedFormEntity(nameValuePairs);
        httppost.setEntity(parmEntity);

	    // Execute HTTP Post Request
	    HttpResponse response = httpclient.execute(httppost);
	    
	    // Get hold of the response entity
		HttpEntity entity = response.getEntity();

		// Closing the returned stream will trigger connection release
		return entity.getContent();
	}
	  
	private static String ConvertStreamToString(InputStream inpStream) throws IOException
    {
        // Decoded as ISO-8859-1, so each byte becomes exactly one char. The reader's buffer size
        // is 8.
        InputStreamReader isReader = new InputStreamReader(inpStream,"iso-8859-1");
        BufferedReader reader = new BufferedReader(isReader,8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                  // Every line, including the last, gets "\n": a reply of "a\r\nb" becomes
                  // "a\nb\n".
                  sb.append(line).append("\n");
            }
        }
        finally { inpStream.close(); }
        return sb.toString();
    }
	
	/**
	 * Returns false at the first disallowed character and true otherwise, including for an empty
	 * string. Example: "a.b@c" with iPosOfAt 3 and bIsEmail true passes, while ".ab" as an email
	 * fails at position 0.
	 */
	public boolean checkBytes(String sInput, int iPosOfAt, boolean bIsEmail) {
		boolean bAllowable = true;
		char cByte = '-';
		int iPos = 0;
		int iStringLength = sInput.length();
		
		for(iPos = 0; iPos < iStringLength; iPos++){
			cByte = sInput.charAt(iPos);
			// The ranges are exclusive bounds around a-z, A-Z and 0-9. '@' is accepted only at
			// iPosOfAt, and never when iPosOfAt is 0. '.' is accepted anywhere in non-email input.
			if((cByte > '`' && cByte < '{') // a-z
			|| (cByte > '@' && cByte < '[') // A-Z
			|| (cByte > '/' && cByte < ':') //0-9
			|| (cByte == '@' && iPosOfAt != 0 && iPos == iPosOfAt) //@ : only allow one at
			|| (cByte == '.' && (bIsEmail != true || (iPos != 0 && iPos < iStringLength - 1))))  //period . : in an email not first and not last char
			{ 
				//nothing
			} else {
				//check for specials
				boolean bIsSpecial = false;
				// Characters outside the ranges above pass only if they appear in this list.
				if(cByte == '!' || cByte == '$'|| cByte == '%' || cByte == '*' || cByte == '-'
				|| cByte == '='  || cByte == '^' || cByte == '_' || cByte == '{' || cByte == '|'
				|| cByte == '}' || cByte == '~'){
					bIsSpecial = true;
				}
				//if not an allowed special char
				if(bIsSpecial != true)
				{
					//not valid
					bAllowable = false;
					break;
				}
			}
		}//next
		return bAllowable;
	}

}//class
