package com.dalvarel.cpul;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import c.b.k.l_2;
import c.b.k.o;
import c.n.d.r;
import c.t.f_2;
import c.t.j_2;

import com.google.ads.consent.ConsentInformation;

import app.util.z;

import java.util.ArrayList;

/**
 * Listens to shared preferences so that locale and theme changes take effect while settings are
 * open.
 */
public class SettingsActivity extends l_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    //Views
    public Toolbar toolbar;
    //Context
    public Context context;


    public static void showToast(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stored consent is reset only when consentInformation.e() returns true; otherwise an error
     * toast is shown.
     */
    public static void revokeEuConsent(Context context) {
        ConsentInformation consentInformation = ConsentInformation.c(context);
        String toastText;

        if (consentInformation.e()) {
            //Remove user consent information
            synchronized (consentInformation) {
                // The stored consent preferences and the test device list are reset while holding
                // the lock on the consent object.
                SharedPreferences.Editor editor = consentInformation.context
                        .getSharedPreferences("mobileads_consent", 0)
                        .edit();
                editor.clear();
                editor.apply();
                // A new empty list replaces the existing one rather than clearing it.
                consentInformation.testDevices = new ArrayList<>();
            }
            toastText = context.getString(R.string.txtRevokeEUConsentOK);
        } else {
            toastText = context.getString(R.string.errRevokeEUConsent);
        }

        showToast(context, toastText);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        q().h();

        q().k(savedInstanceState);

        super.onCreate(savedInstanceState);

        context = this;

        z.R0(this);

        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.appbar);

        v(toolbar);
        if (r() != null) {
            Drawable sourceDraw = c.i.f.a.e(this, R.drawable.ic_arrow_back_white_24dp);
            r().p(sourceDraw);
            r().m(true);
            r().n(true);
        }

        //Show the preferences fragment
        r fm = m();
        c.n.d.z transaction = new c.n.d.a(fm);
        transaction.e(R.id.fragment_container, new SettingsFragment());
        transaction.c();

        //Add preferences change listener
        j_2
                .a(this)
                .registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        q().m();
    }

    @Override
    public void onDestroy() {
        // The listener registered in onCreate is removed here. context was set to this, so it is
        // the same listener object.
        super.onDestroy();

        q().l(); //Allow our delegate to cleanup after itself

        //Remove preferences change listener
        j_2
                .a(context)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ((o) q()).D();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        o nightModeDelegate = (o) q();
        nightModeDelegate.K();
        // Only a non-null j is updated.
        c.b.k.a nightModeSupportActionBar = nightModeDelegate.j;
        if (nightModeSupportActionBar != null) {
            nightModeSupportActionBar.q(true);
        }

    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        q().u(title);
    }

    // Delegated functions
    @Override
    public MenuInflater getMenuInflater() {
        return q().g();
    }

    @Override
    public void setContentView(int layoutResID) {
        q().p(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        q().q(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        q().r(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        q().c(view, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        q().j(newConfig);
    }

    @Override
    public void invalidateOptionsMenu() {
        q().i();
    }

    @Override
    public void v(Toolbar toolbar) {
        q().t(toolbar);
    }

    /**
     * q() is cast to o, so the delegate must be an o. K() always runs before j is read, and j may
     * be null.
     */
    @Override
    public c.b.k.a r() {
        o nightModeDelegate = (o) q();
        nightModeDelegate.K();
        return nightModeDelegate.j;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        switch (key) {
            case "locale":
                //User have changed locale. Close activity to update language.
                this.finish();
                break;

            case "theme":
                z.O0(this);
                break;

        }
    }

    //Background task to clear image cache
    public static class ClearImageCacheTask extends AsyncTask<Void, Object, Integer> {

        public Context context;

        public ClearImageCacheTask(Context context) {

            this.context = context;

        }

        @Override
        public Integer doInBackground(Void[] obj) {

            int ret = 0;

            // Clear the disk cache; this must be called on a background thread
            d.b.a.c_2 imageLoader = d.b.a.c_2.b(context);
            if (!d.b.a.t.j_2.j()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            imageLoader.b_3.f.a().clear();

            return ret;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Runs on the main thread after the disk cache has been cleared.
            showToast(context, context.getString(R.string.txtCacheClearOk));
        }
    }

    public static class SettingsFragment extends f_2 {

        @Override
        public boolean e(Preference preference) {

            String key = preference.m_2;

            switch (key) {
                case "clear_image_cache":
                    // Clearing runs in an AsyncTask because the disk cache must be cleared off the
                    // main thread.
                    new ClearImageCacheTask(
                            k()
                    ).execute();

                    break;

                case "revoke_eu_consent":
                    revokeEuConsent(k());
                    break;

                case "notifications_settings":
                    try {
                        // With no context nothing opens and no toast is shown.
                        if (k() != null) {
                            final String appPackageName = k().getPackageName();

                            // Android O and later open the app's notification settings directly.
                            // Older versions fall back to the app details screen using a package:
                            // URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, appPackageName);
                                v0(intent);

                            } else {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + appPackageName));
                                v0(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure to open the settings screen shows a toast instead of
                        // crashing.
                        showToast(k(), y(R.string.errNotificationSettings));
                    }
                    break;

            }


            // The superclass handles every key, including the ones handled above.
            return super.e(preference);
        }

    }

}
