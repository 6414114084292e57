// Stand-in for the EU consent SDK's ConsentInfoUpdateListener. The app overrides the shrunk
// names: b = onConsentInfoUpdated, a = onFailedToUpdateConsentInfo.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    /** onConsentInfoUpdated */
    void b(ConsentStatus consentStatus);

    /** onFailedToUpdateConsentInfo */
    void a(String errorDescription);

    default void onConsentInfoUpdated(ConsentStatus consentStatus) {
        b(consentStatus);
    }

    default void onFailedToUpdateConsentInfo(String errorDescription) {
        a(errorDescription);
    }
}
