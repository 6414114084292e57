// Stand-in for the EU consent SDK's ConsentInformation: no network. The answer is stored in the
// SharedPreferences file "mobileads_consent" (so clearing that file really revokes it), and
// "in the EEA" comes from the public static flag inEea (default false). The app uses the shrunk
// names c = getInstance, e = isRequestLocationInEeaOrUnknown, f = isTestDevice,
// b = getHashedDeviceId, g = loadConsentData; both names are provided.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    public static final String PREFERENCES_FILE_KEY = "mobileads_consent";
    static final String KEY_CONSENT_STATUS = "consent_status";
    static final String KEY_UNDER_AGE_OF_CONSENT = "tag_for_under_age_of_consent";

    /** Whether requests count as coming from the EEA. Tests set this; default: not in the EEA. */
    public static volatile boolean inEea = false;

    private static ConsentInformation instance;

    public final Context context;
    public List<String> testDevices = new ArrayList<>();

    ConsentInformation(Context context) {
        this.context = context;
    }

    /** One instance per application context. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    public static ConsentInformation c(Context context) {
        return getInstance(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    public boolean e() {
        return isRequestLocationInEeaOrUnknown();
    }

    public synchronized boolean isTestDevice() {
        return testDevices.contains(getHashedDeviceId());
    }

    public boolean f() {
        return isTestDevice();
    }

    public String getHashedDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "emulator" : id;
    }

    public String b() {
        return getHashedDeviceId();
    }

    public synchronized void addTestDevice(String hashedDeviceId) {
        testDevices.add(hashedDeviceId);
    }

    SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE);
    }

    /** The stored answer (UNKNOWN and not under age when nothing is stored). */
    public synchronized ConsentData loadConsentData() {
        SharedPreferences prefs = preferences();
        ConsentData data = new ConsentData();
        String status = prefs.getString(KEY_CONSENT_STATUS, null);
        if (status != null) {
            try {
                data.consentStatus = ConsentStatus.valueOf(status);
            } catch (IllegalArgumentException ignored) {
                data.consentStatus = ConsentStatus.UNKNOWN;
            }
        }
        data.underAgeOfConsent = prefs.getBoolean(KEY_UNDER_AGE_OF_CONSENT, false);
        return data;
    }

    public ConsentData g() {
        return loadConsentData();
    }

    public synchronized ConsentStatus getConsentStatus() {
        return loadConsentData().consentStatus;
    }

    public synchronized void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).commit();
    }

    public synchronized boolean isTaggedForUnderAgeOfConsent() {
        return loadConsentData().underAgeOfConsent;
    }

    public synchronized void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        preferences().edit().putBoolean(KEY_UNDER_AGE_OF_CONSENT, underAgeOfConsent).commit();
    }

    /** Forgets the stored answer and the test devices. */
    public synchronized void reset() {
        preferences().edit().clear().commit();
        testDevices = new ArrayList<>();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", this,
                java.util.Arrays.asList(publisherIds), listener).execute();
    }

    /** Calls the listener back on the main thread with the stored status; no network. */
    public static class ConsentInfoUpdateTask {
        public final String url;
        public final ConsentInformation consentInformation;
        public final List<String> publisherIds;
        public final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation consentInformation,
                List<String> publisherIds, ConsentInfoUpdateListener listener) {
            this.url = url;
            this.consentInformation = consentInformation;
            this.publisherIds = publisherIds;
            this.listener = listener;
        }

        public ConsentInfoUpdateTask execute(Void... params) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onConsentInfoUpdated(consentInformation.getConsentStatus()));
            return this;
        }
    }
}
