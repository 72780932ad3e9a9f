/*
 * Dialog button listener whose click does nothing, so an alert can simply be dismissed.
 */
package com.allatix.contactsync1;

import android.content.DialogInterface;

//alerts
public class EmptyListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int button) {
		//EMPTY FOR ALERT
	}
}
