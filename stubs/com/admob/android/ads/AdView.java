// Stand-in for the AdMob ad view (an ad service, not rebuilt here): a plain placeholder box that
// the layouts place where the ad would show. It fetches no ads.
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	/**
	 * The listener is never called here, unlike AdMob.
	 */
	public void setAdListener(SimpleAdListener listener) {}
}
