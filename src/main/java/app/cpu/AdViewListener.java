package app.cpu;

import com.google.android.gms.ads.AdListener;

public class AdViewListener extends AdListener {
	public final ConsentManager manager;
	public AdViewListener(ConsentManager consentManager){
		manager = consentManager;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// 8 is View.GONE and 0 is View.VISIBLE, so the banner takes up space only after an ad
		// loads.
		manager.adView.setVisibility(8);
	}
	@Override
	public void onAdLoaded() {
		manager.adView.setVisibility(0);
	}
};
