// Stand-in for the EU consent SDK's ConsentFormListener, under the shrunk names the app overrides:
// a = onConsentFormClosed, b = onConsentFormError, c = onConsentFormLoaded, d = onConsentFormOpened.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void b(String reason) {
    }

    public void c() {
    }

    public void d() {
    }
}
