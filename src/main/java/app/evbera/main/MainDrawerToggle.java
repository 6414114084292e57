/*
 * Links the drawer layout to the toolbar's navigation icon through ActionBarDrawerToggle, which
 * receives the host activity, the toolbar and both content description string resources. Both
 * drawer callbacks only call super, so the icon state and accessibility announcements come from
 * the base class.
 */
package app.evbera.main;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvarel.cpul.MainActivity;

/**
 * Drawer toggle used by {@link MainActivity}.
 */
public class MainDrawerToggle extends ActionBarDrawerToggle {
    /**
     * onDrawerOpened and onDrawerClosed mirror each other. Keep both in step.
     */
    public final MainActivity activity;

    public MainDrawerToggle(MainActivity activity, Activity activityHost,
                                    DrawerLayout drawerLayout, Toolbar toolbar,
                                    int openDrawerContentDescRes,
                                    int closeDrawerContentDescRes) {
        super(activityHost, drawerLayout, toolbar,
                openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Leaving out the super call here would stop the toggle icon from showing the open state.
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
