/*
 * Tests the CPU detail screen and the lists that lead back to it: history, favourites and the top
 * list. Each test opens the main screen and taps down to a CPU through the browse levels. It then
 * drives the toolbar menu, the drawer or a row's delete button, idling the main looper after each
 * step so queued work and fragment changes finish before the checks. Detail rows are read by
 * drawing every position of the specs adapter and flattening its texts, and CpuDao reads back the
 * stored history and favourites to confirm what was written.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import app.cpu.CpuDao;
import app.cpu.model.RevisionRecord;
import app.cpu.ui.InfoCpuFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** CPU detail and its menu, CPU image, history, favourites and top CPUs. */
@RunWith(RobolectricTestRunner.class)
public class CpuDetailTest {

    private static InfoCpuFragment open(MainActivity main, String family, String series, String cpu) {
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        MainScreen.tap(main, R.id.LstProducts, family);
        // Null leaves out the series tap, for a family whose single series the browse screens
        // skip.
        if (series != null)
            MainScreen.tap(main, R.id.LstSeries, series);
        MainScreen.tap(main, R.id.LstCPUs, cpu);
        // The cast holds only when the last tap ends on the detail fragment.
        return (InfoCpuFragment) MainScreen.shown(main);
    }

    private static InfoCpuFragment open3600(MainActivity main) {
        return open(main, "Ryzen 5", "Ryzen 5 3000 (Matisse / Picasso)", "Ryzen 5 3600");
    }

