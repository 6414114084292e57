package app.cpu;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdViewListener extends AdListener {
	public final ConsentManager manager;
	public AdViewListener(ConsentManager consentManager){
		manager = consentManager;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The banner takes up space only after an ad loads.
		manager.adView.setVisibility(View.GONE);
	}
	@Override
	public void onAdLoaded() {
		manager.adView.setVisibility(View.VISIBLE);
	}
}
