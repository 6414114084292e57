/*
 * Checks notification channels and tap intents, the consent form and the ad requests it shapes,
 * analytics events, and how the splash passes launch extras on to MainActivity. FirebaseAnalytics
 * keeps one list of logged events that grows as the app runs. Each test therefore notes its size
 * first and reads only the later entries through events(before). ConsentInformation.inEea is
 * static and is set back to true after every test.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.cpu.NotificationHelper;
import app.cpu.ui.InfoCpuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notifications, the banner and its consent, analytics events, and the start's launch extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAdsTest {

    @After
    public void locationUnknownAgain() {
        // One test sets inEea to false, and resetting it keeps the other tests in the case where
        // the consent form is shown.
        ConsentInformation.inEea = true;
    }

    /** The events logged after the first {@code before} ones. */
    private static List<String> events(int before) {
        List<String> events = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> all = FirebaseAnalytics.getLoggedEvents();
        // Counting the events at the start of a test makes the events logged before it drop out;
        // before must not exceed the current size.
        for (FirebaseAnalytics.LoggedEvent e : all.subList(before, all.size()))
            events.add(e.name + " " + e.params.get(e.name.equals("action") ? "action_name" : "item_name"));
        return events;
    }

    @Test
    public void aNotificationTapOpensTheSplashThatOpensThatCpusDetail() {
        // Inline tasks let the splash's import finish during setup and the idle that follows.
        MainScreen.runTasksInline();
        int before = FirebaseAnalytics.getLoggedEvents().size();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the splash starts offline, as in StartTest.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainScreen.idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<String> channels = new ArrayList<>();
        for (NotificationChannel channel : manager.getNotificationChannels())
            channels.add(channel.getId());
        // sort(null) uses natural order, so the comparison does not depend on the order in which
        // the manager returns the channels.
        channels.sort(null);
        // Starting the splash once creates all four channels.
        assertEquals(Arrays.asList("cpu_alert", "cpu_general", "cpu_new", "cpu_update"), channels);

        Bundle extras = new Bundle();
        extras.putString("brand", "1");
        extras.putString("serie", "2");
        extras.putString("idcpu", "2");
        // The extras select brand "1", series "2" and CPU "2"; the third argument is left null.
        new NotificationHelper(app).showNotification("New CPU", "Core i7-10700K", null, extras);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("cpu_general", notification.getChannelId());
        // The saved intent behind the PendingIntent targets SplashActivity, so a tap goes through
        // the splash again rather than straight to MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // All three extras reach the tap intent as strings, unchanged.
        assertEquals(Arrays.asList("1", "2", "2"), Arrays.asList(tap.getStringExtra("brand"), tap.getStringExtra("serie"), tap.getStringExtra("idcpu")));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The splash forwards the extras in the intent it starts, and replaying that intent lets
        // MainActivity open the detail.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        MainScreen.idle();
        assertEquals("Core i7-10700K", ((InfoCpuFragment) MainScreen.shown(main)).cpuName);
        // A detail opened this way shows only the brand in its breadcrumb, "INTEL > ", with no
        // section in front.
        assertEquals("INTEL > ", MainScreen.breadcrumb(main));

        shadowOf(main).clickMenuItem(R.id.action_copy_name);
        // Exactly two events follow: view_item when the detail opens, then the clipboard action
        // from the copy menu item.
        assertEquals(Arrays.asList("view_item Core i7-10700K", "action clipboard_cpu"), events(before));
        // The view_item event also carries the CPU's brand under ITEM_BRAND.
        assertEquals("INTEL", FirebaseAnalytics.getLoggedEvents().get(before).params.getString(FirebaseAnalytics.Param.ITEM_BRAND));

        // The next notification replaces this one, and its tap carries its own extras.
        extras.putString("idcpu", "1");
        new NotificationHelper(app).showNotification("New CPU", "Core i9-10900K", null, extras);
        // getNotification(0) now returns the newer notification, and its tap intent holds idcpu
        // "1" instead of the earlier "2".
        assertEquals("1", shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getStringExtra("idcpu"));
    }

    @Test
    public void theLastAndUrlExtrasOpenTheLatestCpusAndTheLink() {
        // MainScreen.open imports the database first, so this start needs no network stubbing.
        MainScreen.open();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("brand", "1").putExtra("last", "true").putExtra("url", "https://example.org/news");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        MainScreen.idle();
        // This is the same fragment id and breadcrumb that LastCpusTest reaches by switching to
        // the Intel tab.
        assertEquals(11, main.fragmentId);
        assertEquals("Latest CPUs > INTEL > ", MainScreen.breadcrumb(main));
        // After showing the list, MainActivity starts an ACTION_VIEW intent whose data is the url
        // extra, exactly as passed.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
    }

    private static String npa(MainActivity main) {
        // Reads "npa" from the AdMobAdapter extras of the banner's last request; getString gives
        // null when the key is absent.
        return ((AdView) main.findViewById(R.id.adView)).getLastAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    private static void revokeInSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Calls onPreferenceTreeClick with the revoke_eu_consent preference, as a tap on that row
        // would.
        fragment.onPreferenceTreeClick(fragment.findPreference("revoke_eu_consent"));
    }

    @Test
    public void theFirstStartAsksForConsentWhoseAnswerHoldsUntilRevoked() {
        MainActivity main = MainScreen.open();
        // Opening the main screen the first time shows the consent form as the latest dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        AdView banner = main.findViewById(R.id.adView);
        // No banner request is made while the form awaits an answer.
        assertNull(banner.getLastAdRequest());
        // The form's buttons: personalised, then non-personalised.
        ((ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        MainScreen.idle();
        assertFalse(form.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        assertEquals("1", npa(main));
        // The request is sent with npa "1", and the banner view stays GONE.
        assertEquals(View.GONE, banner.getVisibility());

        // A second MainActivity reuses the stored answer: no new dialog appears, and its request
        // is still non-personalised.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen.idle();
        assertSame(form, ShadowDialog.getLatestDialog());
        assertEquals("1", npa(main));

        revokeInSettings();
        assertEquals(main.getString(R.string.txtRevokeEUConsentOK), ShadowToast.getTextOfLatestToast());
        // Revoking empties the mobileads_consent preferences and confirms with
        // txtRevokeEUConsentOK.
        assertTrue(main.getSharedPreferences("mobileads_consent", 0).getAll().isEmpty());
    }

    @Test
    public void outsideTheEeaAdsArePersonalisedWithoutAskingAndThereIsNothingToRevoke() {
        // Outside the EEA the form is skipped and the banner request carries no npa extra.
        ConsentInformation.inEea = false;
        MainActivity main = MainScreen.open();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(npa(main));

        // Even with PERSONALIZED set explicitly, revoking outside the EEA shows errRevokeEUConsent
        // and leaves the status unchanged.
        ConsentInformation.getInstance(main).setConsentStatus(ConsentStatus.PERSONALIZED);
        revokeInSettings();
        assertEquals(main.getString(R.string.errRevokeEUConsent), ShadowToast.getTextOfLatestToast());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
    }

    @Test
    public void aBrandChangeAsksForAnInterstitialWhileNoneHasLoaded() {
        MainActivity main = MainScreen.open();
        // Opening the main screen already requests an interstitial.
        AdRequest first = main.interstitialAd.getLastAdRequest();
        assertNotNull(first);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // There is no idle between select and the check, so the new request is made during the tab
        // selection itself.
        assertNotSame(first, main.interstitialAd.getLastAdRequest());
    }
}
