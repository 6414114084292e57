package app.cpu;

import android.graphics.drawable.ColorDrawable;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentForm$3;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.dalvarel.cpul.CPUL;

/**
 * Turns the form's answer into an ad request, and shows the form once it has loaded.
 */
public class ConsentListener extends ConsentFormListener {
	public final ConsentManager owner;
	public ConsentListener(ConsentManager consentManager){
		owner = consentManager;
	}
	@Override
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    	if(consentStatus == ConsentStatus.NON_PERSONALIZED){
			ConsentManager.applyConsent(owner, false);
		} else {
			ConsentManager.applyConsent(owner, true);
		}
    }
    @Override
    public void c() {
        // Consent form loaded successfully.
        if (CPUL.canShowDialog) {
        	ConsentForm form = owner.consentForm;
        	if(form.loadState != ConsentForm.LoadState.LOADED) {
    			form.listener.b("Consent form is not ready to be displayed.");
    		} else {
    			ConsentInformation consentInformation = ConsentInformation.c(form.context);
    			boolean consentTaggedUnderAgeOfConsent;
    			synchronized (consentInformation) {
    				consentTaggedUnderAgeOfConsent = consentInformation.g().underAgeOfConsent;
    			}
    			if (consentTaggedUnderAgeOfConsent) {
    	            form.listener.b("Error: tagged for under age of consent");
    	        } else {
    	        	// -1 fills both dimensions, and ColorDrawable(0) gives a transparent
    	        	// background.
    	        	form.dialog.getWindow().setLayout(-1, -1);
    				form.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    				form.dialog.setOnShowListener(new ConsentForm$3(form));
    				form.dialog.show();
    				// Checked after show() so that a dialog that did not appear is still reported.
    				if (!form.dialog.isShowing()) {
    					form.listener.b("Consent form could not be displayed.");
    				}
    	        }
    		}
        }
    }
    @Override
    public void d() {}
    @Override
    public void b(String errorDescription) {}
};
