/*
 * Keeps a reference to the ComparatorActivity so this ComparatorActivity.ResultCallback can reach
 * it through the final activity field.
 */
package app.evbera.main;

import com.dalvarel.cpul.ComparatorActivity;

/**
 * The Comparator activity result listener class.
 */
public class ActivityHolderListener implements ComparatorActivity.ResultCallback {
    public final ComparatorActivity activity;

    public ActivityHolderListener(ComparatorActivity activity) {
        this.activity = activity;
    }
}
