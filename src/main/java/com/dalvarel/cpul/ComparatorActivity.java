/*
 * Shows a side-by-side spec comparison for the CPUs passed in the launching intent under
 * "cpusCompare". onCreate reads that list, restores any saved comparison and loads the SQLCipher
 * native libraries. onResume either rebuilds the adapter from the saved lists or starts
 * LoadCpusTask. The task opens the database, loads one BenchmarkSet per CPU and walks the fixed
 * specRows table to build ordered titles and per-spec value groups, which onPostExecute hands to
 * the activity and an ExpandableListView adapter. The static activityVisible flag, set in onResume
 * and cleared in onPause, decides whether results and error toasts are shown.
 */
package com.dalvarel.cpul;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import app.evbera.main.ActivityHolderListener;
import app.cpu.ConsentManager;
import app.cpu.CpuDataAccess;
import app.evbera.main.data.adapter.ComparatorAdapter;
import app.cpu.model.BenchmarkSet;
import app.cpu.model.DetailItem;
import app.cpu.model.ItemGroup;
import app.cpu.model.RevisionRecord;
import app.cpu.model.TextPair;
import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @brief Class for activity activity_comparator
 */
public class ComparatorActivity extends AppCompatActivity {

    public final String tag = ComparatorActivity.class.getSimpleName();
    //Views
    public Toolbar toolbar;
    public ExpandableListView expandableList;
    public ProgressBar progressBar;
    //Ad view
    public AdView adView;
    //Flag to check if the activity is live
    public static boolean activityVisible = false;
    public Context context;
    //Data
    public ArrayList<RevisionRecord> cpus;
    /**
     * Ordered rows to display: rank 1 entries are category headers and rank 0 entries are spec
     * rows. LoadCpusTask builds the list, and onSaveInstanceState keeps it across recreation.
     */
    public ArrayList<DetailItem> titleSpecs;
    /**
     * Keyed by each title's spec or category key. Each value holds one ItemGroup per CPU, or a
     * single "All" group when the values were merged; category keys map to an empty list.
     */
    public HashMap<String, ArrayList<ItemGroup>> cpuSpecs;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept so the non-static inner task and the adapter can use this activity as their
        // Context.
        context = this;

        AppUtils.applyLocale(this);

        setContentView(R.layout.activity_comparator);

        //Get data passed by caller activity
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to compare, so the activity finishes. The toast is gated
        // on the static activityVisible flag, which here still holds whatever value the last
        // paused or resumed instance left.
        if (bundle != null) {
            cpus = bundle.getParcelableArrayList("cpusCompare");
        } else {
            String message = getString(R.string.errComparator);
            if (activityVisible)
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            this.finish();
        }

        //Restore previous state if any
        if (savedInstanceState != null) {
            activityVisible = savedInstanceState.getBoolean("activityVisible");
            // Restoring the saved lists lets onResume reuse them and skip the database load after
            // recreation, for example on rotation.
            titleSpecs = savedInstanceState.getParcelableArrayList("titleSpecs");
            // The instanceof check guards the unchecked cast. A missing or differently typed entry
            // leaves cpuSpecs null, which makes onResume reload everything.
            if (savedInstanceState.getSerializable("specsCpus") instanceof HashMap)
                cpuSpecs = (HashMap<String, ArrayList<ItemGroup>>) savedInstanceState.getSerializable("specsCpus");
        }

        //Load views
        toolbar = findViewById(R.id.appbar);
        expandableList = findViewById(R.id.lsExp);
        progressBar = findViewById(R.id.pbComparator);

