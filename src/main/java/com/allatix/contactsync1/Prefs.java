/*
 * Wraps the app's private SharedPreferences file "PREFS_PRIVATE" with typed getters and setters
 * for the sync settings. Each getter reads the stored value, falling back to a hard-coded default,
 * copies it into a matching field and returns it. Each setter stages the value on one shared
 * Editor and updates that field, but nothing is persisted until save() commits. Callers should
 * call several setters and then save() once; getValue and setValue give the same access to
 * arbitrary string keys.
 */
package com.allatix.contactsync1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance keeps one Editor for its whole life, so changes staged by every setter pile up on
 * it until save() is called.
 */
public class Prefs {
		
	private SharedPreferences m_Prefs;
	/**
	 * Created once in the constructor and shared by every setter and save(); edit() is not called
	 * again.
	 */
	private SharedPreferences.Editor m_Editor;
	
	/**
	 * These fields are always overwritten from storage by the getters before being returned. After
	 * setEcAppMode(20) without save(), getEcAppMode() still returns the old stored value, or 10 if
	 * none is stored, and overwrites the 20 held here.
	 */
	private int m_iEcAppMode;
	private int m_iEcAppModeStep;
	private int m_iasectid;
	private int m_iEcInstallID;
	private String m_sEcEmailAddress;
	private String m_sEcSerialNum;
	private String m_sExportPath;
	private String m_sExportFile;
	private String m_sImportPath;
	private String m_sImportFile;
	private String m_sUseInternet;
	private String m_sSyncBlankNames;
	private String m_sWebService;
	private String m_sUsername;
	private String m_sPassword;
	private String m_sFrequency;
	private String m_sDeleteEverywhere;
	private String m_sLicenseAccepted;
	private String m_sOnlineAutoMode;
	
	public Prefs(Context oContext) {
		// These start values match the defaults each getter passes to the store.
		m_iEcAppMode=10;
		m_iEcAppModeStep=0;
		m_iasectid = 0;
		m_iEcInstallID=0;
		m_sEcEmailAddress=" ";
		m_sEcSerialNum="0";
		m_Prefs = null;
		m_Editor = null;
		m_sExportPath="/sdcard/ascontactsync/";
		m_sExportFile="contacts.txt";
		m_sImportPath="/sdcard/ascontactsync/";
		m_sImportFile="contacts.txt";
		m_sUseInternet="yes";
		m_sSyncBlankNames="no";
		m_sWebService="http://sync-service.example/securetransfer/";
		m_sUsername=" ";
		m_sPassword=" ";
		m_sFrequency="20";
		m_sDeleteEverywhere="no";
		m_sLicenseAccepted="no";
		m_sOnlineAutoMode="off";

		
		// MODE_PRIVATE keeps the file readable only by this app; every key below lives in this one
		// file.
		m_Prefs = oContext.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
		// Edits made through this Editor are not visible to m_Prefs reads until commit() runs in
		// save().
		m_Editor = m_Prefs.edit();
	}    

    //
    // get value from any of the preferences
    //
    public String getValue(String sName, String sDefaultValue) {
    	
		// Returns "Unknown" rather than sDefaultValue when there is no store, unlike the typed
		// getters, which return their own defaults.
		if (m_Prefs == null) return "Unknown";
		
		// getString throws ClassCastException if the key holds a non-string, such as "ecappmode",
		// which setEcAppMode stores with putInt.
		return m_Prefs.getString(sName, sDefaultValue);
    }
    
    //
    // set value from any of the preferences (save needs to be called after multiple settings)
    //
    public void setValue(String sName, String sValue) {
		
		if (m_Editor != null) {
			
			// Only staged; getValue keeps returning the previously committed value until save() is
			// called.
			m_Editor.putString(sName, sValue);
		}
    }
	
    //
    // getters and setters for standard preferences
    //
    //
    public int getEcAppMode() {
		
		// 10 is the same default as in the constructor and the getInt call below, so the result
		// does not depend on whether the store exists.
		if (m_Prefs == null) return 10;
		
		// The key must be read with getInt because setEcAppMode writes it with putInt.
		m_iEcAppMode = m_Prefs.getInt("ecappmode", 10);
		return m_iEcAppMode;
    }
    
