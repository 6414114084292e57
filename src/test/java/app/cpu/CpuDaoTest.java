package app.cpu;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.cpu.model.RevisionRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
