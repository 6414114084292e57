/*
 * Decides whether and how banner ads are requested, based on the user's consent status.
 * loadConsentInfo asks Google's consent endpoint for that status. Its callback then either builds
 * and loads a consent form, whose closing reaches applyConsent through ConsentListener, or calls
 * applyConsent directly. applyConsent turns on the popups_enabled preference and in-app messages,
 * then loads the banner with or without the non-personalized flag. The context, adView and
 * consentForm fields are shared with the listeners, which read them directly.
 */
package app.cpu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvarel.cpul.R;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ConsentManager {
	public final String tag = ConsentManager.class.getSimpleName();
	public Context context;
	public AdView adView;
	/**
	 * Set only when loadConsentInfo builds a form; ConsentListener reads it once the form has
	 * loaded.
	 */
	public ConsentForm consentForm;

	public ConsentManager(Context context,AdView adView) {
		this.context = context;
		this.adView = adView;
	}

	// Apply the user's consent choice to the ad request.
	public static void applyConsent(ConsentManager consentManager, boolean personalizedAds) {
		Context context = consentManager.context;
		// With readAgain false, defaults from user_settings are written only if they were never
		// applied, so existing user choices survive.
		androidx.preference.PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
		SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("popups_enabled", true);
		// apply() writes to disk asynchronously, though this preferences object sees the new value
		// at once.
		editor.apply();
		FirebaseInAppMessaging.getInstance().setMessagesSuppressed(Boolean.FALSE);
		AdView adView = consentManager.adView;
		// A null banner skips only the ad request; the preference and messaging changes above have
		// already happened.
		if(adView != null){
			adView.setAdListener(new AdViewListener(consentManager));
			Bundle extras = new Bundle();
			if (!personalizedAds) {
				// AdMob reads npa=1 as a request for non-personalized ads; the personalized path
				// sends an empty extras bundle.
				extras.putString("npa", "1");
			}
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			AdRequest adRequest = requestBuilder.build();
			// Load the ad with the built request.
			consentManager.adView.loadAd(adRequest);
		}
	}

	// Check if the user's consent choice has been set.
	public void loadConsentInfo(final boolean forceReset){
		ConsentInformation consentInformation = ConsentInformation.getInstance(this.context);
		String publisherId = "pub-0000000000000000";
		String[] publisherIds = {publisherId};
		ConsentInfoUpdateListener consentInfoUpdateListener = new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				ConsentInformation consentInformation = ConsentInformation.getInstance(ConsentManager.this.context);
				// This branch also covers a location the service could not determine.
				if(consentInformation.isRequestLocationInEeaOrUnknown()){
					if(consentStatus == ConsentStatus.UNKNOWN){
						// Example: inside the EEA with status UNKNOWN and forceReset true, a form
						// is built, and choosing non-personalized later leads to
						// applyConsent(false). With forceReset false, nothing happens and no ad is
						// requested.
						if(forceReset){
							Context context = ConsentManager.this.context;
							URL privacyUrl = null;
							try {
								privacyUrl = new URL("https://www.privacy.example/privacy-policy/");
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
							builder.listener = new ConsentListener(ConsentManager.this);
							builder.personalizedAdsOption = true;
							builder.nonPersonalizedAdsOption = true;
							ConsentForm form = new ConsentForm(builder);
							ConsentManager.this.consentForm = form;
							// A form already loading is reported as an error, and one already
							// loaded is handed to onConsentFormLoaded at once. Otherwise it is
							// marked LOADING and the bundled asset page is loaded into its web
							// view.
							ConsentForm.LoadState loadState = form.loadState;
							if (loadState == ConsentForm.LoadState.LOADING) {
								form.listener.onConsentFormError("Cannot simultaneously load multiple consent forms.");
							} else if (loadState == ConsentForm.LoadState.LOADED) {
								form.listener.onConsentFormLoaded();
							} else {
								form.loadState = ConsentForm.LoadState.LOADING;
								form.webView.loadUrl("file:///android_asset/consentform.html");
							}
						}
					}
					if(consentStatus == ConsentStatus.NON_PERSONALIZED){
						ConsentManager.applyConsent(ConsentManager.this, false);
					}
					if(consentStatus == ConsentStatus.PERSONALIZED){
						ConsentManager.applyConsent(ConsentManager.this, true);
					}
				} else {
					// Outside the EEA, personalized ads are applied without asking.
					ConsentManager.applyConsent(ConsentManager.this, true);
				}
			}
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {}
		};
		List<String> publisherIdList = Arrays.asList(publisherIds);
		ConsentInformation.ConsentInfoUpdateTask updateTask = new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation, publisherIdList, consentInfoUpdateListener);
		updateTask.execute();
	}
}
