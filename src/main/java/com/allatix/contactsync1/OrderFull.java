/*
 * Runs a step-numbered wizard that upgrades the app: the order path (steps 10 to 80) collects an
 * email, a password, two security answers, a card number, an expiry and a captcha word, and the
 * reinstall path (1010 to 1040) confirms an email and takes a password and two security answers.
 * m_iModeStep decides both what appModeStep draws and which handler processSubmitButton calls. An
 * accepted step adds 10, is saved to Prefs and redrawn. Each handler checks input locally, fills
 * the shared m_httpCall through prepareCommonParms plus its own encrypted fields, calls a server
 * page and acts on a character code in the reply.
 */
package com.allatix.contactsync1;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Random;

public class OrderFull extends Activity {
	
	/**
	 * Values used: 10 to 80 for ordering, 1010 to 1040 for reinstalling, 1210 once reinstalls are
	 * refused; it is saved with setEcAppModeStep whenever a step advances or a terminal state is
	 * reached.
	 */
	public int m_iModeStep = 0; // capture current position of the process
	/**
	 * Loaded from Prefs in onCreate, where only 10 keeps the screen open; processCaptaCommit
	 * stores 20 and the last reinstall step stores 30.
	 */
	public int iglobEcAppMode = 10;
	/**
	 * Counts rejected entries on the current step: the first two show a toast, the third and later
	 * (value above 1) show a Help alert; processSubmitButton resets it after any successful step.
	 */
	public int iSmartHelper = 0;
	/**
	 * Set by processEmail from the server reply (1 or 2) and read once by appModeStep at steps 20
	 * and 1010 to pick the prompt wording, which then sets it back to 0.
	 */
	public int iOneTimeTakeOver = 0;
	public Context contextMainScreen;
	/**
	 * Filled with encrypted values at the start of every submit and sent as the usr and pwd
	 * parameters by prepareCommonParms.
	 */
	public String m_sHttpUser = "";
	public String m_sHttpPassword = "";
	public String TAG = "OrderFull";
	/**
	 * One client serves every request; each handler calls clearParms before adding parameters so
	 * values from an earlier step are not sent again.
	 */
	public HttpUtility m_httpCall = new HttpUtility();
	public Prefs programPreferences = null;
	/******************************************************************/
	//                  onCreate()
	/**************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderfull);
		contextMainScreen = this.getApplicationContext();
		programPreferences = new Prefs(contextMainScreen);
		// The stored mode gates the screen, so a copy already in another mode never reaches the
		// order steps.
		iglobEcAppMode = programPreferences.getEcAppMode();
		if(iglobEcAppMode != 10) finish();
		else{
			// Resuming from the saved step lets an interrupted order continue where it stopped
			// instead of starting over.
			m_iModeStep = programPreferences.getEcAppModeStep(); // initialize for each run
			// Step 1210 is stored after the server refuses further reinstalls; the screen only
			// shows that message and closes.
			if(m_iModeStep == 1210) {
				String sMessage = getString(R.string.ReinstallsExceeded);
				DisplayToast(sMessage);
				finish();
			}
			else{
				// The captcha image belongs only to step 80, so it starts hidden for every other
				// step.
				if(m_iModeStep != 80) {
					ImageView imgCapta = (ImageView) findViewById(R.id.captaImage);
					imgCapta.setVisibility(View.GONE);
				}
				String sMax = Integer.toString(10);
				TextView txtInformation = (TextView)findViewById(R.id.informationText);
				txtInformation.setText("The Lite Version does a maximum of "+sMax+" contacts and shows ads. The Full Version does unlimited contacts and does not show ads.");
				// A fresh install reads 0 here and starts at step 10; the raised value is not
				// saved until a step succeeds.
				if(m_iModeStep < 10) m_iModeStep = 10;
				// Analytics events are sent only when the user setting for internet use is exactly
				// "yes".
				if(programPreferences.getUseInternet().equals("yes")) FlurryAgent.onEvent("OrderFullScreenStart");
				iSmartHelper = 0;

				// The Visa, MasterCard and padlock buttons only show information alerts; Submit,
				// Help and Previous drive the steps.
				final Button buttonvisa = (Button)findViewById(R.id.btn_visa);
				final Button buttonmc = (Button)findViewById(R.id.btn_mc);
				final Button buttonsecurelock = (Button)findViewById(R.id.btn_securelock);
				final Button buttonSubmit = (Button)findViewById(R.id.buttonSubmit);
				final Button buttonHelp = (Button)findViewById(R.id.buttonHelp);
				final Button buttonPrev = (Button)findViewById(R.id.buttonPrevious);
				
				buttonvisa.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
				    	processSecureCreditCardButtons();
		    	  	}
					});
				
				buttonmc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
				    	processSecureCreditCardButtons();
		    	  	}
					});
				
				buttonsecurelock.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
				    	processPadlockButton();
		    	  	}
					});
				
				buttonSubmit.setOnClickListener(new View.OnClickListener(){
			    	  public void onClick(View v) {
			    		  processSubmitButton();
		   	  		}
			    	});
				
				buttonHelp.setOnClickListener(new View.OnClickListener(){
			    	  public void onClick(View v) {
			    		  processHelpButton();
		   	  		}
			    	});
				
				buttonPrev.setOnClickListener(new View.OnClickListener(){
			    	  public void onClick(View v) {
			    		  processPreviousButton();
		   	  		}
			    	});
				
			    // Draws prompt, button text and input box for the step just loaded; every later
			    // redraw also goes through appModeStep.
			    appModeStep();
			}
		}
	} // onCreate
	
	 public void OnResume ()
     {
	 
     }
	 
	 public void OnPause ()
     {
	 
     }
	 
	/******************************************************************/
	//                       onCreateOptionsMenu()
	/******************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	         super.onCreateOptionsMenu( menu );
	         // onOptionsItemSelected matches this item by its title text, so both strings must
	         // stay the same.
	         menu.add("Back").setIcon(R.drawable.back);
	        
	         return true;
	}
	 
		 
	/*************************************************************/
	//               onOptionsItemSelected()
	/***************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
	    String selection = (String) item.getTitle();
	    if(selection.equals("Back")){
	    	finish();
	    }
	    return true;
	}
	
	/**
	 * Sets the prompt, Submit label and input visibility for m_iModeStep; it does not change the
	 * step, except that an unknown value closes the screen.
	 */
	public void appModeStep()
	{
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		TextView txtPrompt = (TextView)findViewById(R.id.promptText);
		String sEmail = programPreferences.getEcEmailAddress();
		// Step 10 prefills the stored email so a returning user can submit it unchanged.
		if(m_iModeStep == 10){
			txtPrompt.setText(R.string.orderPrompt1);
			Button btnSubmit = (Button)findViewById(R.id.buttonSubmit);
			btnSubmit.setText(R.string.btnSubmit);
			edtUserInput.setVisibility(View.VISIBLE);
			edtUserInput.setText(sEmail);
			TextView txtAdvice4 = (TextView)findViewById(R.id.informationText4);
			txtAdvice4.setVisibility(View.GONE);
		}
		else if(m_iModeStep == 20 || m_iModeStep == 1010){
			Button btnSubmit = (Button)findViewById(R.id.buttonSubmit);
			String sTemp = sEmail+" ";
			// Wording 1 follows a reply offering a one-time take-over, wording 2 follows a reply
			// that switched to reinstall; the flag is cleared so a later redraw shows the plain
			// confirmation.
			if(iOneTimeTakeOver == 1){
				iOneTimeTakeOver = 0;
				btnSubmit.setText(R.string.Affirmative);
				sTemp = sTemp + getString(R.string.orderPromptOver);
			}
			else if(iOneTimeTakeOver == 2){
				iOneTimeTakeOver = 0;
				btnSubmit.setText(R.string.btnReinstall);
				sTemp = sTemp + getString(R.string.reinstallEmail);
				sTemp = sTemp + " " + sEmail;
			}
			else{
				btnSubmit.setText(R.string.Affirmative);
				sTemp = sTemp + getString(R.string.orderPrompt2);
			}
			txtPrompt.setText(sTemp);
			edtUserInput.setVisibility(View.GONE);
		}
		else if(m_iModeStep == 30 || m_iModeStep == 1020){
			if(m_iModeStep == 30) txtPrompt.setText(R.string.orderPrompt3);
			else txtPrompt.setText(R.string.reinstallPassword);
			Button btnSubmit = (Button)findViewById(R.id.buttonSubmit);
			btnSubmit.setText(R.string.btnSubmit);
			edtUserInput.setVisibility(View.VISIBLE);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 40){
			txtPrompt.setText(R.string.orderPrompt4);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 50){
			txtPrompt.setText(R.string.orderPrompt5);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 60){
			txtPrompt.setText(R.string.orderPrompt6);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 70){
			txtPrompt.setText(R.string.orderPrompt7);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 80){
			txtPrompt.setText(R.string.orderPrompt8);
			edtUserInput.setText("");
			// Seeding with the clock and calling nextInt(4) yields 0 to 3, so each visit to step
			// 80 may show a different picture.
			Random randObj = new Random();
			randObj.setSeed(System.currentTimeMillis());
	        int iTemp = randObj.nextInt(4); // 0 - 3, picks one of the captcha images
			ImageView imgCapta = (ImageView) findViewById(R.id.captaImage);
			Resources res = getResources();
			Drawable drawable;
			if(iTemp < 1) drawable = res.getDrawable(R.drawable.captcha0);
			else if(iTemp == 1)drawable = res.getDrawable(R.drawable.captcha1);
			else if(iTemp == 2)drawable = res.getDrawable(R.drawable.captcha2);
			else drawable = res.getDrawable(R.drawable.captcha3);
			imgCapta.setImageDrawable(drawable);
			imgCapta.setVisibility(View.VISIBLE);
		}
		else if(m_iModeStep == 1210){
			ImageView imgCapta = (ImageView) findViewById(R.id.captaImage);
			imgCapta.setVisibility(View.GONE);
			edtUserInput.setVisibility(View.GONE);
			Button btnSubmit = (Button)findViewById(R.id.buttonSubmit);
			btnSubmit.setVisibility(View.GONE);
			txtPrompt.setText(R.string.ReinstallsExceeded);
		}
		else if(m_iModeStep == 1030){
			txtPrompt.setText(R.string.reinstallSecQ);
			edtUserInput.setText("");
		}
		else if(m_iModeStep == 1040){
			txtPrompt.setText(R.string.reinstallSecA);
			edtUserInput.setText("");
		}
		else finish(); // Leave system
	}
	
