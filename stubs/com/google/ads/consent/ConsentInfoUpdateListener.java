// Stand-in for the EU consent SDK's ConsentInfoUpdateListener: the callbacks the app overrides.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
