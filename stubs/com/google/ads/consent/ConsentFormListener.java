// Stand-in for the EU consent SDK's ConsentFormListener. The real names forward to the shrunk
// names the app overrides: a = onConsentFormClosed, b = onConsentFormError,
// c = onConsentFormLoaded, d = onConsentFormOpened.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
        c();
    }

    public void onConsentFormError(String reason) {
        b(reason);
    }

    public void onConsentFormOpened() {
        d();
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        a(consentStatus, userPrefersAdFree);
    }

    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void b(String reason) {
    }

    public void c() {
    }

    public void d() {
    }
}
