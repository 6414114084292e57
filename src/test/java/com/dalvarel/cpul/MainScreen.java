/*
 * Builds the main screen over the bundled database and reads or drives what its current fragment
 * shows. Callers run runTasksInline before any activity starts, so background work finishes on the
 * test thread. They call idle after each start, tap or menu action, so shown() returns the
 * fragment just posted. breadcrumb, rows and tap all go through shown(), the fragment in
 * R.id.fragment_container.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.cpu.CpuDataAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test support: the main screen over the bundled database, and what its current fragment shows. */
final class MainScreen {
    private MainScreen() {
    }

    /** AsyncTasks run their background part at once; their results come with idle(). */
    static void runTasksInline() {
        // With Runnable::run, doInBackground runs inside execute() on the calling thread, while
        // the result step is still posted to the main looper. Later overrideExecutor calls replace
        // this executor, which UpdateTest does to hold or drop a download.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MainActivity open() {
        runTasksInline();
        // A non-zero return fails the test before any activity is built, so every test that opens
        // this way starts from release 202006241.
        assertEquals(0, CpuDataAccess.updateDatabase(true, 202006241, RuntimeEnvironment.getApplication()));
        // setup() drives create, start and resume, and the idle that follows lets posted fragment
        // transactions complete.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the app at SplashActivity and follows it into the MainActivity that it starts. */
    static MainActivity startFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Robolectric records the intents an activity starts instead of launching them, so the
        // splash's intent is replayed into buildActivity and MainActivity receives the splash's
        // extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give the 10 s bound. The main looper is idled before each
        // sleep, so posted work can make the condition true, and the final assertTrue fails if it
        // is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Every non-empty text of a view, "|"-joined. */
    static String texts(View v) {
        // A TextView returns its text even when it is empty. The caller's isEmpty check drops it,
        // and any other non-group view yields "". Example: a group holding "A", "" and a nested
        // group with "B" gives "A|B".
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        List<String> all = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (!texts(((ViewGroup) v).getChildAt(i)).isEmpty())
                all.add(texts(((ViewGroup) v).getChildAt(i)));
        return String.join("|", all);
    }

    static Fragment shown(MainActivity main) {
        // This returns null until a fragment has been committed into fragment_container, which is
        // why callers idle first.
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String breadcrumb(MainActivity main) {
        return ((TextView) shown(main).getView().findViewById(R.id.textNavigation)).getText().toString();
    }

    /** The rows of the shown fragment's list, as its adapter draws them. */
    static List<String> rows(MainActivity main, int listId) {
        ListView list = shown(main).getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText().toString());
        return rows;
    }

    static void tap(MainActivity main, int listId, String row) {
        ListView list = shown(main).getView().findViewById(listId);
        // The click position is the row's index in rows(), so the row text must match exactly; the
        // idle that follows lets the resulting fragment change land.
        shadowOf(list).performItemClick(rows(main, listId).indexOf(row));
        idle();
    }
}
