// Stand-in for the AdMob ad listener (an ad service, not rebuilt here): the callbacks an ad view
// makes, each doing nothing.
package com.admob.android.ads;

public class SimpleAdListener {
	public void onFailedToReceiveAd(AdView adView) {}
	public void onFailedToReceiveRefreshedAd(AdView adView) {}
	public void onReceiveAd(AdView adView) {}
	public void onReceiveRefreshedAd(AdView adView) {}
}
