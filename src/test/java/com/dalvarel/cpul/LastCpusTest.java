/*
 * Opens the latest-CPUs section from the drawer of a main screen over the bundled database, then
 * checks its breadcrumb and first rows for each brand tab. Both tests start through openLatest and
 * end by selecting tab 1, from the list or from a detail. Either way they expect the Intel list
 * with one back-stack entry.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The latest CPUs of a brand, from the drawer; the other tab shows the other brand's. */
@RunWith(RobolectricTestRunner.class)
public class LastCpusTest {

    /**
     * Each call builds a fresh MainActivity through MainScreen.open, so the database import
     * finishes before the drawer action runs.
     */
    private static MainActivity openLatest() {
        MainActivity main = MainScreen.open();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_last_cpus, 0);
        // The drawer action posts its fragment change to the main looper, and idling lets it land
        // before the breadcrumb is read.
        MainScreen.idle();
        return main;
    }

    @Test
    public void latestCpusComeNewestFirstAndFollowTheTab() {
        MainActivity main = openLatest();
        assertEquals(7, main.sectionId);
        assertEquals("Latest CPUs > AMD > ", MainScreen.breadcrumb(main));
        // Only the first three rows are compared, so the check covers the newest-first order and
        // not the full list length.
        assertEquals(Arrays.asList("Ryzen 5 5600X", "Ryzen 5 4500U", "Athlon 3000G"),
                MainScreen.rows(main, R.id.LstCPUs).subList(0, 3));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        MainScreen.idle();
        assertEquals("Latest CPUs > INTEL > ", MainScreen.breadcrumb(main));
        assertEquals(Arrays.asList("Atom x6425E", "Core i5-10400", "Core i7-10700K"),
                MainScreen.rows(main, R.id.LstCPUs).subList(0, 3));
        // The tab switch must leave exactly one back-stack entry.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void switchingTabsFromADetailShowsTheOtherBrandsLatestList() {
        MainActivity main = openLatest();
        MainScreen.tap(main, R.id.LstCPUs, "Ryzen 5 5600X");
        // Tapping a row replaces the list with the fragment whose id is 5.
        assertEquals(5, main.fragmentId);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        MainScreen.idle();
        // From that detail, the tab switch goes back to fragment id 11, the Intel latest list, and
        // not to another detail.
        assertEquals(11, main.fragmentId);
        assertEquals("Latest CPUs > INTEL > ", MainScreen.breadcrumb(main));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }
}
