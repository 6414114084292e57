/*
 * Exercises the CPU database import and its browse and detail queries under Robolectric. Most
 * tests first import the bundled dump through importBundled, which makes AsyncTask work
 * synchronous and expects code 0; later steps read products, series, CPU lists and detail rows
 * from that data. A downloaded dump is read from the tmp_dl file in the app's files directory, so
 * tests put bytes there before calling updateDatabase with false. After each import the readiness
 * flag and the stored release number show whether a failure left the old data usable.
 */
package app.cpu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.cpu.model.CpuDetail;
import app.cpu.model.TextIntPair;
import app.util.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The CPU database: import of the bundled or a downloaded dump, the browse and detail queries. */
@RunWith(RobolectricTestRunner.class)
public class CpuDataAccessTest {
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * updateDatabase(false, ...) takes its download from this file, so tests write or copy a dump
     * here first.
     */
    private final File download = new File(c.getFilesDir(), "tmp_dl");

    private void importBundled() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // True selects the bundled asset; the number is the release it is recorded as, and
        // getReleaseMainDb reads it back.
        assertEquals(0, CpuDataAccess.updateDatabase(true, 202006241, c));
    }

    private static <T> List<String> names(List<T> rows, Function<T, String> name) {
        return rows.stream().map(name).collect(Collectors.toList());
    }

    private List<TextIntPair> rows(int cpu, int brand) {
        // False opens the detail without writing history, as the final history count in the detail
        // test confirms; only the first variant's rows are returned.
        return CpuDataAccess.loadCpuDetail(cpu, brand, false, c, null).members.get(0).benchmarks;
    }

    @Test
    public void theBundledAssetIsImportedAndTheDatabaseMarkedReady() {
        assertFalse(AppUtils.isDatabaseReady(c));
        importBundled();
        assertTrue(AppUtils.isDatabaseReady(c));
        assertEquals(202006241, AppUtils.getReleaseMainDb(c));
    }

    @Test
    public void brokenDumpsFailAndOneThatClearedTheTablesLeavesTheDatabaseNotReady() throws Exception {
        // A download that does not decrypt to a zip fails before any table is touched.
        importBundled();
        Files.write(download.toPath(), "not an encrypted zip".getBytes());
        assertNotEquals(0, CpuDataAccess.updateDatabase(false, 202007011, c));
        // The earlier import still counts as ready, because nothing was cleared.
        assertTrue(AppUtils.isDatabaseReady(c));

        // A dump that decrypts and unzips but whose rows do not parse fails after the tables were
        // cleared: the database is no longer ready and the release stays the old one.
        Path json = Path.of("target/bad-dump.json");
        Files.write(json, "{\"amd_products\":[{\"id\":\"x\"}]}".getBytes());
        // Runs tools/MakeDump.java with the current JDK's single-file launcher. It builds a dump
        // that decrypts and unzips but holds the unparseable row from the JSON above; exit code 0
        // means the file was written to the download path.
        Process make = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "tools/MakeDump.java",
                json.toString(), download.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        assertEquals(-3, CpuDataAccess.updateDatabase(false, 202007011, c));
        assertFalse(AppUtils.isDatabaseReady(c));
        assertEquals(202006241, AppUtils.getReleaseMainDb(c));
    }

    @Test
    public void browseQueriesTheUiTestsDoNotReachAndTheListingsOrder() {
        importBundled();
        assertEquals(asList("Xeon Scalable"), names(CpuDataAccess.loadProducts(2, 1, c, null), p -> p.name));
        assertEquals(asList("Core i5 10th gen (Comet Lake-S)", "Core i5 9th gen (Coffee Lake Refresh)"),
                names(CpuDataAccess.loadSeries(3, 1, c, null), s -> s.name));
        // commit writes synchronously, so the next query already sees the ascending-by-name order.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("listings_order", "ascending_name").commit();
        assertEquals(asList("Ryzen 5 3400G", "Ryzen 5 3500", "Ryzen 5 3600", "Ryzen 5 3600X"),
                names(CpuDataAccess.loadSeriesList(2, 0, c, null), r -> r.label));
    }

    @Test
    public void theDetailGivesFormattedRowsPerVariantAndSavesTheHistory() {
        importBundled();
        List<CpuDetail> variants = CpuDataAccess.loadCpuDetail(2, 0, true, c, null).members;
        // The history save started by loadCpuDetail with true completes only once queued
        // main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Tray", "Box"), names(variants, d -> d.variant));
        assertEquals(asList("Ryzen 5 3600"), names(CpuDao.loadHistory(c), r -> r.label));

        assertTrue(names(variants.get(1).benchmarks, t -> t.name + "=" + t.value).containsAll(asList("Launch price=199 $",
                "Part number=100-100000031BOX", "Base clock=3.6 GHz", "L2 cache=3 MB", "Notes=Wraith Stealth cooler included\nNo integrated graphics")));
        // The summary metric keeps plain numbers (clock 4200.0, cache 32768), unlike the benchmark
        // rows, which carry their units.
        assertEquals("6 4200.0 32768", variants.get(0).metric.cores + " " + variants.get(0).metric.clock + " " + variants.get(0).metric.cache);
        // A configurable TDP range is joined into one value with its unit, giving 10 - 25 W.
        assertEquals("10 - 25 W", rows(8, 0).stream().filter(t -> t.name.equals("cTDP")).findFirst().get().value);
        // The unreleased 5600X starts with its marker (4) before the summary (3); a released CPU has none.
        assertEquals(asList(4, 3), rows(6, 0).stream().limit(2).map(t -> t.count).collect(Collectors.toList()));
        assertEquals(3, rows(5, 0).get(0).count);
        // No section header is left without entries (the 3500 and the Xeon have empty sections).
        for (int brand = 0; brand < 2; brand++)
            for (int cpu = 1; cpu <= (brand == 0 ? 11 : 7); cpu++) {
                // Each row's count is a kind code. Joined into a string, a header (1) followed by
                // another header gives 11, and a header at the end leaves a trailing 1; both mean
                // a section with no entries. The bounds walk AMD CPUs 1 to 11 and Intel CPUs 1 to
                // 7.
                String kinds = rows(cpu, brand).stream().map(t -> "" + t.count).collect(Collectors.joining());
                assertFalse(cpu + "/" + brand + ": " + kinds, kinds.contains("11") || kinds.endsWith("1"));
            }
        // Every loadCpuDetail call in the loop passes false, so the history still holds only the
        // 3600 saved above.
        assertEquals(1, CpuDao.loadHistory(c).size());
    }

    @Test
    public void detailMapsShowNullsAsNAAndEccFollowsTheMemoryType() {
        importBundled();
        // One map per variant, keyed by column name; a null column comes back as N/A rather than
        // missing.
        HashMap<String, String> xeon = CpuDataAccess.loadCpuDetailMaps(6, 1, c, null).records.get(0);
        assertEquals("N/A", xeon.get("mem_bandwidth"));
        assertEquals("N/A", xeon.get("vcore"));
        assertEquals("Yes", xeon.get("mem_ecc"));
        assertEquals("6 per CPU", xeon.get("mem_channels"));
    }

    @Test
    public void aNewerDumpRenamesTheCpuInTheHistory() throws Exception {
        importBundled();
        // Both CPUs enter the history under their names in the bundled data.
        CpuDataAccess.loadCpuDetail(11, 0, true, c, null);
        CpuDataAccess.loadCpuDetail(1, 1, true, c, null);
        shadowOf(Looper.getMainLooper()).idle();
        Files.copy(Path.of("target/update/cpus.dump"), download.toPath());
        // Importing the newer dump rewrites the stored history labels for the same ids, so the
        // entries show the new names.
        assertEquals(0, CpuDataAccess.updateDatabase(false, 202007011, c));
        assertEquals(asList("Core i9-10900K", "PlayStation 4 (Liverpool)"), names(CpuDao.loadHistory(c), r -> r.label));
    }
}
