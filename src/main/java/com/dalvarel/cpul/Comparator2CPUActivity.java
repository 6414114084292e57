/*
 * Shows a side-by-side table of specs for exactly two CPUs received in the launching intent under
 * "cpusCompare". On resume it either rebuilds the list from a table kept across a restart or calls
 * loadSpecs, which runs CompareTask in the background. The task reads each CPU's variant rows from
 * the SQLCipher database only when they are not already held, picks one variant per CPU, and walks
 * a fixed spec table into section headers and rows. CompareCallback then installs the result in
 * the ExpandableListView, but only while the static visibility flag is set. Choosing another
 * variant in the adapter updates the chosen index and reloads.
 */
package com.dalvarel.cpul;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.cpu.model.BenchmarkSet;
import app.cpu.model.DetailItem;
import app.cpu.model.ItemLists;
import app.cpu.model.NamedItem;
import app.cpu.model.RevisionRecord;
import app.cpu.ConsentManager;
import app.cpu.CpuDataAccess;
import app.cpu.core.util.ui.SpecsAdapter;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class Comparator2CPUActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; onResume and onPause set it, and CompareCallback
     * reads it to drop results that arrive while the screen is paused.
     */
    public static boolean activityVisible = false;
    public final String tag = Comparator2CPUActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TextView cpu1NameView, cpu2NameView;
    public ExpandableListView specsList;
    public ProgressBar progressBar;
    public ArrayList<RevisionRecord> cpusToCompare;
    public Context context;
    public AdView adViewBanner;
    public ItemLists comparatorVariants;
    public SpecsAdapter.VariantListener variantChangeListener;
    public ArrayList<DetailItem> titleSpecs;
    public HashMap<String, NamedItem> specsCpus;
    /**
     * Per-variant spec maps for each CPU, where each map is keyed by spec code and also holds a
     * "variant" name; once filled, CompareTask reuses them without touching the database.
     */
    public ArrayList<HashMap<String, String>> variantsCpu1;
    public ArrayList<HashMap<String, String>> variantsCpu2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;

        AppUtils.applyLocale(this);

        setContentView(R.layout.activity_comparator2cpu);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A bundle without this key leaves the list null, which the size check further down
            // also rejects.
            cpusToCompare = extras.getParcelableArrayList("cpusCompare");
        } else {
            showToast(getString(R.string.errComparator));
            finish();
        }

        if (savedInstanceState != null) {
            comparatorVariants = savedInstanceState.getParcelable("comparator2CPUVariants");
            activityVisible = savedInstanceState.getBoolean("activityVisible");
            titleSpecs = savedInstanceState.getParcelableArrayList("titleSpecs");
            // The instanceof test guards the unchecked cast; if nothing was saved, specsCpus stays
            // null and onResume falls back to loadSpecs.
            if (savedInstanceState.getSerializable("specsCpus") instanceof HashMap) {
                specsCpus = (HashMap<String, NamedItem>) savedInstanceState.getSerializable("specsCpus");
            }
            // Casting a missing entry yields null, which makes CompareTask query the database
            // again.
            variantsCpu1 = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("variantsSpecsCpu1");
            variantsCpu2 = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("variantsSpecsCpu2");
        }

        // Argument 1 stores the position as the first CPU's variant index (count); any other value
        // stores it as the second CPU's (level). The table is then rebuilt for the new pair.
        variantChangeListener = (which, position) -> {
            if (which == 1) {
                comparatorVariants.count = position;
            } else {
                comparatorVariants.level = position;
            }
            loadSpecs();
        };

        toolbar = findViewById(R.id.appbar);
        cpu1NameView = findViewById(R.id.nameCpu1);
        cpu2NameView = findViewById(R.id.nameCpu2);
        specsList = findViewById(R.id.lsExp);
        progressBar = findViewById(R.id.pbComparator);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_compare));
        }

        // SQLCipher's native libraries must be loaded before CpuDataAccess opens the database in
        // CompareTask.
        SQLiteDatabase.loadLibs(this);

        // The task later reads elements 0 and 1, so any other count is rejected here.
        if (cpusToCompare != null && cpusToCompare.size() == 2) {
            cpu1NameView.setText(cpusToCompare.get(0).label);
            cpu2NameView.setText(cpusToCompare.get(1).label);
        } else {
            showToast(getString(R.string.errComparator));
            finish();
        }

        this.adViewBanner = findViewById(R.id.adView);
        // Consent handling is handed the banner view it applies to.
        ConsentManager consentManager = new ConsentManager(context, adViewBanner);
        consentManager.loadConsentInfo(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
        // Values restored from a saved state, or kept from an earlier load, are shown without a
        // new query. The adapter is only attached when the list has none, so a plain pause and
        // resume keeps the current list.
        if (titleSpecs != null && specsCpus != null) {
            SpecsAdapter adapter = new SpecsAdapter(titleSpecs, specsCpus, comparatorVariants, context, variantChangeListener);
            if (specsList != null && specsList.getAdapter() == null) {
                specsList.setAdapter(adapter);
                expandAllGroups();
            }
        } else {
            loadSpecs();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("comparator2CPUVariants", comparatorVariants);
        outState.putParcelableArrayList("titleSpecs", titleSpecs);
        outState.putSerializable("specsCpus", specsCpus);
        outState.putBoolean("activityVisible", activityVisible);
        // The two variant lists are saved only as a pair, matching CompareTask, which reloads both
        // when either is missing.
        if (variantsCpu1 != null && variantsCpu2 != null) {
            outState.putSerializable("variantsSpecsCpu1", variantsCpu1);
            outState.putSerializable("variantsSpecsCpu2", variantsCpu2);
        }
        super.onSaveInstanceState(outState);
    }

    public void expandAllGroups() {
        if (specsList == null) {
            return;
        }
        // Assumes an adapter is already attached; both callers set one just before calling.
        ExpandableListAdapter expAdapter = specsList.getExpandableListAdapter();
        int count = expAdapter.getGroupCount();
        for (int position = 0; position < count; position++) {
            specsList.expandGroup(position);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void loadSpecs() {
        // Tints the spinner and shows it; CompareCallback hides it again.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.colorProgressbar), PorterDuff.Mode.SRC_IN
                );
        progressBar.setVisibility(View.VISIBLE);
        // The table being rebuilt is let go, so a result dropped during a pause is loaded again
        // on resume.
        titleSpecs = null;
        new CompareTask(new CompareCallback(this)).execute();
    }

    /**
     * Marker type with no methods; CompareTask casts it to CompareCallback to deliver its result.
     */
    public interface Callback {
        // empty.
    }

    /**
     * Inner class that reads and writes the activity's fields from the background thread. It fills
     * variantsCpu1, variantsCpu2 and comparatorVariants when they are null.
     */
    @SuppressLint("StaticFieldLeak")
    public class CompareTask extends AsyncTask<Void, Void, Integer> {

        public Callback callback = null;

        /**
         * Each row is {kind, key}: "1" starts a section, "2" is the variant selector row, and "0"
         * is a spec row. The key looks up the label in the text map and the values in each CPU's
         * chosen variant map. Row order is the display order.
         */
        public String[][] specTable = {
                {"1", "cmp_general"},
                {"2", "variant"},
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
        /**
         * Created fresh for each task, so every reload builds a new list and map rather than
         * appending to the previous ones.
         */
        public ArrayList<DetailItem> specItems = new ArrayList<>();
        public HashMap<String, NamedItem> specValues = new HashMap<>();

        public CompareTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public Integer doInBackground(Void... voids) {

            // 0 = OK
            // -1 = Error

            HashMap<String, String> texts = AppUtils.buildCpuSpecMap(context);

            // Stays null when cached variant rows are used; the finally block closes it only if it
            // was opened.
            SQLiteDatabase db = null;

            try {

                HashMap<String, String> cpu1SpecsValues;
                HashMap<String, String> cpu2SpecsValues;

                if (variantsCpu1 == null || variantsCpu2 == null) {

                    db = CpuDataAccess.openDatabase(context);

                    ArrayList<BenchmarkSet> benchmark = new ArrayList<>();

                    for (RevisionRecord cpu : cpusToCompare) {
                        // One BenchmarkSet per CPU in list order, so index 0 is the first CPU and
                        // index 1 the second.
                        BenchmarkSet cpuMultiItems = CpuDataAccess.loadCpuDetailMaps(cpu.id, cpu.revision, context, db);
                        benchmark.add(cpuMultiItems);
                    }

                    variantsCpu1 = benchmark.get(0).records;
                    variantsCpu2 = benchmark.get(1).records;
                }

                // First load only: the variant names are collected from each row's "variant"
                // entry, and both selections start at index 0.
                if (comparatorVariants == null) {
                    ArrayList<String> variants1 = new ArrayList<>();
                    ArrayList<String> variants2 = new ArrayList<>();

                    for (HashMap<String, String> variantItem : variantsCpu1) {
                        variants1.add(variantItem.get("variant"));
                    }

                    for (HashMap<String, String> variantItem : variantsCpu2) {
                        variants2.add(variantItem.get("variant"));
                    }

                    comparatorVariants = new ItemLists(variants1, variants2, 0, 0);
                }

                // Get values from both CPU selections.
                cpu1SpecsValues = variantsCpu1.get(comparatorVariants.count);
                // An index outside either list throws and is reported as -1.
                cpu2SpecsValues = variantsCpu2.get(comparatorVariants.level);

                String specCode;
                String specDesc;
                String val1;
                String val2;

                for (String[] strings : specTable) {
                    specDesc = texts.get(strings[1]);
                    switch (strings[0]) {
                        case "1": // Section header
                            // A header directly after another header means the earlier section got
                            // no rows. That header and its placeholder value are removed, but only
                            // while the list holds more than one item.
                            if (specItems.size() > 1 && specItems.get(specItems.size() - 1).rank == 1) {
                                specValues.remove(specItems.get(specItems.size() - 1).label);
                                specItems.remove(specItems.size() - 1);
                            }
                            specItems.add(new DetailItem(strings[1], specDesc, 1));
                            // Headers get an empty value pair so that every listed key has an
                            // entry in specValues.
                            specValues.put(strings[1], new NamedItem("", "", 0));
                            break;
                        case "2": // Handle the CPU variant selection.
                            // The selector row is shown only when at least one CPU has more than
                            // one variant. It gets an empty pair flagged 1, whereas spec rows use
                            // 0.
                            if (comparatorVariants.tags.size() <= 1 && comparatorVariants.aliases.size() <= 1) {
                                break;
                            }
                            specItems.add(new DetailItem(strings[1], texts.get(strings[1]), 0));
                            specValues.put(strings[1], new NamedItem("", "", 1));
                            break;
                        case "0":
                            specCode = strings[1];
                            val1 = cpu1SpecsValues.get(specCode);
                            val2 = cpu2SpecsValues.get(specCode);
                            // A row needs both values present and not both "N/A". For example,
                            // "N/A" and "65 W" is shown, both "N/A" is skipped, and a missing
                            // second value is skipped.
                            if (val1 != null && val2 != null) {
                                if (!val1.equals("N/A") || !val2.equals("N/A")) {
                                    specValues.put(specCode, new NamedItem(val1, val2, 0));
                                    specItems.add(new DetailItem(specCode, specDesc, 0));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Repeats the empty-section check for the last section, which no following header
                // would catch.
                if (specItems.size() > 1 && specItems.get(specItems.size() - 1).rank == 1) {
                    specValues.remove(specItems.get(specItems.size() - 1).label);
                    specItems.remove(specItems.size() - 1);
                }

                return 0;
            } catch (Exception e) {
                // Any failure, such as a database error or a bad variant index, is logged to
                // Crashlytics and returned as -1.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                return -1;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            // 0 is the only success code; doInBackground returns -1 on failure.
            boolean noProblem = result.intValue() == 0;
            ((CompareCallback) callback).onComparationFinished(noProblem, specItems, specValues);
        }
    }

    @SuppressLint({"StaticFieldLeak", "ResourceType"})
    private class CompareCallback implements Callback {

        // The activity that started the task, whose views and fields receive the result.
        private final Comparator2CPUActivity activity;

        CompareCallback(Comparator2CPUActivity activity) {
            this.activity = activity;
        }

        void onComparationFinished(boolean success, ArrayList<DetailItem> titles, HashMap<String, NamedItem> values) {
            // A result arriving while paused is discarded, leaving the spinner shown. titleSpecs
            // is still null from loadSpecs, so the next onResume reloads.
            if (!activityVisible) {
                return;
            }
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            if (!success) {
                // On failure the screen closes rather than show a partial table.
                activity.showToast(getString(R.string.errComparator));
                activity.finish();
            } else {
                if (activity.specsList != null && activityVisible) {
                    // Stored so that onResume and onSaveInstanceState can reuse the table without
                    // another query.
                    activity.titleSpecs = titles;
                    activity.specsCpus = values;
                    // Built from the fields just assigned, together with the current variant
                    // selection and the listener that triggers reloads.
                    SpecsAdapter adapter = new SpecsAdapter(titleSpecs, specsCpus, comparatorVariants, context, variantChangeListener);
                    activity.specsList.setAdapter(adapter);
                    activity.expandAllGroups();
                }
            }
        }
    }
}
