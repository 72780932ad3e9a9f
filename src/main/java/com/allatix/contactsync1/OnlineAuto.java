/*
 * Screen for online automatic synchronisation. It shows its layout with the off radio option
 * selected and logs a Flurry analytics event when the stored statistics choice is "yes". It also
 * offers a menu that opens the user guide or the settings screen, or closes this screen.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;


public class OnlineAuto extends Activity {
	
	public Context contextMainScreen;
	public int iglobEcAppMode = 0;
	public Prefs programPreferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineauto);
        
        contextMainScreen = this.getApplicationContext();
        programPreferences = new Prefs(contextMainScreen);
        iglobEcAppMode = programPreferences.getEcAppMode();
        
        RadioButton radioOff = (RadioButton)findViewById(R.id.RadioOffOnline);
    	// Forced on at every creation; no stored setting is read for it.
    	radioOff.setChecked(true);
    	
    	String sUseInternet;
        sUseInternet = programPreferences.getUseInternet();
    	if (sUseInternet.equals("yes"))
    	{
    		FlurryAgent.onEvent("OnlineAutoScreen");
    	}
    }
    
   	public void DisplayToast( String statusmsg ) {
   		Toast.makeText(this, statusmsg, Toast.LENGTH_LONG).show(); 
   	}
    
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
     	super.onCreateOptionsMenu(menu);
        MenuItem item01 = menu.add("User Guide"); item01.setIcon(R.drawable.help);
        MenuItem item02 = menu.add("Settings"); item02.setIcon(R.drawable.info);
        MenuItem item03 = menu.add("Back"); item03.setIcon(R.drawable.back);
     	return true;
     }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
     	super.onOptionsItemSelected(item);
     	// Dispatch is by the visible title text, so renaming an item in onCreateOptionsMenu must
     	// be matched here; any title other than Settings or Back, which here is only User Guide,
     	// opens the guide.
     	String sVal = (String) item.getTitle();
     	if (sVal.equals("Settings"))
     	{
     		startActivityForResult(new Intent(contextMainScreen, PrefScreen.class), 1);
     	} else if (sVal.equals("Back"))
     	{
	        finish();
     	} else 
     	{
 		startActivityForResult(new Intent(contextMainScreen, UserGuide.class), 1); }
     	return true;
     }
}
