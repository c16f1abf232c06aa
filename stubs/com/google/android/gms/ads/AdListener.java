/*
 * Stand-in for the mobile ads SDK's AdListener: the callbacks an ad reports its load result to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