	/**
	 * Calls the handler for the current step; on success it advances and saves the step or closes
	 * at a final step, then always redraws.
	 */
	public void processSubmitButton()
	{
		boolean bStepResult;
		// Credentials are encrypted on every submit because prepareCommonParms reads these fields
		// for each request.
		m_sHttpUser = ContactSyncMain.callJNIEncrypt("YOUR_HTTP_USER");
		m_sHttpPassword = ContactSyncMain.callJNIEncrypt("YOUR_HTTP_PASSWORD");
		// Step 10 also shows the extra advice text that appModeStep hid.
		if(m_iModeStep == 10){
			TextView txtAdvice4 = (TextView)findViewById(R.id.informationText4);
			txtAdvice4.setVisibility(View.VISIBLE);
			if(programPreferences.getUseInternet().equals("yes")) FlurryAgent.onEvent("OrderFullEmailCheck");
			bStepResult = processEmail();
		}
		else if(m_iModeStep == 20){
			bStepResult = registerEmail();
		}
		else if(m_iModeStep == 30 || m_iModeStep == 1020){
			bStepResult = processPassword();
		}
		else if(m_iModeStep == 40 || m_iModeStep == 50 || m_iModeStep == 1030 || m_iModeStep == 1040){
			bStepResult = processSecureQuestionAnswer();
		}
		else if(m_iModeStep == 60){
			bStepResult = processCCNumber();
		}
		else if(m_iModeStep == 70){
			bStepResult = processCCExpiry();
		}
		else if(m_iModeStep == 80){
			bStepResult = processCaptaCommit();
		}
		else if(m_iModeStep == 1010) bStepResult = true;
		else{
			finish();
			return;
		}
		// On failure the step stays as it is and the same screen is redrawn, unless the handler
		// set m_iModeStep itself, as processEmail does for codes 2 and 3.
		if(bStepResult){
			iSmartHelper = 0; // a wrong entry's count starts again at the next step
			// Steps 80, 1040 and 1210 close the screen instead of advancing; a handler that
			// returns true after moving to 80 or 1210 therefore also closes it. Example: success
			// at 30 gives 40, which is saved and then drawn.
			if(m_iModeStep != 80 && m_iModeStep != 1040 && m_iModeStep != 1110 && m_iModeStep != 1210){
		        m_iModeStep+=10;
		        programPreferences.setEcAppModeStep(m_iModeStep);
			    programPreferences.save();
			}
			else finish();
		}
		appModeStep();
	}
	