    public int getEcAppModeStep() {
    	
		if (m_Prefs == null) return 0;
		
		m_iEcAppModeStep = m_Prefs.getInt("ecappmodestep", 0);
		return m_iEcAppModeStep;
    }
    /**
     * The key "eciasectid" is stored as an int, default 0, and pairs with setEciasectid.
     */
    public int getEciasectid(){
    	if (m_Prefs == null) return 0;
		
		m_iasectid = m_Prefs.getInt("eciasectid", 0);
		return m_iasectid;
    }
    public int getEcInstallID() {
    	
		if (m_Prefs == null) return 0;
		
		m_iEcInstallID = m_Prefs.getInt("ecinstallid", 0);
		return m_iEcInstallID;
    }
    
    public String getEcEmailAddress() {
    	
		if (m_Prefs == null) return " ";
		
		m_sEcEmailAddress = m_Prefs.getString("ecemailaddress", " ");
		return m_sEcEmailAddress;
    }
    
    public String getEcSerialNum() {
    	
		if (m_Prefs == null) return "0";
		
		m_sEcSerialNum = m_Prefs.getString("ecserialnum", "0");
		return m_sEcSerialNum;
    }
    
    public String getExportPath() {
    	
		if (m_Prefs == null) return "/sdcard/ascontactsync/";
		
		m_sExportPath = m_Prefs.getString("exportpath", "/sdcard/ascontactsync/");
		return m_sExportPath;
    }
    
    public String getExportFile() {
    	
		if (m_Prefs == null) return "contacts.txt";
		
		m_sExportFile = m_Prefs.getString("exportfile", "contacts.txt");
		return m_sExportFile;
    }
    
    public String getImportPath() {
    	
		if (m_Prefs == null) return "/sdcard/ascontactsync/";
		
		m_sImportPath = m_Prefs.getString("importpath", "/sdcard/ascontactsync/");
		return m_sImportPath;
    }
    
    public String getImportFile() {
    	
		if (m_Prefs == null) return "contacts.txt";
		
		m_sImportFile = m_Prefs.getString("importfile", "contacts.txt");
		return m_sImportFile;
    }
    
    public String getUseInternet() {
    	
		if (m_Prefs == null) return "yes";
		
		m_sUseInternet = m_Prefs.getString("useinternet", "yes");
		return m_sUseInternet;
    }
    
    public String getSyncBlankNames() {
    	
		if (m_Prefs == null) return "no";
		
		m_sSyncBlankNames = m_Prefs.getString("syncblanknames", "no");
		return m_sSyncBlankNames;
    }
    
    public String getWebService() {
    	
		// The default endpoint is returned both when there is no store and when no "webservice"
		// value has been saved.
		if (m_Prefs == null) return "http://sync-service.example/securetransfer/";
		
		m_sWebService = m_Prefs.getString("webservice", "http://sync-service.example/securetransfer/");
		return m_sWebService;
    }
    
    public String getUsername() {
    	
		if (m_Prefs == null) return " ";
		
		m_sUsername = m_Prefs.getString("username", " ");
		return m_sUsername;
    }
    
    public String getPassword() {
    	
		if (m_Prefs == null) return " ";
		
		m_sPassword = m_Prefs.getString("password", " ");
		return m_sPassword;
    }
    
    /**
     * Stored and returned as a string, "20" by default; callers do their own number parsing.
     */
    public String getFrequency() {
    	
		if (m_Prefs == null) return "20";
		
		m_sFrequency = m_Prefs.getString("frequency", "20");
		return m_sFrequency;
    }
    
    public String getDeleteEverywhere() {
    	
		if (m_Prefs == null) return "no";
		
		m_sDeleteEverywhere = m_Prefs.getString("deleteeverywhere", "no");
		return m_sDeleteEverywhere;
    }
    
    public String getLicenseAccepted() {
    	
		if (m_Prefs == null) return "no";
		
		m_sLicenseAccepted = m_Prefs.getString("licenseaccepted", "no");
		return m_sLicenseAccepted;
    }
        
    /**
     * Defaults to "off" on both paths; the values it can take are set by callers through
     * setOnlineAutoMode.
     */
    public String getOnlineAutoMode() {
    	
		if (m_Prefs == null) return "off";
		
		m_sOnlineAutoMode = m_Prefs.getString("onlineautomode", "off");
		return m_sOnlineAutoMode;
    }


    /**
     * Does nothing if there is no Editor; the value is staged only, and save() must follow for it
     * to persist.
     */
    public void setEcAppMode(int iNewAppMode) {
    	
		if (m_Editor != null) {
			
			// The field is updated only after putInt returns. Any exception is swallowed, so the
			// call silently leaves both the Editor and the field unchanged.
			try {
				m_Editor.putInt("ecappmode", iNewAppMode);
				m_iEcAppMode=iNewAppMode;
			} catch (Exception e) {
			}
		}
    }
    
