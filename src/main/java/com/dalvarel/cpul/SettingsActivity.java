/*
 * Hosts the settings screen, which shows SettingsFragment inflated from user_settings and reacts
 * to preference changes while it exists. Lifecycle, content view, menu inflater and action bar
 * calls are routed explicitly through the AppCompat delegate. A change to the "locale" key closes
 * the screen, and a change to "theme" reapplies the theme mode; the listener is registered in
 * onCreate and removed in onDestroy. Clicks on the cache, consent and notification preferences
 * start ClearImageCacheTask, reset stored ad consent or open the system notification settings.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import com.google.ads.consent.ConsentInformation;

import app.util.AppUtils;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    //Views
    public Toolbar toolbar;
    //Context
    public Context context;


    public static void showToast(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stored consent is reset only when consentInformation.isRequestLocationInEeaOrUnknown() returns true; otherwise an error
     * toast is shown.
     */
    public static void revokeEuConsent(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String toastText;

        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            //Remove user consent information
            synchronized (consentInformation) {
                // Clears the "mobileads_consent" preferences file and replaces the test device
                // list while holding the ConsentInformation instance's lock. apply writes the
                // cleared file asynchronously.
                SharedPreferences.Editor editor = consentInformation.context
                        .getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                        .edit();
                editor.clear();
                editor.apply();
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

        // installViewFactory must run before super.onCreate, so both delegate calls come first.
        getDelegate().installViewFactory();

        getDelegate().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        context = this;

        // The locale is applied before the layout is inflated so that its strings use it.
        AppUtils.applyLocale(this);

        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable sourceDraw = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeAsUpIndicator(sourceDraw);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Show the preferences fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace leaves a single SettingsFragment in the container, even when the activity is
        // recreated.
        transaction.replace(R.id.fragment_container, new SettingsFragment());
        transaction.commit();

        //Add preferences change listener
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Each lifecycle override calls super first and then forwards to the delegate.
        getDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getDelegate().onDestroy(); //Allow our delegate to cleanup after itself

        //Remove preferences change listener
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        getDelegate().onPostResume();

    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        // Keeps the delegate's action bar title in step with the activity title.
        getDelegate().setTitle(title);
    }

    // Delegated functions
    @Override
    public MenuInflater getMenuInflater() {
        // These overrides forward to the delegate instead of to the base Activity implementation.
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * The delegate builds the window decor action bar before returning it, and it may be null.
     */
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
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

        // Keys other than locale and theme are ignored. After a locale change, the screen closes
        // and is rebuilt in the new language when reopened, since onCreate applies the locale.
        switch (key) {
            case "locale":
                //User have changed locale. Close activity to update language.
                this.finish();
                break;

            case "theme":
                AppUtils.applyThemeMode(this);
                break;

        }
    }

    //Background task to clear image cache
    public static class ClearImageCacheTask extends AsyncTask<Void, Object, Integer> {

        /**
         * Used both to reach Glide and to show the completion toast; it is the fragment's
         * getContext() value.
         */
        public Context context;

        public ClearImageCacheTask(Context context) {

            this.context = context;

        }

        @Override
        public Integer doInBackground(Void... params) {

            int ret = 0;

            // Clear the disk cache; this must be called on a background thread
            Glide imageLoader = Glide.get(context);
            // Throws IllegalArgumentException if this code is reached on the main thread.
            // doInBackground runs on a worker thread, so the check passes there.
            if (!Util.isOnBackgroundThread()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            imageLoader.clearDiskCache();

            // Always 0, and onPostExecute ignores the result and always shows the success toast.
            return ret;
        }

        @Override
        public void onPostExecute(Integer result) {
            showToast(context, context.getString(R.string.txtCacheClearOk));
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.user_settings, rootKey);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {

            // Only three keys are handled. Every click, handled or not, still reaches
            // super.onPreferenceTreeClick, and its result is returned.
            String key = preference.getKey();

            switch (key) {
                case "clear_image_cache":
                    new ClearImageCacheTask(
                            getContext()
                    ).execute();

                    break;

                case "revoke_eu_consent":
                    revokeEuConsent(getContext());
                    break;

                case "notifications_settings":
                    try {
                        if (getContext() != null) {
                            final String appPackageName = getContext().getPackageName();

                            // Android 8.0 (API 26) and later have a dedicated per-app notification
                            // settings screen; older versions open the app details page through a
                            // package: URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, appPackageName);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + appPackageName));
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure to start the settings screen, such as no activity handling
                        // the intent, is reported with a toast and the screen stays open.
                        showToast(getContext(), getString(R.string.errNotificationSettings));
                    }
                    break;

            }


            return super.onPreferenceTreeClick(preference);
        }

    }

}
