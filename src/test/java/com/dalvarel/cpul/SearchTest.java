/*
 * Drives the toolbar search by expanding its menu item and submitting a query, then checks the
 * result fragment's breadcrumb, rows and no-results text. The search helper idles after
 * submitting, so the fragment posted by the submission is in place before MainScreen reads it.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The toolbar search opens the result list, or its empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static void search(MainActivity main, String query) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        MainScreen.idle();
    }

    @Test
    public void searchListsTheMatchingCpus() {
        MainActivity main = MainScreen.open();
        search(main, "ryzen  5");
        assertEquals(6, main.fragmentId);
        // The query had two spaces and lower case. The breadcrumb shows it with one space, and the
        // rows still match "Ryzen".
        assertEquals("Search \"ryzen 5\" > ", MainScreen.breadcrumb(main));
        assertEquals(Arrays.asList("Ryzen 5 3600", "Ryzen 5 3600X", "Ryzen 5 3500", "Ryzen 5 3400G",
                "Ryzen 5 5600X", "Ryzen 5 4500U", "Ryzen Embedded V1605B"), MainScreen.rows(main, R.id.LstCPUs));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textSearchNoResults).getVisibility());

        // Both brands' tables are searched: AMD rows first, then Intel's.
        search(main, "c  7");
        assertEquals(Arrays.asList("EPYC 7702", "Core i7-10700K"), MainScreen.rows(main, R.id.LstCPUs));
    }

    @Test
    public void anUnmatchedQueryShowsTheEmptyState() {
        MainActivity main = MainScreen.open();
        search(main, "pentium");
        // An unmatched query still opens the result list, with an empty adapter.
        assertEquals(0, MainScreen.rows(main, R.id.LstCPUs).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textSearchNoResults).getVisibility());
    }
}
