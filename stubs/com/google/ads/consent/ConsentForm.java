// Stand-in for the EU consent SDK's ConsentForm: no web page, no network. Loading its page
// (webView.loadUrl) reports onConsentFormLoaded on the main looper; the app then shows its dialog,
// a plain one with one button per offered option. Choosing an option (a button, or submit() from a
// test) stores the status in ConsentInformation and reports onConsentFormClosed. The app reaches
// into the fields below directly, hence they are public.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
    public final ConsentFormListener listener;
    public final Dialog dialog;
    /** What the real form loads its page into; here loadUrl() only marks the form loaded. */
    public final FormPage webView = new FormPage();
    public LoadState loadState = LoadState.NOT_READY;

    public ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView question = new TextView(context);
        question.setText("Can we use your data to tailor ads for you?");
        layout.addView(question);
        if (builder.personalizedAdsOption) {
            layout.addView(button("Yes, continue to see relevant ads", ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            layout.addView(button("No, see ads that are less relevant", ConsentStatus.NON_PERSONALIZED));
        }
        this.dialog.setContentView(layout);
    }

    /**
     * No ad-free button is offered, so a click always passes userPrefersAdFree false; the SDK's
     * form can offer that choice when it is built with withAdFreeOption().
     */
    Button button(String text, ConsentStatus status) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(view -> submit(status, false));
        return button;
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

    public static class Builder {
        public final Context context;
        public ConsentFormListener listener;
        public boolean personalizedAdsOption;
        public boolean nonPersonalizedAdsOption;

        /**
         * The privacy policy URL is dropped, so the dialog shows no link to it, unlike the SDK's
         * form, which links to that page.
         */
        public Builder(Context context, URL appPrivacyPolicyURL) {
            this.context = context;
        }
    }
}
