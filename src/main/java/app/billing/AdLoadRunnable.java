package app.billing;

import com.oblatia.ui.mapView;
import com.google.android.gms.ads.AdRequest;

public class AdLoadRunnable implements Runnable {
    final mapView view;

    public AdLoadRunnable(mapView view) {
        this.view = view;
    }

    /**
     * Loads the view's interstitial ad, with emulator requests marked as a test device.
     */
    public void run() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mapView.getInterstitialAd(this.view).loadAd(adRequest);
    }
}
