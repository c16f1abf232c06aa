/*
 * Ad callbacks for the map screen: a loaded interstitial is shown through mapView.showAd, and a
 * failed load is logged and toasted with the text that mapView.getErrorText gives for the error
 * code.
 */
package app.billing;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.oblatia.ui.mapView;

/**
 * Shows the map screen's interstitial once loaded, and reports why a load failed.
 */
public class InterstitialListener extends AdListener {
    private static final String TAG = InterstitialListener.class.getSimpleName();
    final mapView view;

    public InterstitialListener(mapView view) {
        this.view = view;
    }

    @Override
    public void onAdLoaded() {
        view.showAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String text = mapView.getErrorText(view, errorCode);
        Log.w(TAG, "Ad failed to load: " + text);
        Toast.makeText(view, text, Toast.LENGTH_SHORT).show();
    }
}
