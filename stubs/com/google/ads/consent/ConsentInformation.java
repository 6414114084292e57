// Stand-in for the EU consent SDK's ConsentInformation: no network. The answer is stored in the
// SharedPreferences file "mobileads_consent" (so clearing that file really revokes it), and
// "in the EEA or unknown" comes from the public static flag inEea (default true: with no network
// the location is unknown).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    /** Whether requests count as coming from the EEA or an unknown place. Tests may set it false. */
    public static volatile boolean inEea = true;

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

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    SharedPreferences preferences() {
        return context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** The stored answer (UNKNOWN and not under age when nothing is stored). */
    public synchronized ConsentData loadConsentData() {
        SharedPreferences prefs = preferences();
        ConsentData data = new ConsentData();
        String status = prefs.getString("consent_status", null);
        if (status != null) {
            data.consentStatus = ConsentStatus.valueOf(status);
        }
        data.underAgeOfConsent = prefs.getBoolean("tag_for_under_age_of_consent", false);
        return data;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return loadConsentData().consentStatus;
    }

    public synchronized void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString("consent_status", consentStatus.name()).commit();
    }

    /** Calls the listener back on the main thread with the stored status; no network. */
    public static class ConsentInfoUpdateTask {
        public final ConsentInformation consentInformation;
        public final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation consentInformation,
                List<String> publisherIds, ConsentInfoUpdateListener listener) {
            this.consentInformation = consentInformation;
            this.listener = listener;
        }

        public ConsentInfoUpdateTask execute(Void... params) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onConsentInfoUpdated(consentInformation.getConsentStatus()));
            return this;
        }
    }
}
