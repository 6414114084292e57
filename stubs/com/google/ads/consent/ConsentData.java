// Stand-in for the EU consent SDK's ConsentData: the stored answer, as read back from
// SharedPreferences by ConsentInformation.loadConsentData().
package com.google.ads.consent;

public class ConsentData {
    public ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public boolean underAgeOfConsent;
}