        //Setup toolbar
        setSupportActionBar(toolbar);
        // The action bar may be null, in which case the back arrow and title setup is skipped.
        if (getSupportActionBar() != null) {
            Drawable sourceDraw = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeAsUpIndicator(sourceDraw);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_compare));
        }

        //Initialize SQLCipher for Android
        SQLiteDatabase.loadLibs(this);

        //Load ads
        adView = findViewById(R.id.adView);
        // Consent lookup and ad loading are delegated to ConsentManager with this screen's AdView.
        new ConsentManager(context, adView).loadConsentInfo(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button and closes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared so that a task finishing while the screen is hidden neither touches the views
        // nor shows a toast.
        activityVisible = false;

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        activityVisible = true;

        // Both lists exist only after a successful load or a restore. The adapter is attached only
        // when the list has none, so returning from a pause keeps the current adapter and its
        // expanded groups.
        if (titleSpecs != null && cpuSpecs != null) {
            ComparatorAdapter comparatorAdapter = new ComparatorAdapter(titleSpecs, cpuSpecs, context);

            if (expandableList != null && expandableList.getAdapter() == null) {
                expandableList.setAdapter(comparatorAdapter);
                expandAllGroups();
            }
        } else {
            //Load data
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.colorProgressbar),
                    PorterDuff.Mode.SRC_IN);
            // The tinted spinner stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
            //Define callback
            ResultCallback resultCallback = new ActivityHolderListener(this);
            // The callback must be an ActivityHolderListener, because onPostExecute casts it to
            // that type to reach this activity. A new task starts each time onResume finds no
            // data, including after a result was dropped while the screen was hidden.
            new LoadCpusTask(resultCallback).execute();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Null lists are saved as null; onCreate then restores null, so the next onResume reloads.
        outState.putParcelableArrayList("titleSpecs", titleSpecs);
        outState.putSerializable("specsCpus", cpuSpecs);

        outState.putBoolean("activityVisible", activityVisible);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the group count from getExpandableListAdapter, so it must run after setAdapter.
     */
    public void expandAllGroups() {
        if (expandableList != null) {
            int groupCount = expandableList.getExpandableListAdapter().getGroupCount();

            for (int i = 0; i < groupCount; i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    //Callback to pass results from AsyncTask
    public interface ResultCallback {
    }

    /**
     * Task to load a group of recordsets of CPU detail to compare among them
     */
    public class LoadCpusTask extends AsyncTask<Void, Object, Integer> {

        /**
         * Only onPostExecute reads this, after casting it to ActivityHolderListener.
         */
        public ResultCallback callback = null;
        //Specs criteria. rank: 0 value, 1 category
        public String[][] specRows = {
                {"1", "cmp_general"},
                {"0", "name"},
                {"0", "launch"},
                {"0", "lauch_price"},
                {"0", "fab"},
                {"0", "transistor_count"},
                {"0", "die_size"},
                {"0", "pkg_size"},
                {"0", "tdp"},
                {"0", "ctdp_up"},
                {"0", "mcm"},
                {"0", "socket"},
                {"1", "cmp_core"},
                {"0", "core_arch"},
                {"0", "core_name"},
                {"0", "core_stepping"},
                {"0", "sspec"},
                {"0", "cores"},
                {"0", "threads"},
                {"0", "core_clk"},
                {"0", "core_clk_boost"},
                {"0", "core_clk_boost_detail"},
                {"0", "cache_l1_inst"},
                {"0", "cache_l1_data"},
                {"0", "cache_l2"},
                {"0", "cache_l3"},
                {"0", "cache_l4"},
                {"0", "multiplier"},
                {"0", "multiplier_max"},
                {"0", "multiplier_unlock"},
                {"1", "cmp_features"},
                {"0", "data_width"},
                {"0", "multi_cpus"},
                {"0", "bus"},
                {"0", "bus_clk"},
                {"0", "bus_speed"},
                {"0", "instruction_set"},
                {"0", "features"},
                {"1", "cmp_pcie"},
                {"0", "pcie_revision"},
                {"0", "pcie_lanes"},
                {"0", "pcie_config"},
                {"1", "cmp_memory"},
                {"0", "mem_type"},
                {"0", "mem_bandwidth"},
                {"0", "mem_channels"},
                {"0", "mem_max"},
                {"0", "mem_ecc"},
                {"1", "cmp_graphics"},
                {"0", "graphics_name"},
                {"0", "graphics_clk"},
                {"0", "graphics_clk_boost"},
                {"0", "graphics_core_config"},
                {"1", "cmp_benchmark"},
                {"0", "bm_cinebenchr20_single"},
                {"0", "bm_cinebenchr20_multi"},
                {"0", "bm_cinebenchr15_single"},
                {"0", "bm_cinebenchr15_multi"},
                {"0", "bm_geekbench4_single"},
                {"0", "bm_geekbench4_multi"},
                {"0", "bm_geekbench5_single"},
                {"0", "bm_geekbench5_multi"},
                {"1", "cmp_others"},
                {"0", "max_temp"},
                {"0", "vcore"}
        };
        //Data
        public ArrayList<DetailItem> titles;
        /**
         * Built together with titles in doInBackground and handed to the activity only on success.
         * It uses the same key scheme as the activity's cpuSpecs.
         */
        public HashMap<String, ArrayList<ItemGroup>> specMap;

        /**
         * Starts with empty lists for doInBackground to append to. Like any AsyncTask, an instance
         * can be executed only once.
         */
        public LoadCpusTask(ResultCallback cb) {

            //Initialize properties
            titles = new ArrayList<>();
            specMap = new HashMap<>();

            callback = cb;
        }

        /**
         * Returns 0 when the comparison was built and -1 if any step threw. Rows follow specRows
         * order; each key is looked up in the label map from buildCpuSpecMap for its description
         * and in every variant record for its value.
         */
        @Override
        public Integer doInBackground(Void... params) {

            int ret = 0;

            //Get map containing specification names
            HashMap<String, String> specDetailMap = AppUtils.buildCpuSpecMap(context);

            SQLiteDatabase appDb = null;

            try {

                //Get database access
                appDb = CpuDataAccess.openDatabase(context);

                ArrayList<BenchmarkSet> benchmarkSets = new ArrayList<>();

                // Builds one BenchmarkSet per CPU, in the order the CPUs were passed. Each set's
                // name labels that CPU's group, and each record map carries a "variant" entry used
                // as a label.
                for (RevisionRecord icpu : cpus) {
                    //Build benchmarkset of CPU detail specs and add them
                    benchmarkSets.add(CpuDataAccess.loadCpuDetailMaps(icpu.id, icpu.revision, context, appDb));
                }

                for (String[] specRow : specRows) {

                    String specDesc = specDetailMap.get(specRow[1]);

                    // Rank "1" starts a category header.
                    if (specRow[0].equals("1")) {

                        //If last group's List item is a category for merging, remove it
                        if (titles.size() > 1 && titles.get(titles.size() - 1).rank == 1) {
                            // A header followed directly by another header received no rows, so it
                            // is dropped before the new one is added. The check needs at least two
                            // titles, so a first header is never dropped here.
                            specMap.remove(titles.get(titles.size() - 1).label);
                            titles.remove(titles.size() - 1);
                        }

                        //Add category element
                        titles.add(new DetailItem(specRow[1], specDesc, 1));
                        // Headers map to an empty list so that every title has a specMap entry.
                        specMap.put(specRow[1], new ArrayList<>());

                    } else {

                        // Holds one ItemGroup per CPU for this spec, in BenchmarkSet order.
                        ArrayList<ItemGroup> groupMap = new ArrayList<>();
                        //Control flags
                        boolean allAreEqual = true;
                        // The first group's single value becomes the reference.
                        String initValueAll = "";

                        for (BenchmarkSet bncSet : benchmarkSets) {

                            ArrayList<TextPair> valueSet = new ArrayList<>();

                            //Check if compared values are equal within BenchmarkSet
                            Boolean benchmarkValueEqual = true;
                            // Starts empty and takes the first non-null value among the variants.
                            // A later non-null value that differs clears benchmarkValueEqual; null
                            // values never do.
                            String benchmarkValue = "";

                            //Build individual map value
                            for (HashMap<String, String> hashMap : bncSet.records) {

                                //Read detail item
                                String detailItem = hashMap.get(specRow[1]);

                                if (benchmarkValue.equals("") && detailItem != null)
                                    benchmarkValue = detailItem;
                                else if (detailItem != null && !benchmarkValue.equals(detailItem))
                                    benchmarkValueEqual = false;

                                // Every variant is listed, including those whose value is null.
                                valueSet.add(new TextPair(hashMap.get("variant"), detailItem));
                            }
                            //If all variants are equal, keep a single value
                            if (benchmarkValueEqual) {
                                // Example: variants A and B, both "65 W", collapse into the single
                                // pair ("variant", "65 W"); with A at "3.0" and B at "3.2", both
                                // pairs stay. If every value was null, the single pair holds the
                                // empty starting value.
                                valueSet.clear();
                                valueSet.add(new TextPair("variant", benchmarkValue));
                            }

                            // The first CPU's single value becomes the reference, and each later
                            // CPU must match it with a single value. Example with two one-variant
                            // CPUs: "65 W" and "65 W" keep allAreEqual and merge; "65 W" and "95
                            // W" clear it. For the name row the reference is never set, so any
                            // non-empty name differs and names stay per CPU.
                            String singleValue = valueSet.get(0).value;

                            //Compare all items to see if they are equal across groups
                            if (groupMap.isEmpty() && valueSet.size() == 1 && !specRow[1].equals("name")) //if first group
                                initValueAll = singleValue;
                            else if (!initValueAll.equals(singleValue) || valueSet.size() > 1) //If item is not equal to last Init or detailvalue is not unique within a BenchmarkSet
                                allAreEqual = false;

                            // Each CPU's group is added even if the row later merges, because a
                            // non-merged row uses groupMap as it is.
                            groupMap.add(new ItemGroup(bncSet.name, valueSet));
                        }

                        //If all compared value are equal, merge them
                        if (allAreEqual && benchmarkSets.size() > 1) {
                            //If merged value is not "N/A"
                            if (!initValueAll.equals("N/A")) {
                                //Make new list
                                ArrayList<ItemGroup> mergedItems = new ArrayList<>();
                                // Merging needs more than one CPU, so with a single CPU every row
                                // is kept individually. When all CPUs share "N/A", the row is left
                                // out entirely, with neither a title nor a specMap entry.
                                ArrayList<TextPair> mergedValues = new ArrayList<>();
                                mergedValues.add(new TextPair("All", initValueAll));
                                // The merged row holds one group labelled with the localized
                                // txtAll string, so the adapter shows one value for all CPUs.
                                mergedItems.add(new ItemGroup(getString(R.string.txtAll), mergedValues));
                                specMap.put(specRow[1], mergedItems);

                                //Add new title to show
                                titles.add(new DetailItem(specRow[1], specDesc, 0));
                            }
                        } else { //Otherwise keep them individually
                            // Rows that differ keep one group per CPU, each with one or more
                            // variant pairs.
                            specMap.put(specRow[1], groupMap);
                            //Add new title to show
                            titles.add(new DetailItem(specRow[1], specDesc, 0));
                        }
                    }

                }

                //If last group's List item is a category for merging, remove it
                if (titles.size() > 1 && titles.get(titles.size() - 1).rank == 1) {
                    // The same trimming as above, applied to a trailing header whose category
                    // ended up with no rows.
                    specMap.remove(titles.get(titles.size() - 1).label);
                    titles.remove(titles.size() - 1);
                }

            } catch (Exception e) {
                // Any failure, including a null cpus list or a database error, lands here. The
                // partly built lists are not used, because onPostExecute uses them only when the
                // result is 0.
                ret = -1;
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if (appDb != null) {
                    // Closed in finally so the database handle is released on both success and
                    // failure.
                    appDb.close();
                }
            }

            return ret;
        }

        @Override
        public void onPostExecute(Integer result) {
            ActivityHolderListener holder = (ActivityHolderListener) callback;
            // While the screen is hidden, the result is dropped and the spinner stays, so the next
            // onResume finds no data and starts a new load.
            if (activityVisible) {
                ProgressBar bar = holder.activity.progressBar;
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
                if (result == 0) {
                    ComparatorActivity activity = holder.activity;
                    //Show the loaded data
                    if (activity.expandableList != null && activityVisible) {
                        // Storing the lists on the activity lets onSaveInstanceState keep them and
                        // onResume reuse them.
                        activity.titleSpecs = titles;
                        activity.cpuSpecs = specMap;
                        ComparatorAdapter comparatorAdapter = new ComparatorAdapter(activity.titleSpecs, activity.cpuSpecs, activity.context);
                        holder.activity.expandableList.setAdapter(comparatorAdapter);
                        holder.activity.expandAllGroups();
                    }
                } else {
                    // On failure, the error is shown as a toast and the screen closes.
                    Activity activity = holder.activity;
                    String message = activity.getString(R.string.errComparator);
                    if (activityVisible) {
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    holder.activity.finish();
                }
            }
        }

    }
}
