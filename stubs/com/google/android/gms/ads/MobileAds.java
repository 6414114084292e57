// Stand-in for the Google Mobile Ads SDK's MobileAds: initialize() only records the app id; no SDK
// is started and nothing goes over the network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    /** The app id passed to the last initialize() call, or null if it was never called. */
    public static String getInitializedAppId() {
        return appId;
    }
}
