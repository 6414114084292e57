// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks AdView delivers (no ad ever
// loads here, so only onAdFailedToLoad is actually called).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
