/*
 * Asks a web service about a purchase for an email address and action, and turns its reply into a
 * status code. Every request field goes through ContactSyncMain.callJNIEncrypt before being added
 * to an HttpUtility call to asecp.php on the given server. checkEC returns 1 on any failure or
 * unrecognised reply, 3 for one recognised reply, and 2 when the decrypted reply carries a serial
 * number, which getSerialNumber then returns.
 */
package com.allatix.contactsync1;


public class OrderCheck  {
	
	public String TAG = "OrderCheck";
	public String sSerialNumber = "0";
	
	public int checkEC(String sEmailAddress, String sAction, String sServer) { 
	boolean bResult = false; 
	String sEnc = "";
	String sResults = ""; 
	int iReturn = 1;
	HttpUtility m_httpCall = new HttpUtility();

	sEnc = ContactSyncMain.callJNIEncrypt("9010");
	m_httpCall.addParm("bq",sEnc);
	sEnc = ContactSyncMain.callJNIEncrypt(sEmailAddress);
	m_httpCall.addParm("dh",sEnc);
	sEnc = ContactSyncMain.callJNIEncrypt(sAction);
	m_httpCall.addParm("oi",sEnc);
	sEnc = ContactSyncMain.callJNIEncrypt("USERNAME_PLACEHOLDER");
	m_httpCall.addParm("usr",sEnc);
	sEnc = ContactSyncMain.callJNIEncrypt("PASSWORD_PLACEHOLDER");
	m_httpCall.addParm("pwd",sEnc);
	
	m_httpCall.setServer(sServer);
	try 
	{
		sResults = m_httpCall.GetContent("asecp.php"); 
		bResult = true; 
	} catch (Exception e)  
	{ 
		bResult = false;
	}

	// Reply carries '~', a length, 'z', then the encrypted payload
	if (bResult && sResults.length()>1) 
	{	char cInfo, cCode; 
		cInfo = sResults.charAt(0); cCode = sResults.charAt(1); 
		int iPos = sResults.indexOf('~');
		if (iPos > -1 && iPos + 1 < sResults.length())
		{
			cInfo = sResults.charAt(iPos+1);
			if (cInfo == 'K')
			{

			} else 
			{
				int iPos2 = sResults.indexOf('z');
				if (iPos2 <= iPos)
				{
					return iReturn;
				}
				String sLen = sResults.substring(iPos+1, iPos2);
				int iLen;
				try
				{
					iLen = Integer.parseInt(sLen);
				} catch (NumberFormatException e)
				{
					return iReturn;
				}
				// Example: the reply "ab~12z" followed by eleven characters has iPos 2, iPos2 5
				// and length 17, so iLen 12 passes (17 − 5 = 12) and substring(6, 17) hands those
				// eleven characters to the decrypter.
				if (iLen < 1 || iLen > sResults.length() - iPos2)
				{
					return iReturn;
				}
				String sUnenc = ContactSyncMain.callJNIDecrypt(sResults.substring(iPos2 + 1, (iPos2) + iLen));
				if (sUnenc == null || sUnenc.length() < 6)
				{
					return iReturn;
				}
				cCode = sUnenc.charAt(5); cInfo = sUnenc.charAt(2);
				if (cCode == 'v' && cInfo == 'p')
				{
					// The serial number is the seven characters at positions 6 to 12; a shorter
					// reply leaves the result at 1.
					if (sUnenc.length() >= 13)
					{
						sSerialNumber = sUnenc.substring(6, 13);
						iReturn = 2;
					}
				} else if (cCode == 'c' && cInfo == 'd')
				{
					iReturn = 3;
				}
			} 
		} 
	} 	
	return iReturn; 
	}
	public String getSerialNumber() { return sSerialNumber; }
}
