/*
 * Drives the main screen through its browse levels by tapping list rows, then checks the fragment
 * shown, its breadcrumb and its rows. The fragmentId values follow the level: 1 is the brand's
 * first list, 2 the families, 3 the series, 4 the CPU list and 5 the detail. Taps go through
 * MainScreen, which finds a row by its label and idles afterwards.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories > products > series > CPU list > CPU detail, on both brand tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void tappingDownToACpuOpensItsDetailWithTheFullBreadcrumb() {
        MainActivity main = MainScreen.open();
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        // Each level appends its name and a separator, so the breadcrumb ends with " > ".
        assertEquals("AMD > Desktop > ", MainScreen.breadcrumb(main));
        assertEquals(Arrays.asList("Ryzen 7", "Ryzen 5", "Athlon"), MainScreen.rows(main, R.id.LstProducts));

        MainScreen.tap(main, R.id.LstProducts, "Ryzen 5");
        assertEquals(3, main.fragmentId);
        assertEquals("AMD > Desktop > Ryzen 5 > ", MainScreen.breadcrumb(main));

        MainScreen.tap(main, R.id.LstSeries, "Ryzen 5 3000 (Matisse / Picasso)");
        assertEquals(Arrays.asList("Ryzen 5 3600X", "Ryzen 5 3600", "Ryzen 5 3500", "Ryzen 5 3400G"),
                MainScreen.rows(main, R.id.LstCPUs));

        MainScreen.tap(main, R.id.LstCPUs, "Ryzen 5 3600");
        assertEquals(5, main.fragmentId);
        assertEquals("AMD > Desktop > Ryzen 5 > Ryzen 5 3000 (Matisse / Picasso) > Ryzen 5 3600 > ",
                MainScreen.breadcrumb(main));
    }

    @Test
    public void aFamilyWithOneSeriesIsSkippedBothWays() {
        MainActivity main = MainScreen.open();
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        MainScreen.tap(main, R.id.LstProducts, "Ryzen 7");
        // Ryzen 7 has a single series, so the tap lands straight on the CPU list (4) without
        // showing the series level.
        assertEquals(4, main.fragmentId);
        assertEquals("AMD > Desktop > Ryzen 7 > ", MainScreen.breadcrumb(main));
        assertEquals(Arrays.asList("Ryzen 7 3700X"), MainScreen.rows(main, R.id.LstCPUs));

        main.onBackPressed();
        MainScreen.idle();
        // Back also skips the series level and returns to the families (2).
        assertEquals(2, main.fragmentId);
        assertEquals("AMD > Desktop > ", MainScreen.breadcrumb(main));
    }

    @Test
    public void theIntelTabReloadsTheCategoriesForIntel() {
        MainActivity main = MainScreen.open();
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        MainScreen.idle();
        // Switching tab resets to the first level with an empty back stack, so no AMD screen is
        // left to return to.
        assertEquals(1, main.fragmentId);
        assertEquals("INTEL > ", MainScreen.breadcrumb(main));
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());

        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        assertEquals(Arrays.asList("Core i9", "Core i7", "Core i5"), MainScreen.rows(main, R.id.LstProducts));
    }
}
