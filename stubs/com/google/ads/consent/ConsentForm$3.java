// Stand-in for the EU consent SDK's ConsentForm$3 (the anonymous OnShowListener that ConsentForm
// puts on its dialog): reports onConsentFormOpened when the dialog is shown. It is a top-level
// class here because the app names it; ConsentForm must therefore have no anonymous classes.
package com.google.ads.consent;

import android.content.DialogInterface;

public class ConsentForm$3 implements DialogInterface.OnShowListener {

    public final ConsentForm form;

    public ConsentForm$3(ConsentForm form) {
        this.form = form;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        form.listener.d();
    }
}
