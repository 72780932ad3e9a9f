/*
 * Shows the licence agreement and a usage-statistics opt-in, and records the user's choices
 * through a Prefs object built from the application context. The statistics checkbox starts from
 * the stored "yes"/"no" value and writes each toggle straight back with save(). Each of the two
 * buttons stores "yes" or "no" as the licence answer, saves it and closes the screen. What the
 * rest of the program does with that answer is decided outside this class.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;


public class License extends Activity {
	
	/**
	 * Set in onCreate and used by all the click listeners below, so it must exist before any of
	 * them can fire.
	 */
	public Prefs programPreferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               setContentView(R.layout.license);

        programPreferences = new Prefs(this.getApplicationContext());

         	((TextView) findViewById(R.id.textSafeProgram)).setText
        		("Welcome to the Quillbrook Labs Contact Synchronizer application for Android Versions 1.x. "
                + "This is a safe application. It runs in its own user space, only has access to your " +
                "contacts, and has no ability to place phone calls, send text messages, nor use the " +
                "internet in any way except for how you decide to allow it.");  
         	
    		 ((TextView) findViewById(R.id.textUseInternet)).setText
        		("Do you want to allow this application to send usage statistics over the internet? " +
                "By allowing this, it sends very little data, and it allows Quillbrook Labs to " +
                "make improvements to the next version."); 

    	CheckBox checkInternet = ((CheckBox)findViewById(R.id.CheckBoxInternetStats));   
        // Only the exact string "yes" checks the box; any other stored value, such as "no", leaves
        // it unchecked.
        String sVal = programPreferences.getUseInternet();
        if (sVal.equals("yes"))
        {	checkInternet.setChecked(true);
        } else 
        {	checkInternet.setChecked(false); }
        // The listener reads the box after the click has toggled it, so a click that checks the
        // box stores "yes" at once, with no separate confirm step.
        checkInternet.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) {                
        	if (((CheckBox) v).isChecked()) {  
        		programPreferences.setUseInternet("yes"); 
      		} else {
       			programPreferences.setUseInternet("no"); 
       		}
       		// Saved on every toggle, so leaving the screen without pressing either button still
       		// keeps the statistics choice.
       		programPreferences.save();
        	}   
        });
    	
       ((TextView) findViewById(R.id.textAgreement)).setText
       ("End User License Agreement: By pressing the 'I agree.' " +
       "button below, you agree to the following terms. This program is intended as a " +
       "helpful tool only, and is not a substitute for the exercise of your independent " +
       "design and judgment. This End User License Agreement expressly exonerates and excludes " +
       "Quillbrook Labs from any liability for any damages arising out of any use " +
       "of the program. You expressly acknowledge and agree that use of the software " +
       "is at your sole risk. The computer program, artwork, music, database and all " +
       "other components included in this product are the copyrighted property of " +
       "Quillbrook Labs. The software is licensed to you, not sold. " +
       "Quillbrook Labs owns all copyright, trade secret, patent and other " +
       "proprietary rights of this software. Quillbrook Labs grants to you a " +
       "non-exclusive license to use the software for the purposes described in the " +
       "documentation. This software is the intellectual property of and is owned by Quillbrook " +
       "Labs. You may not reverse engineer, decompile or disassemble all or any part " +
       "of this software. Quillbrook Labs reserves the right to make changes to the " +
       "products and/or the specifications of such products without notice to licensee. "+
       "From time to time, Quillbrook Labs may provide updates to the software and/or to the " +
       "proprietary database to the licensee, and licensee agrees that any such updates " +
       "shall automatically be covered by the terms and conditions of this license."); 
    	
   	((TextView) findViewById(R.id.TextQuestion)).setText
		("You must agree to the End User License Agreement shown above, in order to use this program. Do you agree?");      	
    
	// Button labels are set in code, replacing whatever text the layout gives them.
	Button yesbutton = (Button)findViewById(R.id.YesButton);
	yesbutton.setText("I agree.");
	yesbutton.setOnClickListener(new View.OnClickListener(){ 
		public void onClick(View v) {
		// setLicenseAccepted, save and finish run in order inside one try; if either of the first
		// two throws, the exception is dropped, finish is skipped and the screen stays open.
		try
		{
			programPreferences.setLicenseAccepted("yes");
			programPreferences.save();
			finish();
		} catch (Exception e) { }
		}});  	

	Button nobutton = (Button)findViewById(R.id.NoButton);
	nobutton.setText("I do not agree.");
	nobutton.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View v) {
			try
			{
				// Declining is recorded the same way as accepting, with "no" in place of "yes",
				// and also just closes this screen.
				programPreferences.setLicenseAccepted("no");
				programPreferences.save();
				finish();
			} catch (Exception e) { }
			}});     	
    }
}
