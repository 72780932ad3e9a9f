/*
 * Builds the settings screen from the stored application mode, where 10 is shown as lite, 20 as
 * "Lite Version + Purchasing Full" and any other value as full. The mode, read in onCreate,
 * decides whether the Get Full button, order details, receipt button and ad are visible. The
 * statistics checkbox works in every mode and writes each change straight to the preferences.
 * onResume re-reads the mode and hides the Get Full button whenever the mode is above 10; that
 * button is the only view it updates.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;


public class PrefScreen extends Activity {

	public int iglobEcAppMode = 0;
	public Prefs programPreferences = null;
	private String TAG = "PrefScreen";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefscreen);
        
        programPreferences = new Prefs(this.getApplicationContext());
        iglobEcAppMode = programPreferences.getEcAppMode();

        TextView txtVersion = (TextView) findViewById(R.id.textVersion);
    	
    	try {
    		// The version label comes from the installed package's versionName; if the lookup
    		// throws, the trace is printed and the label keeps its layout text.
    		PackageInfo pi = getPackageManager().getPackageInfo("com.allatix.contactsync1", 0);
    		txtVersion.setText(pi.versionName);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
        Button btnGetFull = (Button)findViewById(R.id.buttonGetFull);
        // Only in mode 10 does the button open OrderFull; any exception from starting it is
        // ignored.
        if (iglobEcAppMode == 10)
        {	btnGetFull.setText("Get the Full Version");
        	btnGetFull.setOnClickListener(new View.OnClickListener() { 
        		public void onClick(View v) { 
        			try { startActivityForResult(new Intent(v.getContext(), OrderFull.class), 1); }
        			catch (Exception e) {}
        			}   
        	});
        } else
        {	btnGetFull.setVisibility(View.GONE); }
        
        TextView infotext = (TextView) findViewById(R.id.detail1Text);
        TextView txtChecking = (TextView) findViewById(R.id.textIfPaymentChecking);
        Button btnGetReceipt = (Button)findViewById(R.id.buttonGetReceipt);
        if (iglobEcAppMode == 10)
        {	infotext.setText("Lite Version\n"); 
        } else if (iglobEcAppMode == 20)
        {	infotext.setText("Lite Version + Purchasing Full\n"); 
        } else 
        {	infotext.setText("Full Version\n"); }
        
		// Example: serial "1234567", install ID 42 and a stored email give "Serial Number 1234567,
		// Installation ID 42, Email " followed by the address; a serial of "0" drops the first
		// part.
		if (iglobEcAppMode == 30) {
			String sInstall = Integer.toString(programPreferences.getEcInstallID());
			String sSerial = programPreferences.getEcSerialNum();
			String sTemp="";
			if(!sSerial.equals("0")) 
				sTemp = "Serial Number " + sSerial + ", ";

			sTemp += "Installation ID " + sInstall;
			sSerial = programPreferences.getEcEmailAddress();
			sTemp += ", Email " + sSerial;
			txtChecking.setText(sTemp);
		}
		else {
			txtChecking.setVisibility(View.GONE);
		}
		// The receipt request sends action "rc" with the stored email to the stored web service;
		// the status code from checkEC is discarded and errors are swallowed, so the button gives
		// no feedback.
		if(iglobEcAppMode == 30) 
		{	btnGetReceipt.setOnClickListener(new View.OnClickListener() { 
	            public void onClick(View v) { 
	            	try { 
	            		OrderCheck ordCheck = new OrderCheck();
	        			String sEmailAddress = programPreferences.getEcEmailAddress();
	        			String sServer = programPreferences.getWebService();
	            		ordCheck.checkEC(sEmailAddress, "rc", sServer);
	            	
				} catch (Exception e) {}
			} });
		} else
		{	btnGetReceipt.setVisibility(View.GONE); 
		}
		
		TextView infotext2 = (TextView) findViewById(R.id.detail2Text);
    	infotext2.setText
    	("Do you want to allow this application to send usage statistics over the internet? " +
    	"By allowing this, it sends very little data, and it gives Quillbrook Labs " +
    	"some usage information so that the company can make improvements to the next version."); 


    	CheckBox checkInternet = ((CheckBox)findViewById(R.id.CheckBoxPrefAllowInternet));   
        String sVal = programPreferences.getUseInternet();
        if (sVal.equals("yes"))
        {	checkInternet.setChecked(true); 
   		 // The Flurry event is logged only when the screen opens with statistics already allowed,
   		 // not when the box is ticked later.
   		 FlurryAgent.onEvent("Settings");
        } else 
        {	checkInternet.setChecked(false); }
        // As on the licence screen, the checked state after the click is saved as "yes" or "no"
        // immediately.
        checkInternet.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) {                
        	if (((CheckBox) v).isChecked()) {  
        		programPreferences.setUseInternet("yes"); 
      		} else {
       			programPreferences.setUseInternet("no"); 
       		}
       		programPreferences.save();
        	}   
        });

		AdView ad = (AdView)findViewById(R.id.ad);
		// Ads appear only in mode 10; other modes hide the view and attach no listener.
		if(iglobEcAppMode == 10) ad.setAdListener(new SettingsAdListener());
		else {
			ad.setVisibility(View.GONE); }        
        
		TextView tvFuture = (TextView) findViewById(R.id.detailFutureText);
		String sTemp;
		// Modes 10 and 20 both count as not yet full here, so both get the "When you get the Full
		// version" wording.
		if (iglobEcAppMode<30)
		{	sTemp = "When you get the Full version, all"; } 
		else 
		{	sTemp = "All"; }
		sTemp += " upgrades are free.\nUpgrades coming soon:";
		sTemp += "\nVersion 2.0 will have the ability to use the Online Automatic Synchronization.";
		sTemp += "\nVersion 3.0 will use the Groups on your Android device if you have separated ";
		sTemp += "your contacts into different Groups.";
		sTemp += "\nInternal build number: ";
		sTemp += DefinedConstant.sglobInternalBuildNumber;
		tvFuture.setText(sTemp);

      
        Button bBack = (Button)findViewById(R.id.backButton);
        bBack.setText("Back");
        bBack.setOnClickListener(new View.OnClickListener(){ 
        		public void onClick(View v) {
        			finish();
        		}});
    }
	
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
     	super.onCreateOptionsMenu(menu);
        MenuItem item01 = menu.add("Back"); item01.setIcon(R.drawable.back);
     	return true;
     }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
     	// The title is read before the base call, and Back is the only item added, so any
     	// selection closes the screen.
     	String sVal = (String) item.getTitle();
     	super.onOptionsItemSelected(item);
     	if (sVal.equals("Back"))
     	{
	        finish();
     	}
     	return true;
     }
     @Override
     protected void onResume() {
          super.onResume();
          iglobEcAppMode = programPreferences.getEcAppMode();
          if (iglobEcAppMode>10){
        	  Button btnGetFull =  (Button)findViewById(R.id.buttonGetFull);
        	  btnGetFull.setVisibility(View.GONE);
          }
     }

			public void onFailedToReceiveAd(AdView adView) {
			}
			public void onFailedToReceiveRefreshedAd(AdView adView) {


			}
			public void onReceiveAd(AdView adView) { 

			}
			public void onReceiveRefreshedAd(AdView adView) 
			{

			}

			/**
			 * Listener attached to the mode-10 ad; each override only defers to the base
			 * SimpleAdListener.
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

}
