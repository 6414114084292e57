/*
 * onCreate loads SQLCipher's native libraries, opens the CPU database and builds the tabs, drawer
 * and ads. On a fresh start it shows the categories and then any screen requested by intent
 * extras. Fragments and listeners drive navigation through the public fields and through
 * showFragment, which maps ids 1 to 11 to fragments. The database is opened again when the update
 * activity returns with request code 1, and closed in onDestroy.
 */
package com.dalvarel.cpul;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.cpu.ConsentManager;
import app.cpu.CpuDataAccess;
import app.cpu.model.RevisionRecord;
import app.cpu.model.SourceConfig;
import app.cpu.ui.CategoriesFragment;
import app.cpu.ui.FavoritesCpuFragment;
import app.cpu.ui.HistoryCpuFragment;
import app.cpu.ui.InfoCpuFragment;
import app.cpu.ui.LastCpusFragment;
import app.cpu.ui.ListCpuComparatorFragment;
import app.cpu.ui.ListCpuFragment;
import app.cpu.ui.ProductsFragment;
import app.cpu.ui.SearchListCpuFragment;
import app.cpu.ui.SeriesFragment;
import app.cpu.ui.TopCpuFragment;
import app.evbera.main.MainDrawerToggle;
import app.evbera.main.MainTabListener;
import app.evbera.main.NavigationListener;
import app.evbera.main.UpdateDbClickListener;
import app.util.AppUtils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The main screen: toolbar with search, brand tabs (AMD = 0, Intel = 1), drawer and the fragment
 * container. Sections (drawer entries): 1 CPUs, 2 search, 3 history, 4 favourites, 5 top,
 * 6 comparator, 7 latest CPUs. Categories (fragment 1) are the root; every other fragment is pushed
 * on the back stack above them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * true from onResume until onPause.
     */
    public static boolean activityVisible;
    /**
     * Cleared here once the update activity returns and the database has been reopened.
     */
    public static boolean dbLock;

    /** Drawer item of each section, indexed by section id (search has none). */
    private static final int[] SECTION_ITEMS = {0, R.id.nav_cpus, 0, R.id.nav_history,
            R.id.nav_favorites, R.id.nav_top, R.id.nav_comparator, R.id.nav_last_cpus};

    /**
     * brandId stays 0 (AMD) unless the intent names brand 1.
     */
    public int brandId, sectionId, fragmentId;
    public SQLiteDatabase database;
    public Context context;
    /**
     * CPUs queued for comparison, in the order they were added.
     */
    public ArrayList<RevisionRecord> comparatorCpus = new ArrayList<>();
    /**
     * Counts additions, is kept apart from the list, and is what the drawer badge shows.
     */
    public int comparatorCount;
    /** The "checking for updates" progress dialog, dismissed by UpdateCheckCallback. */
    public Dialog progressDialog;
    public InterstitialAd interstitialAd;
    private NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The native libraries must be loaded before the database can be opened.
        SQLiteDatabase.loadLibs(this);
        database = CpuDataAccess.openDatabase(this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        int openBrand = intent.getIntExtra("openCPUBrand", -1);
        // Any other value, for example 5, is ignored and brandId keeps its current value.
        if (openBrand == 0 || openBrand == 1)
            brandId = openBrand;
        TabLayout tabs = findViewById(R.id.tabs);
        // Only the tab matching brandId is added selected.
        tabs.addTab(tabs.newTab().setText(R.string.tab_amd), brandId == 0);
        tabs.addTab(tabs.newTab().setText(R.string.tab_intel), brandId == 1);
        // The listener is attached after the tabs, so the initial selection does not reach it.
        tabs.addOnTabSelectedListener(new MainTabListener(this));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        MainDrawerToggle toggle = new MainDrawerToggle(this, this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationListener(this));

        AdView adView = findViewById(R.id.adView);
        new ConsentManager(this, adView).loadConsentInfo(true);
        interstitialAd = new InterstitialAd(this);
        // The first interstitial is requested now so showInterstitialAd can show it when asked.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // A recreated activity gets its fragments back from the FragmentManager, so the start
        // screens are set up only on a fresh start.
        if (savedInstanceState == null) {
            // Categories go in first as the root, so Back from a screen opened by the extras lands
            // on them.
            reloadCategories();
            // Extras handed on by SplashActivity (from a notification or a link).
            Bundle args = new Bundle();
            args.putInt("idBrand", brandId);
            if (intent.getBooleanExtra("openLastCPUs", false)) {
                // Fragment 11 shows the latest CPUs.
                showFragment(11, false, args);
            } else if (openBrand != -1 && intent.getIntExtra("openCPUSerie", -1) != -1
                    && intent.getIntExtra("openCPUid", -1) != -1) {
                args.putInt("idCPU", intent.getIntExtra("openCPUid", -1));
                args.putInt("idSection", 1);
                args.putBoolean("saveHistory", true);
                args.putString("navigation", AppUtils.vendorName(brandId) + " > ");
                // Fragment 5 is the CPU detail, asked to record the visit in the history.
                showFragment(5, false, args);
            }
            String url = intent.getStringExtra("openUrl");
            if (url != null) {
                try {
                    // Runs even after a fragment has been shown, handing the link to another app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast(getString(R.string.errOpenURL) + "\n" + url);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search field closes before the results fragment, 6, is shown.
                searchItem.collapseActionView();
                Bundle args = new Bundle();
                args.putString("query", query);
                args.putInt("idSection", 2);
                showFragment(6, false, args);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves typing to SearchView's default handling.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows fragment 1..11 with the given arguments. clearStack first pops the whole back stack.
     * Fragment 1 (categories) replaces the root; any other fragment goes on the back stack.
     */
    public void showFragment(int id, boolean clearStack, Bundle args) {
        Fragment fragment;
        switch (id) {
            case 1: fragment = new CategoriesFragment(); break;
            case 2: fragment = new ProductsFragment(); break;
            case 3: fragment = new SeriesFragment(); break;
            case 4: fragment = new ListCpuFragment(); break;
            case 5: fragment = new InfoCpuFragment(); break;
            case 6: fragment = new SearchListCpuFragment(); break;
            case 7: fragment = new HistoryCpuFragment(); break;
            case 8: fragment = new FavoritesCpuFragment(); break;
            case 9: fragment = new TopCpuFragment(); break;
            case 10: fragment = new ListCpuComparatorFragment(); break;
            case 11: fragment = new LastCpusFragment(); break;
            default: return;
        }
        fragment.setArguments(args);
        FragmentManager manager = getFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
        if (clearStack)
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        android.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fragment_container, fragment);
        // Fragment 1 is never added to the back stack, so Back from the categories leaves the
        // activity.
        if (id != 1)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    public void popBackStackTimes(int times) {
        // Each call queues one pop, so times pops run later in order.
        for (int i = 0; i < times; i++)
            getFragmentManager().popBackStack();
    }

    /**
     * Back goes down the fragment back stack first. The pop is queued rather than immediate, so a
     * fragment shown again by it may ask for one more step back (SeriesFragment with one series).
     */
    @Override
    public void onBackPressed() {
        // Only when the stack is empty does Back reach the default behaviour, which finishes the
        // activity.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    /** Back to the root: the categories of the current brand. */
    public void reloadCategories() {
        Bundle args = new Bundle();
        args.putInt("idBrand", brandId);
        args.putInt("idSection", 1);
        // clearStack is true, so every screen pushed above the categories is dropped.
        showFragment(1, true, args);
    }

    public void setSection(int id) {
        sectionId = id;
        // Ids out of range or without a drawer item leave the checked item unchanged. For example,
        // 2 (search) maps to 0, and 8 is past the array.
        if (id > 0 && id < SECTION_ITEMS.length && SECTION_ITEMS[id] != 0)
            navigationView.setCheckedItem(SECTION_ITEMS[id]);
    }

    public void addToComparator(RevisionRecord cpu) {
        comparatorCpus.add(cpu);
        // The count and the list grow together here.
        comparatorCount++;
        updateCompareBadge();
        showToast(cpu.label + " " + getString(R.string.txtComparatorAddOk));
    }

    /** The comparator drawer entry carries the number of CPUs waiting to be compared. */
    public void updateCompareBadge() {
        String title = getString(R.string.txtCompare);
        if (comparatorCount > 0)
            title += " (" + comparatorCount + ")";
        navigationView.getMenu().findItem(R.id.nav_comparator).setTitle(title);
    }

    /** Shows the interstitial when one has loaded; otherwise asks for the next one. */
    public void showInterstitialAd() {
        // When no ad is ready, nothing is shown this time and a new one is requested.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showToast(String text) {
        // The application context keeps the toast independent of this activity's lifetime.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showUpdateDialog(MainActivity activity, SourceConfig info) {
        // Choosing Update hands the SourceConfig to UpdateDbClickListener; Cancel only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.txtUpdateAvailable)
                .setPositiveButton(R.string.txtUpdate, new UpdateDbClickListener(activity, info))
                .setNegativeButton(R.string.txtCancel, null)
                .show();
    }

    /** Request code 1: UpdateDbActivity is done, so the (maybe replaced) database is opened again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed up without further action.
        if (requestCode == 1) {
            database = CpuDataAccess.openDatabase(this);
            // Cleared only after the database has been reopened.
            dbLock = false;
            // Returning to the categories clears screens that may still show data from the earlier
            // database.
            reloadCategories();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    public void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy; the field may be null if it was never opened.
        if (database != null)
            database.close();
        super.onDestroy();
    }
}
