/*
 * Handles taps in the navigation drawer. Depending on the menu id, it reloads the categories,
 * opens a numbered fragment with its arguments in a Bundle, starts the settings screen, or starts
 * a forced database update check. After the switch the drawer is closed for every id, and false is
 * returned. The update check stores its progress dialog on MainActivity, where UpdateCheckCallback
 * dismisses it once UpdateCheckTask reports back.
 */
package app.evbera.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;
import com.dalvarel.cpul.SettingsActivity;

import app.evbera.main.update.UpdateCheckTask;

public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each section entry opens its fragment above the categories (section ids as in MainActivity);
     * settings and the database update check open on top of the main screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Bundle args = new Bundle();
        switch (item.getItemId()) {
            case R.id.nav_cpus:
                activity.reloadCategories();
                break;
            case R.id.nav_history:
                args.putInt("idSection", 3);
                activity.showFragment(7, true, args);
                break;
            case R.id.nav_favorites:
                args.putInt("idSection", 4);
                activity.showFragment(8, true, args);
                break;
            case R.id.nav_top:
                args.putInt("idSection", 5);
                activity.showFragment(9, true, args);
                break;
            case R.id.nav_comparator:
                activity.showFragment(10, true, args);
                break;
            case R.id.nav_last_cpus:
                // The current brand is passed under the same idBrand key that MainTabListener
                // uses, so the fragment opens on the brand of the selected tab.
                args.putInt("idBrand", activity.brandId);
                activity.showFragment(11, true, args);
                break;
            case R.id.nav_settings:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.nav_update_db:
                activity.progressDialog = ProgressDialog.show(activity, null,
                        activity.getString(R.string.diagCheckingUpdates), true);
                // Because the check is forced, a manual tap contacts the update address even right
                // after an automatic check.
                new UpdateCheckTask(activity, true, new UpdateCheckCallback(this)).execute();
                break;
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }
}
