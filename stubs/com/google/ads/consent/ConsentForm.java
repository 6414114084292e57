// Stand-in for the EU consent SDK's ConsentForm: no web page, no network. load() reports
// onConsentFormLoaded on the main looper; show() opens a plain Dialog with one button per offered
// option, and the dialog reports onConsentFormOpened (via ConsentForm$3). Choosing an option (a
// button, or submit() from a test) stores the status in ConsentInformation and reports
// onConsentFormClosed. The app reaches into the fields below directly, hence they are public.
// Keep this class free of anonymous classes and enum switches: the top-level class ConsentForm$3
// would clash with a compiler-generated ConsentForm$3.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;

public class ConsentForm {

    public enum LoadState {
        NOT_READY,
        LOADING,
        LOADED
    }

    public final Context context;
    public final URL appPrivacyPolicyURL;
    public final ConsentFormListener listener;
    public final boolean personalizedAdsOption;
    public final boolean nonPersonalizedAdsOption;
    public final boolean adFreeOption;
    public final Dialog dialog;
    /** What the real form loads its page into; here loadUrl() only marks the form loaded. */
    public final FormPage webView = new FormPage();
    public LoadState loadState = LoadState.NOT_READY;

    public ConsentForm(Builder builder) {
        this.context = builder.context;
        this.appPrivacyPolicyURL = builder.appPrivacyPolicyURL;
        this.listener = builder.listener != null ? builder.listener : new SilentListener();
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        this.adFreeOption = builder.adFreeOption;
        this.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialog.setCancelable(false);
        this.dialog.setContentView(buildContent());
    }

    LinearLayout buildContent() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView question = new TextView(context);
        question.setText("Can we use your data to tailor ads for you?");
        layout.addView(question);
        if (personalizedAdsOption) {
            layout.addView(button("Yes, continue to see relevant ads",
                    ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalizedAdsOption) {
            layout.addView(button("No, see ads that are less relevant",
                    ConsentStatus.NON_PERSONALIZED, false));
        }
        if (adFreeOption) {
            layout.addView(button("Pay for the ad-free version", ConsentStatus.UNKNOWN, true));
        }
        return layout;
    }

    Button button(String text, ConsentStatus status, boolean adFree) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(view -> submit(status, adFree));
        return button;
    }

    public void load() {
        if (loadState == LoadState.LOADING) {
            listener.onConsentFormError("Cannot simultaneously load multiple consent forms.");
        } else if (loadState == LoadState.LOADED) {
            listener.onConsentFormLoaded();
        } else {
            loadState = LoadState.LOADING;
            webView.loadUrl("file:///android_asset/consentform.html");
        }
    }

    public void show() {
        if (loadState != LoadState.LOADED) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        if (ConsentInformation.getInstance(context).isTaggedForUnderAgeOfConsent()) {
            listener.onConsentFormError("Error: tagged for under age of consent");
            return;
        }
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOnShowListener(new ConsentForm$3(this));
        dialog.show();
        if (!dialog.isShowing()) {
            listener.onConsentFormError("Consent form could not be displayed.");
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The user's answer: stores the status (unless UNKNOWN), closes the dialog and reports
     * onConsentFormClosed. Tests may call it directly instead of clicking a button.
     */
    public void submit(ConsentStatus status, boolean userPrefersAdFree) {
        if (status != ConsentStatus.UNKNOWN) {
            ConsentInformation.getInstance(context).setConsentStatus(status);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        loadState = LoadState.NOT_READY;
        listener.onConsentFormClosed(status, userPrefersAdFree);
    }

    /** Stands in for the form's WebView: "loading" any page just marks the form loaded. */
    public final class FormPage {
        public void loadUrl(String url) {
            new Handler(Looper.getMainLooper()).post(() -> {
                loadState = LoadState.LOADED;
                listener.onConsentFormLoaded();
            });
        }
    }

    static final class SilentListener extends ConsentFormListener {
    }

    public static class Builder {
        public final Context context;
        public final URL appPrivacyPolicyURL;
        public ConsentFormListener listener;
        public boolean personalizedAdsOption;
        public boolean nonPersonalizedAdsOption;
        public boolean adFreeOption;

        public Builder(Context context, URL appPrivacyPolicyURL) {
            this.context = context;
            this.appPrivacyPolicyURL = appPrivacyPolicyURL;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
