/*
 * Exercises the settings screen: a fresh SettingsActivity is built for each test, and pref looks
 * keys up in the SettingsFragment held in fragment_container. Setting a ListPreference value is
 * enough to trigger the app's reaction, and clicks go through performClick. Results are read from
 * process-wide state, the finishing flag, the toast queue and the next started intent.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen on R.xml.user_settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity through this
     * initializer.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private Preference pref(String key) {
        return ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreference(key);
    }

    @Test
    public void aNewThemeAppliesAtOnceAndANewLocaleClosesSettings() {
        ((ListPreference) pref("theme")).setValue("dark");
        // "dark" takes effect at once as MODE_NIGHT_YES, without a restart.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is process-wide, so it is reset before later tests run.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        assertFalse(settings.isFinishing());
        ((ListPreference) pref("locale")).setValue("es");
        // A locale change finishes the settings activity, while the theme change above did not.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearImageCacheReportsSuccess() throws InterruptedException {
        pref("clear_image_cache").performClick();
        // The success toast may come after background work, so await idles and polls for it for up
        // to 10 s.
        MainScreen.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.txtCacheClearOk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSettingsOpensTheAppsNotificationSettings() {
        pref("notifications_settings").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The intent names this app's package, so the system screen opens on its own notification
        // settings.
        assertEquals("com.dalvarel.cpul", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
