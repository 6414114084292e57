/*
 * Runs the online start and the drawer update against a local UpdateServer whose address is stored
 * in the update_url preference. serve must come before start or checkFromDrawer, since both read
 * that URL. It also sets the server that the @After method stops, so every test calls it. The
 * drawer flow runs checkFromDrawer, then startUpdate, and acceptUpdate adds handing RESULT_OK back
 * to MainActivity. UpdateServer.RELEASE counts as newer than the installed 202006241, while
 * serving 202006241 itself yields "no update".
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import app.evbera.main.update.DownloadTask;
import app.util.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/** The online start and the update from the drawer, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The dump served when a download should succeed; the failure tests pass other paths.
     */
    private static final Path DUMP = Path.of("target/update/cpus.dump");
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private UpdateServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private void serve(Path dump, int release) throws IOException {
        // Port 0 is passed, so the URL must come from checkUrl rather than be built here.
        server = new UpdateServer(0, dump, release);
        // commit writes at once, so the splash or the drawer check started next reads the new URL.
        prefs.edit().putString("update_url", server.checkUrl()).commit();
    }

    private MainActivity start() {
        // Inline tasks let the check, download and import finish within the splash's setup and
        // idle.
        MainScreen.runTasksInline();
        return MainScreen.startFromSplash();
    }

    private static List<String> ryzen5Cpus(MainActivity main) {
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        MainScreen.tap(main, R.id.LstProducts, "Ryzen 5");
        MainScreen.tap(main, R.id.LstSeries, "Ryzen 5 3000 (Matisse / Picasso)");
        // This returns the CPU rows of the Ryzen 5 3000 series, reached from the AMD categories by
        // way of Desktop and Ryzen 5.
        return MainScreen.rows(main, R.id.LstCPUs);
    }

    /** "Check for database update" in the drawer. */
    private static void checkFromDrawer(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update_db, 0);
        // The idle lets the check's result, a dialog or a toast, appear.
        MainScreen.idle();
    }

    /** Accepts the update dialog and starts the UpdateDbActivity it asks for. */
    private static ActivityController<UpdateDbActivity> startUpdate(MainActivity main) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        // peek leaves the started intent queued, so acceptUpdate can still take it with
        // getNextStartedActivityForResult. setup runs UpdateDbActivity, whose download runs under
        // whatever executor is set at that moment.
        return Robolectric.buildActivity(UpdateDbActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup();
    }

    /** Accepts the update dialog, runs the UpdateDbActivity it starts and hands its result back. */
    private static void acceptUpdate(MainActivity main) {
        startUpdate(main);
        MainScreen.idle();
        ShadowActivity.IntentForResult update = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not deliver activity results, so receiveResult passes RESULT_OK to
        // MainActivity, which then shows the outcome.
        shadowOf(main).receiveResult(update.intent, Activity.RESULT_OK, null);
        MainScreen.idle();
    }

    @Test
    public void aStartWithNoDatabaseDownloadsTheNewerRelease() throws IOException {
        serve(DUMP, UpdateServer.RELEASE);
        MainActivity main = start();
        assertEquals(UpdateServer.RELEASE, AppUtils.getReleaseMainDb(main));
        // Ryzen 5 3600XT appears only in the served dump, so finding it proves the downloaded rows
        // were imported.
        assertTrue(ryzen5Cpus(main).contains("Ryzen 5 3600XT"));
    }

    @Test
    public void aStartWhoseCheckFailsImportsTheBundledAsset() throws IOException {
        serve(DUMP, UpdateServer.RELEASE);
        // Replacing "db_cpus" in the URL points the check at a path the server does not answer, so
        // the splash imports the bundled asset.
        prefs.edit().putString("update_url", server.checkUrl().replace("db_cpus", "missing")).commit();
        MainActivity main = start();
        assertEquals(202006241, AppUtils.getReleaseMainDb(main));
        assertEquals(List.of("Ryzen 5 3600X", "Ryzen 5 3600", "Ryzen 5 3500", "Ryzen 5 3400G"), ryzen5Cpus(main));
    }

    @Test
    public void aStartWhoseDownloadHasABadRowFallsBackToTheBundledAsset() throws Exception {
        // The Core i9-10900K row of intel_cpu_data gets an empty image_cpu, which the import rejects.
        Path json = Path.of("target/update/bad.json"), dump = Path.of("target/update/bad.dump");
        // Only rows whose image_cpu is exactly "2" are altered, which is the row the comment above
        // names.
        Files.writeString(json, Files.readString(Path.of("data/update.json")).replace("\"image_cpu\":\"2\"", "\"image_cpu\":\"\""));
        // Runs tools/MakeDump.java in source-file mode on the JVM that runs the tests, and
        // requires exit code 0 before serving its output.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "tools/MakeDump.java", json.toString(), dump.toString()).inheritIO().start().waitFor());
        serve(dump, UpdateServer.RELEASE);
        MainActivity main = start();
        assertEquals(202006241, AppUtils.getReleaseMainDb(main));
        // The rejected import leaves no partial data: the bundled release and the full category
        // list remain.
        assertEquals(List.of("Desktop", "Mobile", "Server", "Embedded", "Console"), MainScreen.rows(main, R.id.LstProducts));
    }

    @Test
    public void theDrawerCheckUpdatesTheDatabaseAndTheMainScreenListsTheNewCpus() throws IOException {
        MainActivity main = MainScreen.open();
        serve(DUMP, UpdateServer.RELEASE);
        checkFromDrawer(main);
        acceptUpdate(main);
        assertEquals(main.getString(R.string.txtUpdateOK), ShadowToast.getTextOfLatestToast());
        // The update must clear dbLock once it completes.
        assertFalse(MainActivity.dbLock);
        assertTrue(ryzen5Cpus(main).contains("Ryzen 5 3600XT"));
    }

    @Test
    public void theDrawerCheckWithNothingNewerSaysSo() throws IOException {
        MainActivity main = MainScreen.open();
        // Serving the installed release makes the check answer with a toast and show no update
        // dialog.
        serve(DUMP, 202006241);
        checkFromDrawer(main);
        assertEquals(main.getString(R.string.txtUpdateNoAvailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndResetsTheLastCheckTime() throws IOException {
        MainActivity main = MainScreen.open();
        serve(Path.of("target/update/none"), UpdateServer.RELEASE);
        checkFromDrawer(main);
        // The check stores a positive last-check time before any download starts.
        assertTrue(prefs.getLong("last_check_main_db", 0) > 0);
        acceptUpdate(main);
        assertEquals(main.getString(R.string.errDownloadDb), ShadowToast.getTextOfLatestToast());
        // The -1 default makes the check fail if the key were removed, so the failed download must
        // write 0 explicitly.
        assertEquals(0, prefs.getLong("last_check_main_db", -1));
        assertEquals(202006241, AppUtils.getReleaseMainDb(main));
    }

    @Test
    public void anUpdateScreenBuiltAnewMidDownloadClosesWithTheResult() throws IOException {
        MainActivity main = MainScreen.open();
        serve(DUMP, UpdateServer.RELEASE);
        checkFromDrawer(main);
        List<Runnable> download = new ArrayList<>();
        // Queuing the runnables holds the download until the activity has been rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        ActivityController<UpdateDbActivity> screen = startUpdate(main);
        // recreate destroys and rebuilds UpdateDbActivity before the download runs, so the result
        // must reach the new instance, which then finishes and shows txtUpdateOK.
        screen.recreate();
        download.forEach(Runnable::run);
        MainScreen.idle();
        assertTrue(screen.get().isFinishing());
        assertEquals(main.getString(R.string.txtUpdateOK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledDownloadReleasesItsWakeLock() throws IOException {
        serve(DUMP, UpdateServer.RELEASE);
        // An executor that drops its runnables keeps doInBackground from ever running, while
        // execute still runs its first step on this thread.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        DownloadTask download = new DownloadTask(new URL(server.checkUrl()), UpdateServer.RELEASE, RuntimeEnvironment.getApplication(), null, null);
        download.execute();
        // The wake lock is taken during execute itself, before any download work runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        download.cancel(true);
        MainScreen.idle();
        // Cancelling and idling delivers the cancellation on the main looper, and that releases
        // the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
