/*
 * Shows a user guide screen. onCreate reads the app mode and the internet-use setting from Prefs,
 * then fills nine text views with fixed guide text built piece by piece in one reused string
 * field. The mode decides whether the upgrade button and the AdMob ad are shown: only mode 10
 * shows them, and any other value hides both. When the internet setting is "yes", Flurry events
 * mark opening the guide and leaving it by the bottom Back button. The options menu offers
 * Settings and Back, and onResume rereads the mode so that the upgrade button is hidden once the
 * mode is above 10.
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
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;

/**
 * Holds the mode, the preferences object and the application context as fields, because the click
 * listeners, the menu handler and onResume all use them after onCreate returns.
 */
public class UserGuide extends Activity
{
    /**
     * Stays 0 until onCreate reads the stored mode. Only the exact value 10 counts as lite in
     * onCreate, so any other value, including 0 or a value below 10, is treated like the full
     * version there.
     */
    public int iglobEcAppMode=0;  // 10=lite mode, above 10=full version
    /**
     * Set to the application context in onCreate and used later as the context for the Settings
     * intent in onOptionsItemSelected.
     */
    public Context       contextMainScreen;
    public Prefs         programPreferences=null;    // to hold the user's settings
    /**
     * Scratch buffer reused for every guide section. Each section starts with a plain assignment
     * that discards the previous text, so after onCreate it holds only the last section.
     */
    public String        sUserGuide;

    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.userguide);
       // Must run before onOptionsItemSelected can be used, since the Settings intent is built
       // from this context.
       contextMainScreen = getApplicationContext();
       // Created before anything else reads settings. The mode check, the opening event and the
       // Back button listener all depend on this object being non-null.
       programPreferences = new Prefs(getApplicationContext());
       // Read once here for the layout decisions below; onResume reads it again later.
       iglobEcAppMode=programPreferences.getEcAppMode();

	// The event is sent only when the stored setting equals exactly "yes", in lowercase. Any other
	// value sends nothing.
	if (programPreferences.getUseInternet().equals("yes")) FlurryAgent.onEvent("UserGuideTop");

       Button btnGetFull = (Button) findViewById(R.id.buttonGetFull);
       // With mode 10 the button gets its label and click handler. With mode 11 or mode 5, the
       // else branch removes it from the layout instead.
       if (iglobEcAppMode == 10)  // show button
       {
           btnGetFull.setText("Get the Full Version");
           btnGetFull.setOnClickListener(new View.OnClickListener()
           {
              public void onClick(View v)
              {
                  try {
                      // Opens the order screen with request code 1. No result handler exists in
                      // this class; a mode change made there reaches this screen through onResume.
                      startActivityForResult(new Intent(v.getContext(),OrderFull.class), 1);
                      }
                  catch(Exception ex)  {  };
              }
           });
        }                
        else btnGetFull.setVisibility(View.GONE); // hide button
            
        // show the program title
	TextView tdetail1Text = (TextView) findViewById(R.id.detail1Text);
        // The trailing newline leaves a blank line under the title inside the same text view.
        tdetail1Text.setText("Contact Sync User Guide\n");


        // Intro
        sUserGuide = "This program allows you to synchronize all of your contacts across "+
                     "all of your mobile devices and computers using the CBASE-1 format. "+
                     "CBASE-1 stands for Contact Basic Synchronization format version 1." +
                     "\n\nIt can also be used to copy your contacts from one phone to another. "+
                     "For example, if you have an old Android 1.5 phone and you just purchased "+
                     "a new Android 2.2 phone, you can install ASContactSync onto your old phone, "+
                     "do an export, install ASContactSync2 onto your new phone, and do an import.";
        // The privacy text is appended to the intro, so both appear together in the second text
        // view.
        sUserGuide += "\n\nPrivacy Policy:";
        sUserGuide += "\nYour privacy is very important. In manual file mode, you are in total control of your data. "+
                     "Northvale Apps promises to NOT transmit any of your data anywhere in any way. " +
                     "The Online Automatic mode uses encryption for all data transmissions.";
        // Starts with a space because it continues the sentence that ends the previous piece;
        // every later appended piece follows the same spacing pattern.
        sUserGuide += " In agreeing to the terms at the start of this program, when you turn on Online Automatic mode, "+
                    "you are trusting that Northvale Apps safely protects your data, and upholds this privacy "+
                    "policy: your data will never be shared with anyone else, nor does";
        sUserGuide += " Northvale Apps decrypt it. It is synchronized in the encrypted state, and only synchronized "+
                      "with the data storage devices that you specify.";

	TextView tdetail2Text = (TextView) findViewById(R.id.detail2Text);
        // The text view receives the string built so far; reassigning the field afterwards does
        // not change what this view shows.
        tdetail2Text.setText(sUserGuide);


    // make it do things with our ad
    AdView ad = (AdView) findViewById(R.id.ad);
    // The listener is attached only in lite mode. In every other mode the ad view is set to GONE,
    // so it takes no space in the layout.
    if (iglobEcAppMode == 10) ad.setAdListener(new SettingsAdListener());
    else  ad.setVisibility(View.GONE); // hide the ad
    
    
    // Begins a new section with a plain assignment, which drops the intro text already shown in
    // the second view. A section that began with += would repeat all earlier text.
    sUserGuide = "\nWhy have another contact synchronizer when Google provides one for free?";
    sUserGuide += "\nBecause this contact synchronizer does not depend on Google nor any other online service. "+
                  "It is compatible with all Unix and Linux computers, MAC OSX, and Win32 PCs.";
    sUserGuide += " This is your private data. Just search for cloud risks and you'll find numerous cases where "+
                  "people have lost their information from trusting their data stored in the cloud. "+
                  "Don't take a chance. Use this tool to keep your private contacts safe and secure on your "+
                  "own DVD-RW backups. This tool let's you take control.";
    sUserGuide += "\n\nConsider this: you might have many computers, smart phones, and other devices";
    sUserGuide += " from which you store lists of phone numbers and other contact information.";
    sUserGuide += " How do you keep them in sync?";
    sUserGuide += " This program, AS Contact Sync, is one successful method for you to keep";
    sUserGuide += " them all in sync. You can either do this manually, or set up automatic";
    sUserGuide += " synchronizations across all computers, phones, and devices.";
	TextView tdetail3Text = (TextView) findViewById(R.id.detail3Text);
        tdetail3Text.setText(sUserGuide);

		        
 	// The escaped quotes in the list below show as literal double quotes in the displayed text.
 	sUserGuide = "Using AS Contact Sync, you can add, edit, or change your contacts on any";
	sUserGuide += " computer, phone, or device, and it is synchronized everywhere for you.";
	sUserGuide += " This is compatible with:";
	sUserGuide += "\n  * your workstation PC that is running any operating system";
	sUserGuide += "\n  * netbooks and laptops with any operating system";
	sUserGuide += "\n  * Timex USB Data watches via the Timex data sync program";
	sUserGuide += "\n  * MP3 players that support \"Notes\"";
	sUserGuide += "\n  * all smartphones: Android, iPhone, Windows Mobile, Symbian, etc.";
	sUserGuide += "\n  * older cell phones that support \"Notes\"";
	sUserGuide += "\n\nHow can you do this?";
	sUserGuide += " By using a small, rigid format of plain text. This makes it easy to";
	sUserGuide += " use in plain text editors. Some might say that this is a restrictive.";
	sUserGuide += " It is, and that may be a slight disadvantage. But, one huge advantage";
	sUserGuide += " for this small, simple format, is that your";
	sUserGuide += " data can be viewed, changed, and saved on more platforms and devices!";
	TextView tdetail4Text = (TextView) findViewById(R.id.detail4Text);
        tdetail4Text.setText(sUserGuide);


	// Describes a four-step cleanup: export, trim the lines in an editor, clear the phone, then
	// import the trimmed file.
	sUserGuide = "Have you gathered too many contacts in your cell phone where scrolling through";
	sUserGuide += " takes forever? Using this tool, you can:";
	sUserGuide += "\n1. export them all to this file format that has 1 line per contact";
	sUserGuide += "\n2. using a more powerful text editor, delete any lines that you don't want anymore and save the file";
	sUserGuide += "\n3. delete all contacts from your cell phone";
	sUserGuide += "\n4. import the file";
	sUserGuide += "\nResults: you end up with just the list that you care about.";
	TextView tdetail5Text = (TextView) findViewById(R.id.detail5Text);
        tdetail5Text.setText(sUserGuide);	    

	sUserGuide = "\nHuman beings are social organisms. We meet people all through our";
	sUserGuide += " lives. Usually we collect a name and email address.";
	sUserGuide += " Next we might add a phone number. As we use different types of";
	sUserGuide += " computers, we don't want to be entering in the same list of contacts";
	sUserGuide += " over and over again. Your home computer is probably your main source.";
	sUserGuide += " While you are out with smartphones and PDA's, you might collect more.";
	sUserGuide += " Since we are integrating computers into our lives, this simple";
	sUserGuide += " format is one method of keeping our data safe and flexible.";
	sUserGuide += " You can always save old contacts \"just in case\" by putting those";
	sUserGuide += " files into your backup strategy but omitting them from you daily computer and phone.";
	sUserGuide += "\n\nThis program does not synchronize to Outlook, Exchange, nor GMail.";
	sUserGuide += "\n\nThis is not compatible with VCards, and there is no storage";
	sUserGuide += " of avatars nor pictures with each contact. The file is plain text, and";
	sUserGuide += " with this restrictiveness comes flexibility and portability.";
	sUserGuide += "\n\nManually, you can import contacts from a simple CBASE-1 text file";
	sUserGuide += " and export contacts to the same CBASE-1 text file format.";
	sUserGuide += "\n\nExport creates the first 2 lines like this:";
	sUserGuide += "\nContacts exported on YYYY/MM/DD at HH:MM:SS";
	sUserGuide += "\nThe 7 field format layout";
	sUserGuide += "\nExample:";
	sUserGuide += "\nContacts exported on 2010/02/08 at 14:11:39";
	sUserGuide += "\nName,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes";
	sUserGuide += "\n\nIf the export file already exists it will be overwritten.";
	sUserGuide += "\n\nThe first 2 lines are ignored during the Import process.";
	sUserGuide += " They are meant to be:";
	sUserGuide += "\nLine 1 is an export note, or a name for the contacts within the file.";
	sUserGuide += "\nLine 2 is the 7 field format layout to remind you in the text editor.";
	sUserGuide += "\nExample:";
	sUserGuide += "\nMy contacts while working in San Jose, California";
	sUserGuide += "\nName,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes";
	TextView tdetail6Text = (TextView) findViewById(R.id.detail6Text);
        tdetail6Text.setText(sUserGuide);		    

	// Gives the stated import rules: blank lines are skipped, any of the three line endings is
	// accepted, and a line starting with "end" stops the import.
	sUserGuide = "Each record in the file goes from line 3 and goes down. Blank lines are skipped.";
	sUserGuide += " Each line in the text file must end with either a CR, or CR + LF pair, or LF.";
	sUserGuide += " Any line that only contains \"end\" (without the quotes) at the beginning of the line";
	sUserGuide += " will stop the importing at that place in the file.";
	sUserGuide += " There are only 7 different fields allowed.";
	sUserGuide += "\n\nThe 7 fields are:";
	sUserGuide += "\nName,Address,Home Phone,Mobile Phone,Work Phone,Email,Notes";
	sUserGuide += "\n\nEach field may not contain any comma characters, nor any byte less than";
	sUserGuide += " ASCII 32, which means, there are no white space characters like vertical tab.";
	sUserGuide += " Space characters are retained as is. For example, if you insert 2 spaces in";
	sUserGuide += " a row, they are imported that way and also exported that way.";
	sUserGuide += "\n\nHere is an example with a fake address and with fake phone numbers:";
	// A worked record with seven fields separated by exactly six commas: name, address, three
	// phones, email, and a phone number used as the notes field. The address uses dashes where a
	// comma would normally go.
	sUserGuide += "\nJohn Smith,27 West 26th Street-New York City-NY-10001,(212)972-1231,(212)972-1232,(212)972-1233,johnsmith@mail.example,(212)972-1234";
	sUserGuide += "\n\nSorting: you can enforce your own rules, such as Last name first, or First name first.";
	sUserGuide += "\n\nName is the key for each contact. Synchronizing requires you to make each Name field unique.";
	sUserGuide += " The Name field can contain many names, but it's a good idea to";
	sUserGuide += " only put people's names into this field.";
	sUserGuide += "\nHere are some examples of the Name field:";
	sUserGuide += "\n  John Smith";
	sUserGuide += "\n  Smith - John";
	sUserGuide += "\n  John Smith and Mary";
	sUserGuide += "\n  Smith - John and Mary";
	sUserGuide += "\n  John Smith - wife=Mary son=David";
	TextView tdetail7Text = (TextView) findViewById(R.id.detail7Text);
        tdetail7Text.setText(sUserGuide);

	sUserGuide = "\nThe Address field is normally the entire postal mailing address";
	sUserGuide += " and remember that commas must be substituted for dashes or any other";
	sUserGuide += " symbol. You can also put anything you want into this field after the";
	sUserGuide += " address. For example: Birth dates, personal features, driving directions,";
	sUserGuide += " alternate email address, facebook name, etc.";
	sUserGuide += "\nHere are some examples of an Address:";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2-Coord=N 45\u00B0 23' 11'' W 75\u00B0 43' 57''45.3865 / -75.7327";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2-Drk brwn hair+blue eyes-Birthday=1977-11-09";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2-Drive East on Hwy 402-Left on Valley Ridge-Right on 47 St-5th house on left";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2-work email=johnsmith@work.example Ext 613;twitter=sampleuser01";
	sUserGuide += "\n  123 Anywhere St-City-ON-K2P1J2-facebook=sampleuser02;skype=sampleuser03";

	// The stated rule is that the three phone fields hold only phone numbers or stay blank.
	// Extensions belong in the address or notes field.
	sUserGuide += "\n\nThe first 3 phone number fields must only be actual phone numbers";
	sUserGuide += " or blank. This makes for easy importing and exporting. You may decide";
	sUserGuide += " to put dashes and parenthesis characters around the numbers to show";
	sUserGuide += " formatting, or not. This allows auto-dialers to work with normal";
	sUserGuide += " telephone characters. If needed, you can specify phone number extensions in the address field or notes.";
	sUserGuide += "\nHere are some examples of a Home Phone, Mobile Phone, or Work Phone:";
	sUserGuide += "\n  (604)123-1234";
	sUserGuide += "\n  6041231234";
	sUserGuide += "\n  +43-77-55-7525-77";

	sUserGuide += "\n\nEmail address should be the primary single valid email address.";
	sUserGuide += "\nHere are some examples of Email:";
	sUserGuide += "\n  name@domain.example";
	sUserGuide += "\n  johnsmith@mail.example";
	sUserGuide += "\n  johnsmith@home.example";

	sUserGuide += "\n\nThe last field must not end with a comma nor have any comma within the field.";
	sUserGuide += " It is usually loose text notes, or an alternate phone number. If it's another";
	sUserGuide += " phone number, the address field could specify";
	sUserGuide += " what \"other phone\" it really is. For example the it might be";
	sUserGuide += " the spouse's cell phone number, since a couple is usually put onto 1";
	sUserGuide += " contact line. If you decide to use this last field for generic notes";
	sUserGuide += " or any other specific purpose, then you should be consistent across";
	sUserGuide += " all contact records. ";
	sUserGuide += "\nHere are some examples of using the last field as Notes:";
	sUserGuide += "\n  Spouse is Mary and her cell phone is (604)123-1234";
	sUserGuide += "\n  John has a really good sense of humour :)";
	sUserGuide += "\n\nHere are some examples of using the last field as an Other Phone:";
	sUserGuide += "\n  (604)123-1234";
	sUserGuide += "\n  +43-77-55-7525-77";
	TextView tdetail8Text = (TextView) findViewById(R.id.detail8Text);
        tdetail8Text.setText(sUserGuide);
	    
	    
	// The limits here are guide text only; nothing in this class enforces them. The arithmetic
	// shown is 7 fields × 500 = 3,500, plus 6 commas = 3,506, plus the two-byte CR LF = 3,508
	// bytes.
	sUserGuide = "\n\nEach of the 7 fields can be 0 to 500 characters of:";
	// The doubled backslash in the source displays as one backslash in the list of allowed
	// characters.
	sUserGuide += " A to Z  a to z  0 to 9  !@#$%^&*()-_=+~[{]}|;: \\ <.>/? single quote, and double quote";
	sUserGuide += " but never a comma within the field itself, not even \"escaped\" nor enclosed";
	sUserGuide += " with any other character. Commas are ONLY used as field delimiters and so";
	sUserGuide += " there must always be exactly 6 commas on each line.";
	sUserGuide += " The entire line may never be more than 7 * 500 + 6 commas = 3,506 bytes";
	sUserGuide += " plus the CR LF pair at the end = 3,508 bytes absolute maximum for each line.";

	sUserGuide += "\n\nYour actual line length will be limited by the smallest maximum length";
	sUserGuide += " across all of your computers and devices that are being synchronized.";

	sUserGuide += "\n\nOn computers, set the Text Editor or file viewer to not word wrap, and";
	sUserGuide += " usually you will not exceed a line length restriction.";

	sUserGuide += "\n\nFor the Timex USB watch, and the \"notes\" of MP3 players and other devices,";
	sUserGuide += " your line length limit will be restricted to a specific length.";
	sUserGuide += " Consult your user's manual for each device.";

	sUserGuide += "\n\nYou can not delete a contact using this import / export facility.";
	sUserGuide += " To delete contacts, do it using your normal methods on each device,";
	sUserGuide += " and then the exports and imports shall stop including them.";

	// The text claims that re-importing unchanged data adds no duplicates; the rules listed under
	// Advanced Information spell out how the guide says this works.
	sUserGuide += "\n\nThis has automatic update recognition so that no changes do not add";
	sUserGuide += " duplicates, changes only update your existing records, and only new";
	sUserGuide += " contacts are added.";

	sUserGuide += "\n\nAdvanced Information:";
	// The described merge checks a record in a fixed order. An exact match on all seven fields
	// skips it. A matching name updates the other six fields. Six matching non-name fields rename
	// the contact. Anything else adds a new contact.
	sUserGuide += "\nIf you really want to know how the merging algorythm works";
	sUserGuide += " during the import, it follows these rules:";
	sUserGuide += "\nfor each line in the file:";
	sUserGuide += "\n.parse the line into the 7 separate fields";
	sUserGuide += "\n.if there are 6 commas on the line and the first field is not blank";
	sUserGuide += "\n..then for each contact already currently stored, compare the 7 fields";
	sUserGuide += "\n..if all 7 fields match";
	sUserGuide += "\n...then skip that line in the file and go onto the next";
	sUserGuide += "\n..or else if the first field (Name) matches";
	sUserGuide += "\n...then update each of the other 6 fields as needed";
	sUserGuide += "\n..or else if all other 6 fields match";
	sUserGuide += "\n...then the Name changed so update the Name";
	sUserGuide += "\n..or else since the Name does not match and at least one other field does not match";
	sUserGuide += "\n...then we conclude that this is a new contact and it gets added.";
	sUserGuide += "\n\n(C)Copyright 2010 Northvale Apps";

	// The ninth view receives the last section, and sUserGuide keeps that text after onCreate.
	TextView tdetail9Text = (TextView) findViewById(R.id.detail9Text);
        tdetail9Text.setText(sUserGuide);
	    
	    
       // The bottom Back button logs its own event before closing. The menu's Back item closes the
       // screen without logging.
       Button bBack = (Button) findViewById(R.id.backButton);
       bBack.setText("Back");
       bBack.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v)
           { if (programPreferences.getUseInternet().equals("yes")) FlurryAgent.onEvent("UserGuideBottom"); finish(); }
        });


    }

