// Stand-in for the Google Mobile Ads SDK's MobileAds: no SDK is started and nothing goes over the
// network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
