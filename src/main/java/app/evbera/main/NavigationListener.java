package app.evbera.main;

import com.google.android.material.navigation.NavigationView;
import com.dalvarel.cpul.MainActivity;

public class NavigationListener implements NavigationView.a {
    /**
     * Holds the MainActivity given at construction. The field is final.
     */
    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }
}
