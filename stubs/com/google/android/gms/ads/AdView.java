// Stand-in for the Google Mobile Ads SDK's AdView: a plain, empty View usable in layouts. No ad
// ever loads: a load keeps the request and posts onAdFailedToLoad(ERROR_CODE_NO_FILL) to the
// listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private volatile AdListener adListener;
    private volatile AdRequest lastAdRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The request of the last load, or null if none was made. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    public void loadAd(AdRequest request) {
        lastAdRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
