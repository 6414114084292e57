// Stand-in for the Google Mobile Ads SDK's InterstitialAd: like the AdView stand-in, no ad ever
// loads, so isLoaded() stays false and show() has nothing to show. A load keeps its request.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private volatile AdRequest lastAdRequest;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        lastAdRequest = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** The request of the last load, or null if none was made. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }
}
