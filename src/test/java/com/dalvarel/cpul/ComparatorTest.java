/*
 * Tests the comparator from the main screen through to the two comparison activities. CPUs are
 * added with each row's compare button on the Ryzen 5 3000 list, and the drawer item then opens
 * the comparator list. That list's compare button starts Comparator2CPUActivity or
 * ComparatorActivity, depending on how many rows are checked and on the allow_comparator_2cpu
 * preference. Rows are read by asking each adapter for a fresh view, so the checks see what the
 * adapter would draw. restored() rebuilds a screen from state that went through a Parcel, to show
 * that recreation keeps what is on screen.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import app.cpu.model.RevisionRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The comparator list, the two-CPU comparison with variants and the N-CPU comparison. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorTest {

    /** The main screen with the compare button pressed on these rows of the Ryzen 5 3000 list. */
    private static MainActivity addFromList(String... cpus) {
        MainActivity main = MainScreen.open();
        MainScreen.tap(main, R.id.LstProducts, "Desktop");
        MainScreen.tap(main, R.id.LstProducts, "Ryzen 5");
        MainScreen.tap(main, R.id.LstSeries, "Ryzen 5 3000 (Matisse / Picasso)");
        ListView list = MainScreen.shown(main).getView().findViewById(R.id.LstCPUs);
        for (String cpu : cpus) {
            // Row positions come from the list's current labels, so the CPUs may be named in any
            // order.
            int row = MainScreen.rows(main, R.id.LstCPUs).indexOf(cpu);
            // The click reaches the listener bound in getView even though this view is not
            // attached to the list.
            list.getAdapter().getView(row, null, list).findViewById(R.id.btCompare).performClick();
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_comparator, 0);
        // Idling after the drawer action lets the comparator fragment appear and fill its list
        // before the caller reads it.
        MainScreen.idle();
        return main;
    }

    private static String badge(MainActivity main) {
        // The drawer item's title carries the count in brackets; with no CPUs it is the bare
        // title.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_comparator).getTitle().toString();
    }

    private static View row(MainActivity main, int position, int id) {
        ListView list = MainScreen.shown(main).getView().findViewById(R.id.LstCPUs);
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static Intent compare(MainActivity main) {
        MainScreen.shown(main).getView().findViewById(R.id.btnCompareList).performClick();
        // Null when the click started nothing, as when no row is checked.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Every row of a comparison screen's expandable list as its adapter draws it. */
    private static List<String> rows(ExpandableListView view) {
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group rows are added as they are, while child rows get two leading spaces, so in the
            // flat list a group's children stand apart from the next header.
            rows.add(MainScreen.texts(adapter.getGroupView(g, true, null, view)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                rows.add("  " + MainScreen.texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, view)));
        }
        return rows;
    }

    @Test
    public void addingThreeRaisesTheBadgeAndRemoveAndClearFollow() {
        MainActivity main = addFromList("Ryzen 5 3600X", "Ryzen 5 3600", "Ryzen 5 3500");
        assertEquals("Comparator (3)", badge(main));
        assertEquals(Arrays.asList("Ryzen 5 3600X", "Ryzen 5 3600", "Ryzen 5 3500"), MainScreen.rows(main, R.id.LstCPUs));

        // Removing the middle row keeps the other two in order and lowers the badge at once.
        row(main, 1, R.id.btDelete).performClick();
        assertEquals(Arrays.asList("Ryzen 5 3600X", "Ryzen 5 3500"), MainScreen.rows(main, R.id.LstCPUs));
        assertEquals("Comparator (2)", badge(main));

        MainScreen.shown(main).getView().findViewById(R.id.btnComparatorClearList).performClick();
        MainScreen.idle();
        assertEquals("Comparator", badge(main));
        // Clear empties the activity's comparatorCpus, drops the count from the title and returns
        // to the first level.
        assertEquals(0, main.comparatorCpus.size());
        assertEquals(1, main.fragmentId);
    }

    @Test
    public void afterTheMainScreenIsBuiltAnewRemovingFollowsInTheListAndTheBadge() {
        MainActivity main = addFromList("Ryzen 5 3600X", "Ryzen 5 3600");
        Bundle state = new Bundle();
        // The saved state goes to a new MainActivity, which has to rebuild the comparator list and
        // badge from it.
        new Instrumentation().callActivityOnSaveInstanceState(main, state);
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        MainScreen.idle();
        assertEquals("Comparator (2)", badge(main));
        // Deletes in the rebuilt activity still update both the list and the badge; removing the
        // last CPU leaves the comparator for the first level.
        row(main, 0, R.id.btDelete).performClick();
        assertEquals(Arrays.asList("Ryzen 5 3600"), MainScreen.rows(main, R.id.LstCPUs));
        assertEquals("Comparator (1)", badge(main));
        row(main, 0, R.id.btDelete).performClick();
        MainScreen.idle();
        assertEquals(1, main.fragmentId);
    }

    /** The screen built again from its saved state after that state went through a Parcel, as on leaving the app. */
    private static <T extends Activity> T restored(ActivityController<T> screen, Intent intent) {
        Bundle state = new Bundle();
        screen.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle out and reading it back forces every saved value to be flattened and
        // rebuilt, a step that a Bundle kept in memory would skip.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // Reading with the test's class loader lets the custom Parcelable classes in the bundle be
        // found.
        state = parcel.readBundle(ComparatorTest.class.getClassLoader());
        parcel.recycle();
        // The restored screen gets the same intent as the first, so only the saved state differs.
        T again = Robolectric.buildActivity((Class<T>) screen.get().getClass(), intent).setup(state).get();
        MainScreen.idle();
        return again;
    }

    @Test
    public void twoCheckedOpenTheTwoCpuScreenWhereAVariantCanBePicked() {
        MainActivity main = addFromList("Ryzen 5 3600", "Ryzen 5 3600X");
        Intent intent = compare(main);
        assertEquals(Comparator2CPUActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<Comparator2CPUActivity> controller = Robolectric.buildActivity(Comparator2CPUActivity.class, intent).setup();
        Comparator2CPUActivity screen = controller.get();
        MainScreen.idle();
        // The CPUs keep the order they were added in, so the 3600 is the first CPU.
        assertEquals("Ryzen 5 3600", ((TextView) screen.findViewById(R.id.nameCpu1)).getText().toString());
        assertEquals("Ryzen 5 3600X", ((TextView) screen.findViewById(R.id.nameCpu2)).getText().toString());
        // The 3600's tray variant has no price and shows N/A, while its launch date matches the
        // 3600X's.
        assertEquals(Arrays.asList("General", "Variant", "Launch date|July 7, 2019|July 7, 2019", "Launch price|N/A|249 $"),
                rows(screen.specsList).subList(0, 4));

        Spinner variants = screen.specsList.findViewById(R.id.spVariant1);
        assertEquals("Box", variants.getAdapter().getItem(1));
        // Picking Box (position 1) in the first CPU's variant spinner reloads that column, so its
        // price row now reads 199 $.
        variants.setSelection(1);
        MainScreen.idle();
        assertEquals("Launch price|199 $|249 $", rows(screen.specsList).get(3));
        assertEquals(1, ((Spinner) screen.specsList.findViewById(R.id.spVariant1)).getSelectedItemPosition());
        // After recreation the same variant is still selected, so every row matches.
        assertEquals(rows(screen.specsList), rows(restored(controller, intent).specsList));
    }

    @Test
    public void withTheTwoCpuScreenOffTheComparatorMergesSharedValuesUnderAll() {
        MainActivity main = addFromList("Ryzen 5 3600", "Ryzen 5 3600X");
        // With the two-CPU screen turned off, even two CPUs go to the general comparator.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("allow_comparator_2cpu", false).commit();
        Intent intent = compare(main);
        assertEquals(ComparatorActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ComparatorActivity> controller = Robolectric.buildActivity(ComparatorActivity.class, intent).setup();
        ComparatorActivity screen = controller.get();
        MainScreen.idle();
        List<String> rows = rows(screen.expandableList);
        int price = rows.indexOf("Launch price");
        // A value that differs between a CPU's variants is listed per variant on one row. The
        // 3600X has one variant, so its value stands alone.
        assertEquals(Arrays.asList("  Ryzen 5 3600|Tray: N/A\nBox: 199 $", "  Ryzen 5 3600X|249 $"), rows.subList(price + 1, price + 3));
        int socket = rows.indexOf("Socket");
        // Socket is the same for every CPU and variant, so one All row replaces the per-CPU rows,
        // and the next group header follows straight after it.
        assertEquals(Arrays.asList("  All|AM4", "Core"), rows.subList(socket + 1, socket + 3));
        assertEquals(rows, rows(restored(controller, intent).expandableList));
    }

    @Test
    public void aValueMissingForTheFirstCpuIsNotMergedUnderAll() {
        MainActivity main = MainScreen.open();
        // A boost detail the formatter cannot read leaves the Core i5-10400 without that value.
        SQLiteDatabase.openDatabase(main.getDatabasePath("cpusv2").getPath(), null, SQLiteDatabase.OPEN_READWRITE)
                .execSQL("UPDATE intel_cpu_data SET core_clk_boost_detail = ? WHERE id_cpu = ?", new Object[]{"4.3 GHz", 3});
        // The comparator is opened straight from an intent carrying the cpusCompare list, without
        // the main screen's list; each record gives an id, the brand in its revision field, and a
        // label.
        ArrayList<RevisionRecord> cpus = new ArrayList<>(Arrays.asList(new RevisionRecord(3, 1, "Core i5-10400", 0), new RevisionRecord(2, 1, "Core i7-10700K", 0)));
        ComparatorActivity screen = Robolectric.buildActivity(ComparatorActivity.class,
                new Intent(main, ComparatorActivity.class).putParcelableArrayListExtra("cpusCompare", cpus)).setup().get();
        MainScreen.idle();
        List<String> rows = rows(screen.expandableList);
        int boost = rows.indexOf("Boost clock by active cores");
        // The i5's child row has a name but no value, so the i7's value keeps its own row instead
        // of being merged under All.
        assertEquals(Arrays.asList("  Core i5-10400", "  Core i7-10700K|5.1 GHz: 2 Cores\n4.7 GHz: 8 Cores"), rows.subList(boost + 1, boost + 3));
    }

    @Test
    public void threeCheckedOpenTheComparator() {
        // Three checked CPUs go to the general comparator, even with the two-CPU screen allowed by
        // default.
        Intent intent = compare(addFromList("Ryzen 5 3600X", "Ryzen 5 3600", "Ryzen 5 3500"));
        assertEquals(ComparatorActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void withNothingCheckedOnlyTheHintShows() {
        MainActivity main = addFromList("Ryzen 5 3600X", "Ryzen 5 3600");
        // Clicking both checkboxes unchecks the two rows that addFromList left checked.
        row(main, 0, R.id.cbCompare).performClick();
        row(main, 1, R.id.cbCompare).performClick();
        // No activity starts; only the hint toast appears.
        assertNull(compare(main));
        assertEquals(main.getString(R.string.txtComparatorNoCPU), ShadowToast.getTextOfLatestToast());
    }
}
