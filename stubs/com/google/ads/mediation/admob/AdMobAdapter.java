// Stand-in for the AdMob mediation adapter: only used as the key of a network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
