/*
 * Checks the user-database writes done through DatabaseTask. Each run packs a CPU id, brand and
 * name into a Bundle and executes the task. The integer the task reports goes into the shared
 * results list, so that list holds one code per run, in call order.
 */
package app.cpu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.cpu.model.RevisionRecord;
import app.evbera.main.DatabaseTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** DatabaseTask on the user's database, beyond what the history and favourites screens show. */
@RunWith(RobolectricTestRunner.class)
public class CpuDaoTest {
    private final List<Integer> results = new ArrayList<>();

    private void run(CpuAction action, int cpu, int brand, String name) {
        Bundle b = new Bundle();
        b.putInt("idCPU", cpu);
        b.putInt("idBrand", brand);
        b.putString("nameCPU", name);
        new DatabaseTask(action, b, RuntimeEnvironment.getApplication(), results::add).execute();
        // Idling the main looper delivers the task's result to results::add before run returns;
        // without it the assertions would read a list with entries missing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savingACpuAgainReplacesItsRowAndAnUnopenableDatabaseGivesMinusOne() {
        // Background work now runs on the calling thread, so each save finishes inside execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        run(CpuAction.SAVECPUHISTORY, 2, 0, "Ryzen 5 3600");
        run(CpuAction.SAVECPUHISTORY, 2, 1, "Core i7-10700K");
        // Saving the same id and brand again replaces the first row instead of adding one, so two
        // rows remain; the record's revision field carries the brand.
        run(CpuAction.SAVECPUHISTORY, 2, 0, "Ryzen 5 3600");
        List<String> rows = new ArrayList<>();
        for (RevisionRecord r : CpuDao.loadHistory(context))
            rows.add(r.id + "/" + r.revision + " " + r.label);
        assertEquals(Arrays.asList("2/0 Ryzen 5 3600", "2/1 Core i7-10700K"), rows);
        assertEquals(Arrays.asList(0, 0, 0), results);

        // With a directory at the database path the database cannot be opened, so the fourth run
        // reports -1.
        context.getDatabasePath("db_user").delete();
        context.getDatabasePath("db_user").mkdirs();
        run(CpuAction.SAVECPUFAVORITE, 1, 0, "Ryzen 7 3700X");
        assertEquals(Integer.valueOf(-1), results.get(3));
    }
}