    private static List<String> specs(InfoCpuFragment detail) {
        List<String> rows = new ArrayList<>();
        // Every adapter position is drawn, not only the rows on screen, so specs further down are
        // included.
        for (int i = 0; i < detail.specsList.getAdapter().getCount(); i++)
            rows.add(MainScreen.texts(detail.specsList.getAdapter().getView(i, null, detail.specsList)));
        return rows;
    }

    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        MainScreen.idle();
    }

    private static void menu(MainActivity main, int item) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        MainScreen.idle();
    }

    /** Presses the delete button of a row and answers the confirmation. */
    private static void delete(MainActivity main, int row, int answer) {
        ListView list = MainScreen.shown(main).getView().findViewById(R.id.LstCPUs);
        // answer is the DialogInterface button id pressed on the confirmation: positive confirms
        // the delete, negative cancels it.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        MainScreen.idle();
    }

    @Test
    public void theDetailListsFormattedSpecsUnderHeadersAndTheSpinnerSwitchesVariants() {
        InfoCpuFragment detail = open3600(MainScreen.open());
        assertEquals("Ryzen 5 3600", detail.cpuNameText.getText().toString());
        // The 3600 has two variants, so the variant picker is visible.
        assertEquals(View.VISIBLE, detail.variantsLayout.getVisibility());
        assertEquals(2, detail.variantsSpinner.getCount());
        List<String> rows = specs(detail);
        // Row 0 is the summary of cores, clock and cache; single-text rows such as General, Core
        // and Memory are section headers.
        assertEquals("Cores|6|Clock|4.2 GHz|Cache|32 MB", rows.get(0));
        // With the first variant selected no Launch price row follows the date, so a spec without
        // a value is left out rather than shown empty.
        assertEquals(Arrays.asList("General", "Launch date|July 7, 2019",
                "Part number|100-000000031", "Process|7 nm", "TDP|65 W", "Socket|AM4", "Core"), rows.subList(1, 8));
        assertTrue(rows.containsAll(Arrays.asList("L2 cache|3 MB", "Base clock|3.6 GHz", "Max. memory|128 GB",
                "Memory", "Max. temperature|95 ºC")));

        // Switching to the second variant reloads the rows: the Box adds a price and its own part
        // number, and ends with its notes on two lines.
        detail.variantsSpinner.setSelection(1);
        MainScreen.idle();
        rows = specs(detail);
        assertEquals(Arrays.asList("Launch price|199 $", "Part number|100-100000031BOX"), rows.subList(3, 5));
        assertEquals("Notes|Wraith Stealth cooler included\nNo integrated graphics", rows.get(rows.size() - 1));
    }

    @Test
    public void openingACpuFromAListAddsItToTheHistoryAndDeletingEmptiesIt() {
        MainActivity main = MainScreen.open();
        open3600(main);
        drawer(main, R.id.nav_history);
        // Opening the detail from a list saved the 3600 to the history.
        assertEquals(Arrays.asList("Ryzen 5 3600"), MainScreen.rows(main, R.id.LstCPUs));
        MainScreen.tap(main, R.id.LstCPUs, "Ryzen 5 3600");
        // Opened from the history, the breadcrumb names the list instead of the browse path.
        assertEquals("History Ryzen 5 3600 > ", MainScreen.breadcrumb(main));
        main.onBackPressed();
        MainScreen.idle();

        delete(main, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MainScreen.rows(main, R.id.LstCPUs).size());
        // With the last entry gone the empty-list text is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textHistoryEmpty).getVisibility());
        assertEquals(0, CpuDao.loadHistory(main).size());
    }

    @Test
    public void leavingTheHistoryBeforeItsDeleteEndsStillDeletes() {
        MainActivity main = MainScreen.open();
        open3600(main);
        drawer(main, R.id.nav_history);
        List<Runnable> task = new ArrayList<>();
        // Background work is held in task instead of running, so the delete is still pending when
        // the user leaves.
        ShadowPausedAsyncTask.overrideExecutor(task::add);
        delete(main, 0, DialogInterface.BUTTON_POSITIVE);
        // The user goes back before the delete's result arrives.
        main.getFragmentManager().popBackStackImmediate();
        // Running the held work after the fragment is gone shows that the delete does not depend
        // on the history screen still being shown.
        task.forEach(Runnable::run);
        MainScreen.idle();
        assertEquals(0, CpuDao.loadHistory(main).size());
    }

    @Test
    public void addFavouriteThenDeleteItAfterConfirming() {
        MainActivity main = MainScreen.open();
        open3600(main);
        // The toolbar item saves the open CPU as a favourite and confirms with a toast.
        menu(main, R.id.action_add_favorite);
        assertEquals("Ryzen 5 3600 added to favourites", ShadowToast.getTextOfLatestToast());
        drawer(main, R.id.nav_favorites);
        assertEquals(Arrays.asList("Ryzen 5 3600"), MainScreen.rows(main, R.id.LstCPUs));
        MainScreen.tap(main, R.id.LstCPUs, "Ryzen 5 3600");
        assertEquals("Favourites Ryzen 5 3600 > ", MainScreen.breadcrumb(main));
        main.onBackPressed();
        MainScreen.idle();

        // Cancelling keeps the favourite and leaves the empty-list text hidden.
        delete(main, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, CpuDao.loadFavorites(main).size());
        assertEquals(View.GONE, main.findViewById(R.id.textFavoriteEmpty).getVisibility());
        delete(main, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MainScreen.rows(main, R.id.LstCPUs).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textFavoriteEmpty).getVisibility());
        assertEquals(0, CpuDao.loadFavorites(main).size());
    }

    @Test
    public void copyShareAndLinkItems() {
        MainActivity main = MainScreen.open();
        open3600(main);
        menu(main, R.id.action_copy_name);
        // The copy item puts the CPU name in the first item of the clipboard's primary clip.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ryzen 5 3600", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(main, R.id.action_share_name);
        // Share wraps an ACTION_SEND intent carrying the name in a chooser, and it also logs a
        // share_cpu analytics event.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ryzen 5 3600", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name.equals("share_cpu")));

        // Each remaining item opens a web page; only the last path segment is checked, so the base
        // address is not checked.
        int[] items = {R.id.action_upload_images, R.id.action_upload_benchmark, R.id.action_report_error_cpu};
        String[] pages = {"upload-photo-cpu", "upload-cpu-benchmark-scores", "report-error-cpu"};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith("/" + pages[i]));
        }
    }

    @Test
    public void theThumbnailComesFromTheImageServerOnlyWhenImagesAreAllowed() throws Exception {
        // An 8 by 8 PNG built in memory is the body of every successful response.
        BufferedImage png = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        List<String> requests = new CopyOnWriteArrayList<>();
        // A one-element array, so that the handler lambda sees the flag change later in the test.
        boolean[] fullImage = {false};
        // Port 0 lets the system pick a free port; the actual port is read back for the image_url
        // preference.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // Until fullImage is set only thumbnail paths succeed, and full-size images get a 404
            // with no body.
            if (!fullImage[0] && !exchange.getRequestURI().getPath().contains("thumbnails")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MainActivity main = MainScreen.open();
            // The image base URL points at the local server, and images start disabled.
            PreferenceManager.getDefaultSharedPreferences(main).edit()
                    .putString("image_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/cpus/")
                    .putBoolean("allow_show_cpu_images", false).commit();
            InfoCpuFragment detail = open(main, "Ryzen 7", null, "Ryzen 7 3700X");
            ImageView thumbnail = detail.specsList.getChildAt(0).findViewById(R.id.imgCPU);
            // With images disallowed the thumbnail is the bundled AMD icon, and no request reaches
            // the server.
            assertEquals(R.drawable.amd_cpu_icon, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

            PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("allow_show_cpu_images", true).commit();
            // The detail is opened again after the change, which makes it load the thumbnail from
            // the server.
            main.onBackPressed();
            MainScreen.idle();
            MainScreen.tap(main, R.id.LstCPUs, "Ryzen 7 3700X");
            detail = (InfoCpuFragment) MainScreen.shown(main);
            ImageView loaded = detail.specsList.getChildAt(0).findViewById(R.id.imgCPU);
            // Glide loads away from the main thread, so the test waits for a bitmap. The single
            // request's path holds brand 0 and id 1, the ids CpuDaoTest also gives the 3700X.
            MainScreen.await(() -> loaded.getDrawable() instanceof BitmapDrawable);
            assertEquals(Arrays.asList("/cpus/0/thumbnails/1.jpg"), requests);

            // A full image that fails to load closes the popup with a message; a later tap loads it.
            loaded.performClick();
            Dialog failed = ShadowDialog.getLatestDialog();
            MainScreen.await(() -> !failed.isShowing());
            assertEquals("The image could not be loaded", ShadowToast.getTextOfLatestToast());
            fullImage[0] = true;
            loaded.performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertEquals("Author: J. Doe", ((TextView) popup.findViewById(R.id.textImageAuthor)).getText().toString());
            ImageView full = popup.findViewById(R.id.imageCpu);
            MainScreen.await(() -> popup.findViewById(R.id.pbLoadImage).getVisibility() == View.GONE);
            assertTrue(full.getDrawable() instanceof BitmapDrawable);
            // After the thumbnail the full image was requested twice: once for the 404 that closed
            // the popup, once for the load that worked.
            assertEquals(Arrays.asList("/cpus/0/1.jpg", "/cpus/0/1.jpg"), requests.subList(1, 3));
            full.performClick();
            assertFalse(popup.isShowing());
        } finally {
            // Glide.tearDown clears Glide's shared instance so later tests start without its
            // cached images or threads; the server is stopped even when an assertion fails.
            Glide.tearDown();
            server.stop(0);
        }
    }

    @Test
    public void theTopListShowsStoredCpusElseTheDefaultListAndItsStarSavesAFavourite() {
        MainActivity main = MainScreen.open();
        drawer(main, R.id.nav_top);
        // 9 is the top-list level.
        assertEquals(9, main.fragmentId);
        List<String> rows = MainScreen.rows(main, R.id.LstCPUs);
        // With nothing stored, the list has every entry of the default_top_list resource, numbered
        // from 1.
        assertEquals(main.getResources().getStringArray(R.array.default_top_list).length, rows.size());
        assertEquals(Arrays.asList("1. Ryzen 5 5600X", "2. Core i9-10900K"), rows.subList(0, 2));
        menu(main, R.id.action_help_top);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView list = MainScreen.shown(main).getView().findViewById(R.id.LstCPUs);
        // In the top list the btDelete view acts as the star. Tapping it saves that row as a
        // favourite, here the second entry, with id 1 and brand 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btDelete).performClick();
        MainScreen.idle();
        RevisionRecord favourite = CpuDao.loadFavorites(main).get(0);
        assertEquals(Arrays.asList(1, 1, "Core i9-10900K"), Arrays.asList(favourite.id, favourite.revision, favourite.label));
        MainScreen.tap(main, R.id.LstCPUs, "1. Ryzen 5 5600X");
        // For an unreleased CPU the first row is the not-released notice rather than the summary.
        assertEquals("This CPU has not been released yet.", specs((InfoCpuFragment) MainScreen.shown(main)).get(0));

        // replaceTop stores a new list, and the top screen shows it on its next opening instead of
        // the default list.
        CpuDao.replaceTop(new ArrayList<>(Arrays.asList(new RevisionRecord(2, 0, "Ryzen 5 3600", 0))), main);
        drawer(main, R.id.nav_top);
        assertEquals(Arrays.asList("1. Ryzen 5 3600"), MainScreen.rows(main, R.id.LstCPUs));
    }
}