	/**
	 * Picks the help text for the current step; steps with no entry, such as 1210, show nothing.
	 */
	public void processHelpButton()
	{
		String sMessage;
		if(m_iModeStep == 10){
			sMessage = getString(R.string.orderHelp1);
		}
		else if(m_iModeStep == 20){
			sMessage = getString(R.string.orderHelp2);
		}
		else if(m_iModeStep == 30 || m_iModeStep == 1020){
			sMessage = getString(R.string.orderHelp3);
		}
		else if(m_iModeStep == 40){
			sMessage = getString(R.string.orderHelp4);
		}
		else if(m_iModeStep == 50){
			sMessage = getString(R.string.orderHelp5);
		}
		else if(m_iModeStep == 60){
			sMessage = getString(R.string.orderHelp6a);
			sMessage += " ";
			sMessage += getString(R.string.orderHelp6b);
		}
		else if(m_iModeStep == 70){
			// Step 70 reuses only the first half of the card-number help.
			sMessage = getString(R.string.orderHelp6a);
		}
		else if(m_iModeStep == 80){
			sMessage = getString(R.string.orderHelp8);
		}
		else if(m_iModeStep == 1010){
			sMessage = getString(R.string.reinstallEmailHelp);
		}
		else if(m_iModeStep == 1030){
			sMessage = getString(R.string.reinstallSecQhelp);
		}
		else if(m_iModeStep == 1040){
			sMessage = getString(R.string.reinstallSecAhelp);
		}
		else return; // no help
		Alerts.showAlert("Help", sMessage, OrderFull.this); // not getApplicationContext()
	}
	