    public void setEcAppModeStep(int iNewAppModeStep) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putInt("ecappmodestep", iNewAppModeStep);
				m_iEcAppModeStep=iNewAppModeStep;
			} catch (Exception e) {
			}
		}
    }
    
    public void setEciasectid(int iNewiasectid) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putInt("eciasectid", iNewiasectid);
				m_iasectid=iNewiasectid;
			} catch (Exception e) {
			}
		}
    }
    
    public void setEcInstallID(int iNewInstallID) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putInt("ecinstallid", iNewInstallID);
				m_iEcInstallID=iNewInstallID;
			} catch (Exception e) {
			}
		}
    }
    
    /**
     * Same staging pattern as the int setters, but through putString. The value is kept as given;
     * no trimming or validation happens here.
     */
    public void setEcEmailAddress(String newEmailAddress) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("ecemailaddress", newEmailAddress);
				m_sEcEmailAddress=newEmailAddress;
			} catch (Exception e) {
			}
		}
    }
    
    public void setEcSerialNum(String newSerialNum) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("ecserialnum", newSerialNum);
				m_sEcSerialNum=newSerialNum;
			} catch (Exception e) {
			}
		}
    }

    
    /**
     * The path and file are stored as separate keys, so a caller changing the export location may
     * need both setExportPath and setExportFile before one save().
     */
    public void setExportPath(String newExportPath) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("exportpath", newExportPath);
				m_sExportPath=newExportPath;
			} catch (Exception e) {
			}
		}
    }
    
    public void setExportFile(String newExportFile) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("exportfile", newExportFile);
				m_sExportFile=newExportFile;
			} catch (Exception e) {
			}
		}
    }
    
    public void setImportPath(String newImportPath) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("importpath", newImportPath);
				m_sImportPath=newImportPath;
			} catch (Exception e) {
			}
		}
    }
    
    public void setImportFile(String newImportFile) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("importfile", newImportFile);
				m_sImportFile=newImportFile;
			} catch (Exception e) {
			}
		}
    }
    
    public void setUseInternet(String newUseInternet) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("useinternet", newUseInternet);
				m_sUseInternet=newUseInternet;
			} catch (Exception e) {
			}
		}
    }
    
    public void setSyncBlankNames(String newSyncBlankNames) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("syncblanknames", newSyncBlankNames);
				m_sSyncBlankNames=newSyncBlankNames;
			} catch (Exception e) {
			}
		}
    }
    
    public void setWebService(String newWebService) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("webservice", newWebService);
				m_sWebService=newWebService;
			} catch (Exception e) {
			}
		}
    }
    
    public void setUsername(String newUsername) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("username", newUsername);
				m_sUsername=newUsername;
			} catch (Exception e) {
			}
		}
    }
    
    /**
     * Stored with putString in the same plain preferences file as every other key.
     */
    public void setPassword(String newPassword) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("password", newPassword);
				m_sPassword=newPassword;
			} catch (Exception e) {
			}
		}
    }
    
    public void setFrequency(String newFrequency) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("frequency", newFrequency);
				m_sFrequency=newFrequency;
			} catch (Exception e) {
			}
		}
    }
    
    public void setDeleteEverywhere(String newDeleteEverywhere) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("deleteeverywhere", newDeleteEverywhere);
				m_sDeleteEverywhere=newDeleteEverywhere;
			} catch (Exception e) {
			}
		}
    }
    
    public void setLicenseAccepted(String newLicenseAccepted) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("licenseaccepted", newLicenseAccepted);
				m_sLicenseAccepted=newLicenseAccepted;
			} catch (Exception e) {
			}
		}
    }

    /**
     * Last of the typed setters; like the others it only stages the value until save() commits.
     */
    public void setOnlineAutoMode(String newOnlineAutoMode) {
    	
		if (m_Editor != null) {
			
			try {
				m_Editor.putString("onlineautomode", newOnlineAutoMode);
				m_sOnlineAutoMode=newOnlineAutoMode;
			} catch (Exception e) {
			}
		}
    }

		
	
	/**
	 * Writes every change staged since the last save by any setter or setValue in one batch.
	 */
	public void save()
	{
		if (m_Editor != null) {
			
			// commit() writes synchronously and its boolean result is ignored. The same Editor
			// stays usable afterwards, so later setters keep staging on it.
			m_Editor.commit();
		}
	}
}
