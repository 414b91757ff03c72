/*
 * Stand-in for Google Mobile Ads' AdListener: an ad service can't be had here. Each callback does
 * nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
