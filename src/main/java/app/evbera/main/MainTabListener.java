/*
 * Reacts to brand tab changes on the main screen. A new tab position becomes MainActivity.brandId,
 * and then either fragment 11 is rebuilt for that brand while section 7 is active, or the
 * categories reload. An interstitial ad follows. Reselecting or leaving a tab does nothing.
 */
package app.evbera.main;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.dalvarel.cpul.MainActivity;

/**
 * This class implements {@link TabLayout.OnTabSelectedListener} to switch the currently selected brand.
 */
public class MainTabListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public MainTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the brand id, so tab order must match brand ids.
        // Tapping the brand already selected triggers no reload and no ad.
        if (activity.brandId != tab.getPosition()) {
            activity.brandId = tab.getPosition();
            if (activity.sectionId == 7) {
                switch (activity.fragmentId) {
                    case 11:
                        activity.popBackStackTimes(1);
                        break;
                    case 5:
                        activity.popBackStackTimes(2);
                        break;
                }
                Bundle args = new Bundle();
                args.putInt("idBrand", activity.brandId);
                activity.showFragment(11, false, args);
            } else
                activity.reloadCategories();

            activity.showInterstitialAd();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
