package app.evbera.main;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvarel.cpul.MainActivity;

/**
 * Drawer toggle used by {@link MainActivity}.
 */
public class MainDrawerToggle extends c.b.k.c_2 {
    /**
     * c and d mirror each other: c uses 1.0f and g, and d uses 0.0f and f. Keep both in step.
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
    public void c(View drawerView) {
        e(1.0f);
        // Field e gates the a.d call; when it is false, only e(...) runs.
        if (e)
            a.d(g);
    }

    @Override
    public void d(View drawerView) {
        e(0.0f);
        if (e)
            a.d(f);
    }
}