/**
 * Item titles are the only link to onOptionsItemSelected, which matches on these exact strings. A
 * title renamed here must be renamed there too.
 */
public boolean onCreateOptionsMenu(Menu menu) {
  super.onCreateOptionsMenu(menu);
  menu.add("Settings").setIcon(R.drawable.info);
  menu.add("Back").setIcon(R.drawable.back);
  return true;    
}

public boolean onOptionsItemSelected(MenuItem item)
{
  super.onOptionsItemSelected(item);
  // The cast relies on the titles having been added as String literals in onCreateOptionsMenu.
  String sVal=(String) item.getTitle();

  // Starts the settings screen with request code 1. An unmatched title falls through and still
  // returns true.
  if (sVal.equals("Settings")) startActivityForResult(new Intent(contextMainScreen,PrefScreen.class), 1);
  else if (sVal.equals("Back")) finish();

 return true;
}

// to turn off the buy button once the full version is active
protected void onResume()
{
	super.onResume();
	// Reread here because the order or settings screen can change the stored mode while this
	// screen is in the background.
	iglobEcAppMode = programPreferences.getEcAppMode(); // may have changed since onCreate
    // Only hides the button. A mode that drops back to 10 does not show it again here, and the ad
    // view is left as onCreate set it.
    if (iglobEcAppMode > 10) { Button btnGetFull = (Button) findViewById(R.id.buttonGetFull); btnGetFull.setVisibility(View.GONE); }
}  












//**************************************ADMOB STUFF ***********************************************
public void onFailedToReceiveAd(AdView adView) { } 
public void onFailedToReceiveRefreshedAd(AdView adView) { } 
public void onReceiveAd(AdView adView) { } 
public void onReceiveRefreshedAd(AdView adView) { } 

/**
 * Listens to the ad's events; each one just passes on to the default handling.
 */
private class SettingsAdListener extends SimpleAdListener 
{ 
public void onFailedToReceiveAd(AdView adView) { super.onFailedToReceiveAd(adView); } 
    public void onFailedToReceiveRefreshedAd(AdView adView) { super.onFailedToReceiveRefreshedAd(adView); } 
    public void onReceiveAd(AdView adView) { super.onReceiveAd(adView); } 
    public void onReceiveRefreshedAd(AdView adView) {  super.onReceiveRefreshedAd(adView); } 
} 
   
} // eof public class UserGuide extends Activity