	/**
	 * Steps back by 10 and redraws without saving the step, so a restart resumes at the last saved
	 * step.
	 */
	public void processPreviousButton()
	{
		// Leaving step 80 must hide the captcha, since appModeStep only ever shows it.
		if(m_iModeStep == 80){
			ImageView imgCapta = (ImageView) findViewById(R.id.captaImage);
			imgCapta.setVisibility(View.GONE);
		}
		// From the reinstall confirmation the user returns to email entry; the stored email is set
		// to a single space so step 10 no longer prefills it.
		if(m_iModeStep == 1010){
			m_iModeStep = 10;
			programPreferences.setEcEmailAddress(" ");
			programPreferences.save();
			appModeStep();
		}
		else{
			m_iModeStep-=10;
			// Going back from step 10 gives 0, which is raised to 10, saved, and the screen
			// closes.
			if(m_iModeStep < 10){
				m_iModeStep = 10;
				programPreferences.setEcAppModeStep(m_iModeStep);
				programPreferences.save();
				finish(); 
			}
			else appModeStep();
		}
	}
	
	/**
	 * Uses the activity as context and the long duration so error texts from the server stay
	 * readable.
	 */
	public void DisplayToast(String s){
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Adds the parameters every request shares, encrypting each value except usr and pwd, which
	 * already are; callers must call clearParms first. The step value sent is the one being
	 * submitted.
	 */
	public void prepareCommonParms()
	{
        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcSerialNum());
        m_httpCall.addParm("gw", sEnc);
		m_httpCall.addParm("usr", m_sHttpUser);
		m_httpCall.addParm("pwd", m_sHttpPassword);
		sEnc = ContactSyncMain.callJNIEncrypt(Integer.toString(m_iModeStep));
		m_httpCall.addParm("st", sEnc);
		sEnc = ContactSyncMain.callJNIEncrypt(Integer.toString(programPreferences.getEciasectid()));
		m_httpCall.addParm("mc", sEnc); 
		sEnc = ContactSyncMain.callJNIEncrypt(Integer.toString(programPreferences.getEcInstallID()));
		m_httpCall.addParm("nr", sEnc);
		sEnc = ContactSyncMain.callJNIEncrypt(Integer.toString(iglobEcAppMode));
		m_httpCall.addParm("pa", sEnc);
		// Sent as a fixed value, unlike the others, which come from Prefs or state.
		sEnc = ContactSyncMain.callJNIEncrypt(Integer.toString(9010));
		m_httpCall.addParm("bq", sEnc);
	}
	
