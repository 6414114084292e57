/*
 * Turns consent-form events into ad setup. When the form closes, the chosen status goes to
 * ConsentManager.applyConsent. When it loads, it is shown full screen only if CPUL.canShowDialog
 * is set, the form reports LOADED, and the stored consent data is not tagged under age. Problems
 * go to the form's listener, and the opened and error handlers here do nothing.
 */
package app.cpu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentFormOpenedListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.dalvarel.cpul.CPUL;

public class ConsentListener extends ConsentFormListener {
	public final ConsentManager owner;
	public ConsentListener(ConsentManager consentManager){
		owner = consentManager;
	}
	@Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    	// Only NON_PERSONALIZED turns ads non-personalized; PERSONALIZED, UNKNOWN or a null status
    	// all take the else branch and load personalized ads.
    	if(consentStatus == ConsentStatus.NON_PERSONALIZED){
			ConsentManager.applyConsent(owner, false);
		} else {
			ConsentManager.applyConsent(owner, true);
		}
    }
    @Override
    public void onConsentFormLoaded() {
        // Consent form loaded successfully.
        if (CPUL.canShowDialog) {
        	ConsentForm form = owner.consentForm;
        	if(form.loadState != ConsentForm.LoadState.LOADED) {
    			form.listener.onConsentFormError("Consent form is not ready to be displayed.");
    		} else {
    			ConsentInformation consentInformation = ConsentInformation.getInstance(form.context);
    			boolean consentTaggedUnderAgeOfConsent;
    			// Reads the stored consent data while holding the lock of the ConsentInformation
    			// instance.
    			synchronized (consentInformation) {
    				consentTaggedUnderAgeOfConsent = consentInformation.loadConsentData().underAgeOfConsent;
    			}
    			if (consentTaggedUnderAgeOfConsent) {
    	            form.listener.onConsentFormError("Error: tagged for under age of consent");
    	        } else {
    	        	form.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    				form.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    				form.dialog.setOnShowListener(new ConsentFormOpenedListener(form));
    				form.dialog.show();
    				// If the dialog is still hidden after show(), that is reported as an error
    				// instead of passing silently.
    				if (!form.dialog.isShowing()) {
    					form.listener.onConsentFormError("Consent form could not be displayed.");
    				}
    	        }
    		}
        }
    }
    @Override
    public void onConsentFormOpened() {}
    @Override
    public void onConsentFormError(String errorDescription) {}
}
