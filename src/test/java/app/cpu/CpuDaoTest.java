package app.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.cpu.model.RevisionRecord;
import app.evbera.main.DatabaseTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CpuDaoTest {

    @Test
    public void replaceTopThenLoadTopGivesTheSameCpus() {
        Context context = RuntimeEnvironment.getApplication();
        CpuDao.replaceTop(new ArrayList<>(Arrays.asList(new RevisionRecord(9, 0, "old", 0))), context);
        ArrayList<RevisionRecord> top = new ArrayList<>(Arrays.asList(
                new RevisionRecord(1, 0, "Ryzen 7 3700X", 0), new RevisionRecord(1, 1, "Core i9-10900K", 0)));

        assertEquals(Integer.valueOf(0), CpuDao.replaceTop(top, context));

        ArrayList<RevisionRecord> loaded = CpuDao.loadTop(context);
        assertEquals(2, loaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(top.get(i).id, loaded.get(i).id);
            assertEquals(top.get(i).revision, loaded.get(i).revision);
            assertEquals(top.get(i).label, loaded.get(i).label);
        }
    }

    private final List<Integer> results = new ArrayList<>();

    private void run(CpuAction action, int cpu, int brand, String name) {
        Bundle b = new Bundle();
        b.putInt("idCPU", cpu);
        b.putInt("idBrand", brand);
        b.putString("nameCPU", name);
        new DatabaseTask(action, b, RuntimeEnvironment.getApplication(), results::add).execute();
    }

    private static List<String> rows(List<RevisionRecord> records) {
        List<String> rows = new ArrayList<>();
        for (RevisionRecord r : records)
            rows.add(r.id + "/" + r.revision + " " + r.label);
        return rows;
    }

    @Test
    public void databaseTaskSavesAndDeletesFavouritesAndHistoryOncePerCpu() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        run(CpuAction.SAVECPUFAVORITE, 1, 0, "Ryzen 7 3700X");
        run(CpuAction.SAVECPUFAVORITE, 1, 1, "Core i9-10900K");
        run(CpuAction.SAVECPUFAVORITE, 1, 0, "Ryzen 7 3700X");
        run(CpuAction.SAVECPUHISTORY, 2, 0, "Ryzen 5 3600");
        run(CpuAction.SAVECPUHISTORY, 6, 1, "Xeon Gold 6248R");
        run(CpuAction.SAVECPUHISTORY, 2, 0, "Ryzen 5 3600");
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> favorites = rows(CpuDao.loadFavorites(context));
        Collections.sort(favorites);
        assertEquals(Arrays.asList("1/0 Ryzen 7 3700X", "1/1 Core i9-10900K"), favorites);
        assertEquals(Arrays.asList("2/0 Ryzen 5 3600", "6/1 Xeon Gold 6248R"), rows(CpuDao.loadHistory(context)));

        run(CpuAction.DELETECPUFAVORITE, 1, 0, null);
        run(CpuAction.DELETECPUHISTORY, 6, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1/1 Core i9-10900K"), rows(CpuDao.loadFavorites(context)));
        assertEquals(Arrays.asList("2/0 Ryzen 5 3600"), rows(CpuDao.loadHistory(context)));
        assertEquals(Collections.nCopies(8, 0), results);

        // A database that cannot be opened gives the callback -1.
        context.getDatabasePath("db_user").delete();
        context.getDatabasePath("db_user").mkdirs();
        run(CpuAction.SAVECPUFAVORITE, 1, 0, "Ryzen 7 3700X");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(-1), results.get(8));
    }
}
