/*
 * Shows a modal dialog with the given title and message and one OK button whose listener is an
 * EmptyListener.
 */
package com.allatix.contactsync1;

import android.app.AlertDialog;
import android.content.Context;

//alerts
public class Alerts {
	public static void showAlert(String sTitle, String sMessage, Context context) {
		new AlertDialog.Builder(context)
			.setTitle(sTitle)
			.setMessage(sMessage)
			.setPositiveButton("OK", new EmptyListener())
			.show();
	}
}
