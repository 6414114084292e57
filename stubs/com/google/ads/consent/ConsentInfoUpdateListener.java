// Stand-in for the EU consent SDK's ConsentInfoUpdateListener, under the shrunk names the app
// overrides: b = onConsentInfoUpdated, a = onFailedToUpdateConsentInfo.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void b(ConsentStatus consentStatus);

    void a(String errorDescription);
}
