/*
 * Builds a banner AdView, adds it to the LinearLayout with id adMob, starts loading an ad and
 * returns the view; the two overloads differ only in where that layout is looked up, the
 * activity's own view tree or a given container view.
 */
package com.dranezo.tools;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dranezo.lvlsecurity.R;

public class AdViewManager {
	

	private static final String TAG = "AdViewManager";
	
	public AdView getAdView(Activity activity){

        Log.v(TAG, "getAdView");
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
		// The adMob view must exist and be a LinearLayout; otherwise the cast or addView throws.
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.adMob);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
		
        return adView;
	}
	
	public AdView getAdView(Activity activity, View viewContainer){

        Log.v(TAG, "getAdView");
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
		// The search starts at viewContainer rather than the activity, so the layout need not be
		// part of the activity's content view.
		LinearLayout layout = (LinearLayout) viewContainer.findViewById(R.id.adMob);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
		
        return adView;
	}
}
