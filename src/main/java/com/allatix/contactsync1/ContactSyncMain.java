/*
 * Runs the app's main screen. It wires the buttons to the manual file, online sync, user guide and
 * order screens, and shows the license screen when the stored license flag is "no". The purchase
 * mode and step are mirrored from Prefs into iglobEcAppMode and iglobEcAppStep: onCreate and
 * onResume re-read them, and startCCcheckService writes them back. Those two values decide whether
 * the order button and the ad are shown, and whether the EcommerceCheckOnPayment service is
 * started or stopped. The class also exposes static encrypt and decrypt helpers that pass strings
 * to a native library loaded when the class is loaded.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;

public class ContactSyncMain extends Activity {
	/**
	 * Application context, used to build Prefs and the Intents for the license and menu screens.
	 */
	public Context contextMainScreen;
	public int iglobEcAppMode = 0;
	public int iglobEcAppStep = 0;
	/**
	 * Set to 1 when this activity starts the payment-check service and to 0 in stopECChecking;
	 * onResume reads it to decide whether a stop is needed.
	 */
	public int iglobChecking = 0;
	public String sProgram = "AS Contact Sync";
	public String TAG = "ContactSyncMain";
	
	/**
	 * Static and replaced on every onCreate; onStart, onResume and the menu handlers rely on
	 * onCreate having set it first.
	 */
	public static Prefs programPreferences = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// These lite defaults are overwritten a few lines down by the values stored in Prefs.
		iglobEcAppMode = DefinedConstant.APP_MODE_LITE;
		iglobEcAppStep = DefinedConstant.APP_MODE_LITE; //reset to lite
		contextMainScreen = getApplicationContext();
		programPreferences = new Prefs(contextMainScreen);
		
		iglobEcAppMode = programPreferences.getEcAppMode();
		iglobEcAppStep = programPreferences.getEcAppModeStep();
		
		// Only the exact string "no" opens the license screen; any other stored value skips it.
		if (programPreferences.getLicenseAccepted().equals("no")) {
			startActivityForResult(new Intent(contextMainScreen, License.class), 1);
		}
		
		Button showmanualbutton = (Button) findViewById(R.id.buttonMainManual);
		showmanualbutton.setText("Manual File Export / Import");
		// Each button handler swallows any exception from starting its screen, so a failed launch
		// leaves the main screen unchanged with no message.
		showmanualbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					startActivityForResult(new Intent(v.getContext(),
							ManualFile.class), 1);
				} catch (Exception ex) {
				}
			}
		});

		Button showonlinebutton = (Button) findViewById(R.id.buttonMainOnline);
		showonlinebutton.setText("Online Automatic Synchronization");
		showonlinebutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					startActivityForResult(new Intent(v.getContext(),
							OnlineAuto.class), 1);
				} catch (Exception ex) {
				}
			}
		});
		
		Button showUserGuidebutton = (Button) findViewById(R.id.buttonUserGuide);
		showUserGuidebutton.setText("User Guide");
		showUserGuidebutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					startActivityForResult(new Intent(v.getContext(),
							UserGuide.class), 1);
				} catch (Exception ex) {
				}
			}
		});
			
		Button showOrderFullbutton = (Button) findViewById(R.id.buttonMainOrder);
		// The label and click handler are set only in lite mode; in-process and full modes hide
		// the button just below.
		if (iglobEcAppMode == DefinedConstant.APP_MODE_LITE) {
			showOrderFullbutton.setText("Get the Full Version");
			showOrderFullbutton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						startActivityForResult(new Intent(v.getContext(),
								OrderFull.class), 1);
						
						iglobEcAppMode = programPreferences.getEcAppMode();
						iglobEcAppStep = programPreferences.getEcAppModeStep();
					} catch (Exception ex) {
					}
				}
			});
		}
		// Example: mode 20 (in process) with step 80 (CAPTACOMMIT) gives iDoFirstCheck 0, so the
		// service starts without an immediate server check. Any other step in mode 20 checks at
		// once first.
		if (iglobEcAppMode >= DefinedConstant.APP_MODE_ECINPROCESS) {
			showOrderFullbutton.setVisibility(View.INVISIBLE); //hide it
			if (iglobEcAppMode == DefinedConstant.APP_MODE_ECINPROCESS) {
				int iDoFirstCheck = 1;
				if (iglobEcAppStep == DefinedConstant.MODE_STEP_CAPTACOMMIT) {
					iDoFirstCheck = 0;
				}
				startCCcheckService(iDoFirstCheck);
			}
		}
		// In full mode no payment polling is needed, so any running checker service is stopped.
		if (iglobEcAppMode >= DefinedConstant.APP_MODE_FULL) {
			stopECChecking();
		}
		
		AdView ad = (AdView) findViewById(R.id.ad);
        // Only lite mode gets the ad listener; other modes use GONE, so the ad view also gives up
        // its layout space.
        if (iglobEcAppMode == DefinedConstant.APP_MODE_LITE) {
        	ad.setAdListener(new SettingsAdListener());
        } else {
        	ad.setVisibility(View.GONE); //no ad? Its the full version!
        }
	}//onCreate
	
	// a native method that is implemented by the
	//   'den-jni' native library, which is packaged
	//   with this application.
    public native static String encryptstringFromJNI(int iInLen, byte[] baIn);
    public native static String decryptstringFromJNI(int iInLen, byte[] baIn);
    
	static {
		// Load the library. If it's already loaded, this does nothing.
		System.loadLibrary("den-jni");
	}
	
	public static String callJNIEncrypt(String sRaw) {
	   	int iInLen = sRaw.length();
	   	//get as bytes
	   	byte[] baIn = sRaw.getBytes();
	   	
	   	String sReturn = "";
	   	
	   	sReturn = encryptstringFromJNI(iInLen, baIn); //call JNI NDK method	
	   	return sReturn;
	}
	
	public static String callJNIDecrypt(String sEnc) {
	   	int iInLen = sEnc.length();
	   	byte[] baIn = sEnc.getBytes();
	   	
	   	String sReturn = "";
	   	
	   	sReturn = decryptstringFromJNI(iInLen, baIn); //call JNI NDK method	
	   	return sReturn;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(sProgram, sProgram);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The mode is re-read because EcommerceCheckOnPayment can rewrite it in Prefs while this
		// screen is paused.
		iglobEcAppMode = programPreferences.getEcAppMode();
		iglobEcAppStep = programPreferences.getEcAppModeStep();
		
		Button showOrderFullbutton = (Button) findViewById(R.id.buttonMainOrder);
		if (iglobEcAppMode == DefinedConstant.APP_MODE_LITE) {
			// If the mode has fallen back to lite (for example after a payment error) while this
			// activity still has the checker running, the checker is stopped.
			if (iglobChecking == 1) {
				stopECChecking();
			}
			showOrderFullbutton.setText("Get the Full Version");
			showOrderFullbutton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						startActivityForResult(new Intent(v.getContext(),
								OrderFull.class), 1);
						
						iglobEcAppMode = programPreferences.getEcAppMode();
						iglobEcAppStep = programPreferences.getEcAppModeStep();
					} catch (Exception ex) {
					}
				}
			});
		}
		if (iglobEcAppMode >= DefinedConstant.APP_MODE_ECINPROCESS) {
			showOrderFullbutton.setVisibility(View.INVISIBLE); //hide it
			if (iglobEcAppMode == DefinedConstant.APP_MODE_ECINPROCESS) {
				int iDoFirstCheck = 1;
				if (iglobEcAppStep == DefinedConstant.MODE_STEP_CAPTACOMMIT) {
					iDoFirstCheck = 0;
				}
				startCCcheckService(iDoFirstCheck);
			} else {
				// Mode above in-process, i.e. full: stop the checker if this activity started it.
				if (iglobChecking == 1) {
					stopECChecking();
				}
			}
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // The Flurry session is opened and closed only when the internet preference is "yes";
	    // onStop tests the same preference, so the calls pair up as long as it does not change in
	    // between.
	    if (programPreferences.getUseInternet().equals("yes")) {
	    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    }
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    if (programPreferences.getUseInternet().equals("yes")) {
	    	FlurryAgent.onEndSession(this);
	    }
	}
	
	
	//menu 
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu items are identified by title text in onOptionsItemSelected, so a title changed
		// here must be changed there too.
		menu.add("User Guide").setIcon(R.drawable.help);
		menu.add("Settings").setIcon(R.drawable.info);
		menu.add("Exit").setIcon(R.drawable.back);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any title other than "Settings" or "Exit" falls through to the user guide.
		String sVal = (String) item.getTitle();

		if (sVal.equals("Settings")) { // setting selected
			startActivityForResult(
					new Intent(contextMainScreen, PrefScreen.class), 1);
		} else {
			if (sVal.equals("Exit")) { // exit selected
				// Quit Program
				finish();
			} else {
				//LOAD USERGUIDE 
				startActivityForResult(
						new Intent(contextMainScreen, UserGuide.class), 1);
			}
		}
		return true;
	}
	
	//e-commerce checking
	public void startCCcheckService(int iDoFirstCheck) {
		// With iDoFirstCheck 1, the server is queried synchronously on the calling (UI) thread
		// before deciding whether to start the service. With 0, the service is started directly.
		boolean bDoCheck = true;
		OrderCheck ordCheck = new OrderCheck();

		if (iDoFirstCheck == 1) {
			//check immediately on opening
			String sEmail = programPreferences.getEcEmailAddress();
			String sWebService = programPreferences.getWebService();

			int iReturnCode = ordCheck.checkEC(sEmail, "cr", sWebService);
			// Code 2 means paid: switch to full, store the serial number returned by the check,
			// and skip the service.
			if (iReturnCode == 2) {
				//go to full and don't do checking
				iglobEcAppMode = DefinedConstant.APP_MODE_FULL;
				iglobEcAppStep = DefinedConstant.MODE_STEP_OKFULL;
				programPreferences.setEcAppMode(iglobEcAppMode);
				programPreferences.setEcAppModeStep(iglobEcAppStep);
				String sTemp = ordCheck.getSerialNumber();
				programPreferences.setEcSerialNum(sTemp);
				programPreferences.save();
				bDoCheck = false;
			} else {
				// Code 3 means a payment error: show an alert, return to lite at the email-check
				// step, and skip the service.
				if (iReturnCode == 3) { //error
					bDoCheck = false;
					//payment error
					//go back to lite and don't do checking
					String sMessage = getString(R.string.orderPaymentError);
					Alerts.showAlert("Payment Error",sMessage,this);
					
					iglobEcAppMode = DefinedConstant.APP_MODE_LITE;
					iglobEcAppStep = DefinedConstant.MODE_STEP_EMAILCHECK;
					programPreferences.setEcAppMode(iglobEcAppMode);
					programPreferences.setEcAppModeStep(iglobEcAppStep);
					programPreferences.save();
				} else { //still in process
					bDoCheck = true; //check on timer
				}
			}
		}

		//start the service
		if (bDoCheck) {
			startService(new Intent(this,EcommerceCheckOnPayment.class));
			iglobChecking = 1;
	
			// Moving the step from CAPTACOMMIT to ECCHECKING means a later onCreate or onResume
			// passes iDoFirstCheck 1 and queries the server at once.
			if (iglobEcAppStep == DefinedConstant.MODE_STEP_CAPTACOMMIT) {
				//set to MODE_STEP_ECCHECKING 
				iglobEcAppStep = DefinedConstant.MODE_STEP_ECCHECKING;
				programPreferences.setEcAppModeStep(iglobEcAppStep);
				programPreferences.save();
			}
		}
	}
	public void stopECChecking() {
		// stopService on a service that is not running simply returns false, so calling this
		// unconditionally is harmless.
		stopService(new Intent(this,EcommerceCheckOnPayment.class));
		iglobChecking = 0;
	}
	
	
	
    /**
     * Each override only calls the SimpleAdListener version, so ad events get the library's
     * default handling.
     */
    private class SettingsAdListener extends SimpleAdListener {
		@Override
		public void onFailedToReceiveAd(AdView adView) {
			super.onFailedToReceiveAd(adView);
		}
		@Override
		public void onFailedToReceiveRefreshedAd(AdView adView) {
			super.onFailedToReceiveRefreshedAd(adView);
		}
		@Override
		public void onReceiveAd(AdView adView) {
			super.onReceiveAd(adView);
		}
		@Override
		public void onReceiveRefreshedAd(AdView adView) {
			super.onReceiveRefreshedAd(adView);
		}
    }
    public void onFailedToReceiveAd(AdView adView) {}
    public void onFailedToReceiveRefreshedAd(AdView adView) {}
    public void onReceiveAd(AdView adView) {}
    public void onReceiveRefreshedAd(AdView adView) {}
}
