/*
 * Hosts a JavaScript-enabled WebView on the Google Maps site and prepares an interstitial ad whose
 * load is posted to a Handler three seconds after creation, a post that onDestroy clears. The ad
 * listener and load runnable are built with this activity, and static accessors hand out the ad
 * and turn ad error codes into text.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.oblatia.numi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.billing.AdLoadRunnable;
import app.billing.InterstitialListener;

public class mapView extends Activity{
	
	private InterstitialAd interstitialAd;
	private Handler handler;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map);
		
		// WebView failures are ignored, leaving the map blank while the ad setup below still runs.
		try{
		WebView myWebView = (WebView) findViewById(R.id.myWebView);
		  myWebView.getSettings().setJavaScriptEnabled(true);
		  myWebView.loadUrl("https://maps.google.com");
		  

		}catch(Exception e){
		}
		try{
		  interstitialAd = new InterstitialAd(this);
		  interstitialAd.setAdUnitId(getString(R.string.string_interstitial_id));
		  
		  InterstitialListener adListener = new InterstitialListener(this);
		  interstitialAd.setAdListener(adListener);
		  
		  handler = new Handler();
		  Runnable r = new AdLoadRunnable(this);
		  // The Handler is created on the main thread in onCreate, so the runnable runs there
		  // after 3000 ms.
		  handler.postDelayed(r, 3000);
		}catch (Exception e){
			
		}

	}

	@Override
	protected void onDestroy() {
		// Drops the pending ad load, so it neither keeps this screen alive nor loads for it.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
    public void showAd(){
    	// Shows the ad only once it has loaded; otherwise the call does nothing.
    	if(interstitialAd.isLoaded()){
    		interstitialAd.show();
    	}
    }
	
   
	public static String getErrorText(final mapView activity, final int errorCode) {
		return activity.describeError(errorCode);
	}

	private String describeError(final int errorCode) {
		String text = "";
		switch (errorCode) {
		// Codes other than the four listed below give an empty string.
		default: {
			text = "";
			
			break;
		}
		case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
			text = "Internal error";
			break;
		}
		case AdRequest.ERROR_CODE_NETWORK_ERROR: {
			text = "Network Error";
			break;
		}
		case AdRequest.ERROR_CODE_NO_FILL: {
			text = "No fill";
			break;
		}
		case AdRequest.ERROR_CODE_INVALID_REQUEST: {
			text = "Invalid request";
			break;
		}
		}
		return text;
	}
	
	
	
	public static InterstitialAd getInterstitialAd(final mapView activity) {
		return activity.interstitialAd;
	}
	
}
