// Stand-in for the EU consent SDK's OnShowListener that ConsentForm puts on its dialog: reports
// onConsentFormOpened when the dialog is shown. It is a top-level class here because the app names it.
package com.google.ads.consent;

import android.content.DialogInterface;

public class ConsentFormOpenedListener implements DialogInterface.OnShowListener {

    public final ConsentForm form;

    public ConsentFormOpenedListener(ConsentForm form) {
        this.form = form;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        form.listener.onConsentFormOpened();
    }
}