	/**
	 * Checks the typed email, stores it lowercased and asks the server whether it is new, in use
	 * or tied to an earlier purchase; the reply code decides the return value and may change the
	 * step.
	 */
	public boolean processEmail()
	{
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		boolean bResult = false;
		int iTemp = sTemp.length();
		if(iTemp < 1) bReturn = false;
		else{
			if(iTemp > 4 && iTemp < 500){
				iTemp = sTemp.indexOf('@'); // need email format
				if(iTemp > 0) bResult = true;
			}
			if(bResult) bResult = m_httpCall.checkBytes(sTemp, iTemp, true);
			if(!bResult){
				sTemp = getString(R.string.orderError1);
				if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this);
				else DisplayToast(sTemp);
				iSmartHelper++;
				bReturn = false;
			}
			else{
				// The address is saved before the request, so registerEmail and all later steps
				// send this lowercased form.
				sTemp = sTemp.toLowerCase();
				programPreferences.setEcEmailAddress(sTemp);
				programPreferences.save();
				sUserInput = sTemp;
				m_httpCall.clearParms();
				prepareCommonParms();
	            String sEnc = ContactSyncMain.callJNIEncrypt(sUserInput);
	            m_httpCall.addParm("dh", sEnc);
	    		m_httpCall.setServer(programPreferences.getWebService());
	            // GetContent is called at most three times, iTry running from 1 to 3; an exception
	            // leaves bResult false.
	            int iTry = 1;
	        	bResult = false;
	        	try  { 
	        		while(iTry < 4 && sResults == ""){
	        			sResults = m_httpCall.GetContent("aseca.php"); 
	        			iTry++;
	        		}
	        		bResult = true; 
	        	} 
	        	catch(Exception ex){
	        		DisplayToast(ex.toString()+getString(R.string.InternetError));
	        	}
	        	// Each code is looked for in the first two characters and the tests run in order,
	        	// so a later match overrides an earlier bReturn.
	        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
	        		char cByte = sResults.charAt(0);
	        		char cByte1 = sResults.charAt(1);
					// An 'h' reply carries a new server address; the whole reply is stored as the
					// web service and false keeps the user on step 10 to submit again.
					if(cByte == 'h' || cByte1 == 'h'){ 
						programPreferences.setWebService(sResults); // got new web site
						programPreferences.save();
						DisplayToast("An automatic security update was completed successfully. Please press Submit again.");
						bReturn = false;
					}
	        		if(cByte == '1' || cByte1 == '1') {
	        			iOneTimeTakeOver = 0;
	        			bReturn = true; // new email address
	        		}
	        		// Code 5 passes like code 1 but makes step 20 show the take-over wording.
	        		if(cByte == '5' || cByte1 == '5'){ // one-time Full App Edition take-over
	        			iOneTimeTakeOver = 1;
	        			bReturn = true;
	        		}
	        		// Code 2 jumps to step 80; because processSubmitButton closes the screen at
	        		// step 80, the captcha is shown the next time the screen opens from the saved
	        		// step.
	        		if(cByte == '2' || cByte1 == '2') {
	        			DisplayToast("Your credit card transaction is still in progress.");
	        			m_iModeStep = 80; // re-enter captcha
	        			bReturn = true;
	        		}
	        		// Code 3 moves to the reinstall confirmation and returns false, so
	        		// processSubmitButton does not add 10 and simply draws step 1010.
	        		if(cByte == '3' || cByte1 == '3') {
	        			iOneTimeTakeOver = 2;
	        			m_iModeStep = 1010; // re-enter email
	        			bReturn = false; // new escape event
	        		}
	        		if(cByte == '4' || cByte1 == '4') {
	        			DisplayToast("Email Address is not available. Use another.");
	        			bReturn = false;
	        		}
	        		if(cByte == 'E' || cByte1 == 'E') { 
	        			DisplayToast(sResults);
	        			bReturn = false;
	        		}
	        	}
			}
		}
		return bReturn;
	}
	
	/**
	 * Registers the stored email together with the app version code, which falls back to 1 if the
	 * package lookup fails, and stores the two ids the reply returns.
	 */
	public boolean registerEmail()
	{
		boolean bReturn = false;
		int iVersionCode=1;
		try 
		{
			PackageInfo pi = getPackageManager().getPackageInfo("com.allatix.contactsync1", 0);
			iVersionCode = pi.versionCode;
		}
		catch(Exception nnf){}
		String sResults = "";
		String sVersionCode = Integer.toString(iVersionCode);
		m_httpCall.clearParms();
		prepareCommonParms();
        String sEnc = ContactSyncMain.callJNIEncrypt(sVersionCode);
        m_httpCall.addParm("yz", sEnc);
        sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
        m_httpCall.addParm("dh", sEnc);
		m_httpCall.setServer(programPreferences.getWebService());
		boolean bResult = false;
    	try  { 
    		sResults = m_httpCall.GetContent("asecb.php");
    		bResult = true; 
    	} 
    	catch(Exception ex){
    		DisplayToast(ex.toString()+getString(R.string.InternetError));
    	}
    	if(bResult && sResults.length() > 0){ // successfully retrieved web content
    		char cByte = sResults.charAt(0);
    		char cByte1 = sResults.charAt(1);
    		if(cByte == 'E' || cByte1 == 'E') DisplayToast(sResults); // could be serious error
    		// Reply format: '~', a decimal length, 'z', then a payload of length minus one
    		// characters. Example: "~5zABCD" gives positions 0 and 2, length 5 and payload
    		// substring(3, 7) = "ABCD".
    		int iPos = sResults.indexOf('~');
    		if(iPos > -1){
    			int iPos2 = sResults.indexOf('z');
    			String sTemp = sResults.substring(iPos+1,iPos2);
    			int iLength = Integer.parseInt(sTemp);
    			sTemp = sResults.substring(iPos2+1,iPos2+iLength);
        		String sUnenc = ContactSyncMain.callJNIDecrypt(sTemp);
        		// The decrypted payload is two integers joined by '!': "7!42" stores 7 with
        		// setEciasectid and 42 with setEcInstallID. Without a '!' nothing is stored, yet
        		// any reply with '~' still returns true.
        		int iNPos = sUnenc.indexOf('!');
        		if(iNPos > 0){
        			sTemp = sUnenc.substring(0,iNPos);
        			int iVal = Integer.parseInt(sTemp);
        			programPreferences.setEciasectid(iVal);
        			sTemp = sUnenc.substring(iNPos+1);
        			iVal = Integer.parseInt(sTemp);
        			programPreferences.setEcInstallID(iVal);
        			programPreferences.save();
        		}
        		bReturn = true;
    		}
    		else bReturn = false;
    	}
		return bReturn;
	}
	
	/**
	 * Checks the password at steps 30 and 1020 and sends it to the server, which answers with a
	 * code matching the step.
	 */
	public boolean processPassword()
	{	
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		int iTemp = sTemp.length();
		boolean bResult;
		// Accepts 4 to 30 characters that also pass checkBytes; "abc" gets the minimum-length
		// message, 31 characters the general error.
		if(iTemp < 4){
			sTemp = getString(R.string.orderPasswordMin);
			bResult = false;
		}
		else{
			bResult = m_httpCall.checkBytes(sTemp, 0, false);
			if(bResult && iTemp <= 30) bResult = true;
			else{
				sTemp = getString(R.string.orderError2);
				bResult = false;
			}
		}
		if(!bResult){
			if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this);
			else DisplayToast(sTemp);
			iSmartHelper++;
			bReturn = false;
		}
		else{
			m_httpCall.clearParms();
			prepareCommonParms();
	        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
	        m_httpCall.addParm("dh", sEnc);
			sEnc = ContactSyncMain.callJNIEncrypt(sTemp); // use encrypted password
			m_httpCall.addParm("oi", sEnc);
			m_httpCall.setServer(programPreferences.getWebService());
			bResult = false;
        	try  { 
        		sResults = m_httpCall.GetContent("asecc.php"); 
        		bResult = true; 
        	} 
        	catch(Exception ex){
        		DisplayToast(ex.toString()+getString(R.string.InternetError));
        	}
        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
        		char cByte = sResults.charAt(0);
        		char cByte1 = sResults.charAt(1);
        		if(cByte == 'E' || cByte1 == 'E'){
        			DisplayToast(sResults); // something could be hosed
        			bReturn = false;
        		}
        		// The code is the character right after '~': '-' accepts a new password at step
        		// 30, '`' accepts the existing password at step 1020; any other code returns
        		// false.
        		int iPos = sResults.indexOf('~');
        		cByte = sResults.charAt(iPos+1);
        		if(cByte == '-' && m_iModeStep == 30) bReturn = true; // new password ok new process
        		if(cByte == '`' && m_iModeStep == 1020) bReturn = true; // reinstall password ok new process
        	} 
		}
		return bReturn;
	}
	
	/**
	 * Sends a security question or answer of up to 20 characters; the reply code approves it,
	 * finishes a reinstall or ends reinstalling for good.
	 */
	public boolean processSecureQuestionAnswer() // Reinstall - secure question, Order Full Edition
	{
		boolean bResult;
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		int iTemp = sTemp.length();
		if(iTemp > 20){
			sTemp = getString(R.string.orderSecureQuestionError);
			if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this); // not getApplicationContext()
			else DisplayToast(sTemp);
			iSmartHelper++;
			bReturn = false;
		}
		else{
			// An empty entry is allowed and sent as "none".
			if(iTemp < 1) sTemp = "none"; // blank is valid
			m_httpCall.clearParms();
			prepareCommonParms();
	        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
	        m_httpCall.addParm("dh", sEnc);
			sEnc = ContactSyncMain.callJNIEncrypt(sTemp); // use encrypted security question this time
			m_httpCall.addParm("oi", sEnc);
			m_httpCall.setServer(programPreferences.getWebService());
			bResult = false;
        	try  { 
        		sResults = m_httpCall.GetContent("asecd.php"); 
        		bResult = true; 
        	} 
        	catch(Exception ex){
        		DisplayToast(ex.toString()+getString(R.string.InternetError));
        	}
        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
        		char cByte = sResults.charAt(0);
        		char cByte1 = sResults.charAt(1);
        		if(cByte == 'E' || cByte1 == 'E'){
        			DisplayToast(sResults); // something could be hosed
        			bReturn = false;
        		}
        		int iPos = sResults.indexOf('~');
        		cByte = sResults.charAt(iPos+1);
        		// '0' accepts at steps 40 and 50; 'k' accepts at 1030 and 1040.
        		if(cByte == '0' && (m_iModeStep == 40 || m_iModeStep == 50)) bReturn = true; // normal processing
        		if(cByte == 'k' && (m_iModeStep == 1030 || m_iModeStep == 1040)){ // OK Reinstall is authorized and successful
        			// On the last reinstall step the app switches to mode 30, takes the seven
        			// characters after the code as serial number and saves a new random install
        			// id.
        			if(m_iModeStep == 1040){ // do final steps
        				iglobEcAppMode = 30; // Full Mode
        				programPreferences.setEcAppMode(iglobEcAppMode);
        				sTemp = sResults.substring(iPos+2, iPos+9); // get serial number
        				programPreferences.setEcSerialNum(sTemp);
        				Random randObj = new Random();
        		        randObj.setSeed(System.currentTimeMillis());
        		        iTemp = randObj.nextInt(); // any int value
        		        programPreferences.setEcInstallID(iTemp); // m_iInstallID
        		        programPreferences.save();
        			}
        			bReturn = true;
        		}
        		// 'x' is accepted at any step of this handler: it saves step 1210 and returns true
        		// so processSubmitButton closes the screen.
        		if(cByte == 'x'){
        			m_iModeStep = 1210; // escape from anywhere in Reinstall
        			programPreferences.setEcAppModeStep(m_iModeStep);
        			programPreferences.save();
        			sTemp = getString(R.string.ReinstallsExceeded);
        			DisplayToast(sTemp);
        			bReturn = true; // leave system
        		}
        	} 
		}
		return bReturn;
	}
	
	/**
	 * Accepts exactly 16 digits, sends them encrypted and passes when the decrypted reply has 'g'
	 * at index 2.
	 */
	public boolean processCCNumber()
	{
		boolean bResult;
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		int iTemp = sTemp.length();
		if(iTemp != 16){ 
			bResult = false;
		}
		else bResult = checkAllDigits(sTemp);
		if(!bResult){
			sTemp = getString(R.string.orderCCNumberError);
			if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this); // not getApplicationContext()
			else DisplayToast(sTemp);
			iSmartHelper++;
			bReturn = false;
		}
		else{
			m_httpCall.clearParms();
			prepareCommonParms();
	        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
	        m_httpCall.addParm("dh", sEnc);
			sEnc = ContactSyncMain.callJNIEncrypt(sTemp); // use encrypted credit card number this time
			// The encrypted text keeps all characters except index 5, which is replaced with 'l'
			// before sending; this needs an encrypted value at least 6 characters long.
			sTemp = sEnc.substring(0,5)+"l"+sEnc.substring(6);
			m_httpCall.addParm("oi", sTemp);
			m_httpCall.setServer(programPreferences.getWebService());
			bResult = false;
        	try  { 
        		sResults = m_httpCall.GetContent("asecf.php"); 
        		bResult = true; 
        	} 
        	catch(Exception ex){
        		DisplayToast(ex.toString()+getString(R.string.InternetError));
        	}
        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
        		char cByte = sResults.charAt(0);
        		char cByte1 = sResults.charAt(1);
        		if(cByte == 'E' || cByte1 == 'E'){
        			DisplayToast(sResults); // something could be hosed
        			bReturn = false;
        		}
        		// The reply is unpacked the same way as in registerEmail: '~', length, 'z',
        		// payload.
        		int iPos = sResults.indexOf('~');
        		if(iPos > -1){
        			int iPos2 = sResults.indexOf('z');
        			String sTemp2 = sResults.substring(iPos+1,iPos2);
        			int iLength = Integer.parseInt(sTemp2);
        			sTemp2 = sResults.substring(iPos2+1,iPos2+iLength);
            		String sUnenc = ContactSyncMain.callJNIDecrypt(sTemp2);
            		cByte = sUnenc.charAt(2); // g: valid
            		if(cByte == 'g') bReturn = true;
            		else bReturn = false;
        		}
        		else bReturn = false;
        	} 
		}
		return bReturn;
	}
	
	/**
	 * Accepts a four-digit expiry in month-then-year form and passes when the decrypted reply has
	 * 'r' at index 2.
	 */
	public boolean processCCExpiry()
	{
		boolean bResult;
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		int iTemp = sTemp.length();
		if(iTemp != 4){ 
			bResult = false;
		}
		else bResult = checkAllDigits(sTemp);
		// A first digit of 0 or 1 passes at once; other first digits reach the 1 to 12 test.
		// Example: "0525" passes, "2525" gives 25 and fails.
		if(bResult){ // first digit, 0 or 1
			char cByte = sTemp.charAt(0);
			if(cByte == '0' || cByte == '1') bResult = true; 
			else{
				cByte = sTemp.charAt(1);
				if(cByte >= '0' && cByte <= '9'){ // first 2 digits, 01 - 12
					iTemp = Integer.parseInt(sTemp.substring(0, 2));
					if(iTemp > 0 && iTemp < 13) bResult = true;
					else bResult = false;
				}	
				else bResult = false;
			}	
		}
		// The year digits must give 10 to 99, so "0505" fails because "05" parses to 5.
		if(bResult){ // last 2 digits, 10 - 99
			iTemp = Integer.parseInt(sTemp.substring(2));
			if(iTemp > 9 && iTemp < 100) bResult = true;
			else bResult = false;
		}
		if(!bResult){
			sTemp = getString(R.string.orderCCExpiryError);
			if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this); // not getApplicationContext()
			else DisplayToast(sTemp);
			iSmartHelper++;
			bReturn = false;
		}
		else{
			m_httpCall.clearParms();
			prepareCommonParms();
	        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
	        m_httpCall.addParm("dh", sEnc);
			sEnc = ContactSyncMain.callJNIEncrypt(sTemp); // use encrypted credit card expiry this time
			// Index 5 of the encrypted text is replaced with 'l', as for the card number.
			sTemp = sEnc.substring(0,5)+"l"+sEnc.substring(6);
			m_httpCall.addParm("oi", sTemp);
			m_httpCall.setServer(programPreferences.getWebService());
			bResult = false;
        	try  { 
        		sResults = m_httpCall.GetContent("asecf.php"); 
        		bResult = true; 
        	} 
        	catch(Exception ex){
        		DisplayToast(ex.toString()+getString(R.string.InternetError));
        	}
        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
        		char cByte = sResults.charAt(0);
        		char cByte1 = sResults.charAt(1);
        		if(cByte == 'E' || cByte1 == 'E'){
        			DisplayToast(sResults); // something could be hosed
        			bReturn = false;
        		}
        		int iPos = sResults.indexOf('~');
        		if(iPos > -1){
        			int iPos2 = sResults.indexOf('z');
        			String sTemp2 = sResults.substring(iPos+1,iPos2);
        			int iLength = Integer.parseInt(sTemp2);
        			sTemp2 = sResults.substring(iPos2+1,iPos2+iLength);
            		String sUnenc = ContactSyncMain.callJNIDecrypt(sTemp2);
            		cByte = sUnenc.charAt(2); // r: valid
            		if(cByte == 'r') bReturn = true;
            		else bReturn = false;
        		}
        		else bReturn = false;
        	} 
		}
		return bReturn;
	}
	
	/**
	 * Checks the captcha word and sends the order amount string from resources; on success it sets
	 * the app to mode 20 and saves step 80.
	 */
	public boolean processCaptaCommit()
	{
		boolean bResult = false;
		boolean bReturn = false;
		String sResults = "";
		EditText edtUserInput = (EditText)findViewById(R.id.editUserInput);
		String sUserInput = edtUserInput.getText().toString();
		String sTemp = sUserInput.trim();
		// Lowercasing before comparing lets input such as "PRETTY" match.
		sTemp = sTemp.toLowerCase();
		int iTemp = sTemp.length();
		if(iTemp == 6){ 
			bResult = true;
		}
		if(bResult){
			char cByte = sTemp.charAt(0);
			char cByte1 = sTemp.charAt(1);
			char cByte2 = sTemp.charAt(2);
			char cByte3 = sTemp.charAt(3);
			char cByte4 = sTemp.charAt(4);
			char cByte5 = sTemp.charAt(5);
			// Any one of these four six-letter words is accepted.
			if((cByte == 's' && cByte1 == 'a' && cByte2 == 't' && cByte3 == 'u' && cByte4 == 'r' && cByte5 == 'n') ||
				(cByte == 'b' && cByte1 == 'a' && cByte2 == 'l' && cByte3 == 'l' && cByte4 == 'o' && cByte5 == 't') ||
				(cByte == 'f' && cByte1 == 'l' && cByte2 == 'o' && cByte3 == 'w' && cByte4 == 'e' && cByte5 == 'r') ||
				(cByte == 'p' && cByte1 == 'r' && cByte2 == 'e' && cByte3 == 't' && cByte4 == 't' && cByte5 == 'y')) bResult = true; // match good
			else bResult = false;
		}
		if(!bResult){
			sTemp = getString(R.string.orderCaptaError);
			if(iSmartHelper > 1) Alerts.showAlert("Help", sTemp, this); // not getApplicationContext()
			else DisplayToast(sTemp);
			iSmartHelper++;
			bReturn = false;
		}
		else{
			m_httpCall.clearParms();
			prepareCommonParms();
	        String sEnc = ContactSyncMain.callJNIEncrypt(programPreferences.getEcEmailAddress());
	        m_httpCall.addParm("dh", sEnc);
			sEnc = ContactSyncMain.callJNIEncrypt(getString(R.string.order_FULLAPP_PENNIES)); // use encrypted transaction amount
			m_httpCall.addParm("oi", sEnc);
			m_httpCall.setServer(programPreferences.getWebService());
			bResult = false;
        	try  { 
        		sResults = m_httpCall.GetContent("asech.php"); 
        		bResult = true; 
        	} 
        	catch(Exception ex){
        		DisplayToast(ex.toString()+getString(R.string.InternetError));
        	}
        	if(bResult && sResults.length() > 0){ // successfully retrieved web content
        		char cByte = sResults.charAt(0);
        		char cByte1 = sResults.charAt(1);
        		if(cByte == 'E' || cByte1 == 'E'){
        			DisplayToast(sResults); // something could be hosed
        			bReturn = false;
        		}
        		int iPos = sResults.indexOf('~');
        		if(iPos > -1){
        			int iPos2 = sResults.indexOf('z');
        			String sTemp2 = sResults.substring(iPos+1,iPos2);
        			int iLength = Integer.parseInt(sTemp2);
        			sTemp2 = sResults.substring(iPos2+1,iPos2+iLength);
            		String sUnenc = ContactSyncMain.callJNIDecrypt(sTemp2);
            		// Success needs 'o' at index 9 of the decrypted payload; other values return
            		// false with mode and step unchanged.
            		cByte = sUnenc.charAt(9); // 'o' at this position means success
            		if(cByte == 'o'){
            			iglobEcAppMode = 20;
            			programPreferences.setEcAppMode(iglobEcAppMode);
            			// Saving step 80 with mode 20 makes onCreate close the screen on any later
            			// launch, because the mode is no longer 10.
            			m_iModeStep = 80;
            			programPreferences.setEcAppModeStep(m_iModeStep);
    			        programPreferences.save();
    			        bReturn = true;
            		}
        		}
        	} 
		}
		return bReturn;
	}
	
    /**
     * Both card logo buttons show the same information alert.
     */
    private void processSecureCreditCardButtons() {
		String sMessage = getString(R.string.securehelp);
		Alerts.showAlert("Info", sMessage, this);
	}
    
    /**
     * The padlock button shows its own information alert.
     */
    private void processPadlockButton() {
		String sMessage = getString(R.string.securelockhelp);
		Alerts.showAlert("Info", sMessage, this);
	}
	
	public boolean checkAllDigits(String sInput) // true if every character is 0-9
	{
		boolean bReturn = true;
		int iLength = sInput.length();
		int iPos;
		char cByte; 
		// '/' and ':' are the characters on either side of '0' to '9' in ASCII, so anything at or
		// beyond them stops the loop with false; an empty string returns true.
		for(iPos = 0; iPos < iLength; iPos++){
			cByte = sInput.charAt(iPos);
			if(cByte <= '/' || cByte >= ':'){
				bReturn = false;
				break;
			}
		}
		return bReturn;
	}
	
 }
