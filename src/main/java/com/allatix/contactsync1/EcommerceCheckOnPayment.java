/*
 * Runs as a started service that polls the payment server every five minutes on its own thread. It
 * posts a status notification on start and again when the outcome is known. When payment completes
 * it writes full mode and the serial number to Prefs; on a payment error it writes lite mode.
 * onCreate must build Prefs before starting the worker, which reads the email and web service
 * once. Stopping is signalled through the volatile iRunning flag, set by onDestroy or by the
 * worker itself, and the worker always ends with stopSelf.
 */
package com.allatix.contactsync1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class EcommerceCheckOnPayment extends Service {
	public Context contextMainScreen;
	/**
	 * Volatile so the worker thread sees the 0 written by onDestroy on the main thread.
	 */
	public volatile int iRunning = 1;
	private String TAG = "EcommerceCheckOnPayment service";
	public Prefs programPreferences = null;
	
	public Thread thrDaemon = null;
	private NotificationManager notificationMgr;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before displayNotificationMessage is called on the next line, which uses it.
		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		displayNotificationMessage("in progress...",DefinedConstant.APP_MODE_ECINPROCESS);
		contextMainScreen = getApplicationContext();
		programPreferences = new Prefs(contextMainScreen);
        iRunning = 1;
        thrDaemon = new Thread(null, new ServiceWorker(), "EcommerceCheckOnPayment");
        thrDaemon.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        iRunning = 0;
        // Interrupting wakes the worker from its five-minute sleep, so it reaches the iRunning
        // test sooner.
        thrDaemon.interrupt();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);	
	}
	
    public IBinder onBind(Intent intent) {
    	// No binding is offered; the service is only started and stopped.
    	return null;
    }
    
    
    //notification
    private void displayNotificationMessage(String message,int iAppMode)
    {
    	// The in-process icon is the default; lite selects the failure icon and full the success
    	// icon.
    	int imageID = R.drawable.asecproc;
    	if (iAppMode == DefinedConstant.APP_MODE_LITE) { 
    		imageID = R.drawable.asecfail;
    	} else if (iAppMode == DefinedConstant.APP_MODE_FULL) { 
    		imageID = R.drawable.asecgood;
    	}
      
    	Notification notification = new Notification(imageID, message, System.currentTimeMillis());
      	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ContactSyncMain.class), 0);
      	notification.setLatestEventInfo(this, "Example Software payment processing", message, contentIntent);
      	// Every message uses the same notification id, so each one replaces the previous
      	// notification. Tapping it opens ContactSyncMain.
      	notificationMgr.notify(R.id.app_notification_id, notification);
    }
    
    class ServiceWorker implements Runnable {
    	public void run() {
    		// 21600 waits × 5 minutes = 108000 minutes, about 75 days. The loop ends once the
    		// count exceeds this, i.e. after 21601 polls.
    		int iMaxInterval = 21600; //number of 5 minute waits before giving up
    		int iIntervalCount = 0;
    		int iReturnCode = 0;
    		OrderCheck ordCheck = new OrderCheck();
    		// Read once, so a change to the email or web service in Prefs while polling is not
    		// picked up.
    		String sEmail = programPreferences.getEcEmailAddress();
    		String sAlphaService = programPreferences.getWebService();
    		while (iRunning == 1) {
            	//wait 5 minutes
            	try {
            	// 300000 ms is five minutes; the sleep comes before the check, so the first poll
            	// happens five minutes after the service starts.
            	Thread.sleep(300000);
            	} catch (InterruptedException e) {};
            	
            	iReturnCode = ordCheck.checkEC(sEmail,"cr",sAlphaService);
				// The result codes have the same meaning as in
				// ContactSyncMain.startCCcheckService: 2 is paid, 3 is a payment error, anything
				// else keeps polling.
				if (iReturnCode == 2) {
					//go to full and don't do checking
					programPreferences.setEcAppMode(DefinedConstant.APP_MODE_FULL);
					programPreferences.setEcAppModeStep(DefinedConstant.MODE_STEP_OKFULL);
					String sTemp = ordCheck.getSerialNumber();
					programPreferences.setEcSerialNum(sTemp);
					programPreferences.save();
					
					//notification
					displayNotificationMessage("complete",DefinedConstant.APP_MODE_FULL);
					
					iRunning = 0;
					break;
				} else {
					if (iReturnCode == 3) { //error
						//payment error
						//go back to lite and don't do checking
						programPreferences.setEcAppMode(DefinedConstant.APP_MODE_LITE);
						programPreferences.setEcAppModeStep(DefinedConstant.APP_MODE_LITE);
						programPreferences.save();
						
						String sMessage = getString(R.string.orderPaymentError);
						
						//notification
						displayNotificationMessage(sMessage,DefinedConstant.APP_MODE_LITE);
						
						iRunning = 0;
						break;
					}
				}
            	
            	iIntervalCount = iIntervalCount + 1;
            	if (iIntervalCount > iMaxInterval) {
            		iRunning = 0;
            	}
    		}
    		//Exit 
    		stopSelf();
    	}
    }
   
}
