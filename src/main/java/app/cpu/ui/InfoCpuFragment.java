/*
 * Shows the specifications of one CPU and offers menu actions on it. onCreateView reads the brand,
 * CPU and section ids, the history flag and the navigation text from the arguments and binds the
 * views; onActivityCreated, which runs after it, restores or loads the CPU's variants and renders
 * the first one, or a spinner to pick among several. showVariant fills the specs list through a
 * SpecsAdapter, and onSaveInstanceState keeps the name and variants so a recreated fragment skips
 * the database. The menu saves favorites, opens web pages, copies or shares the name and adds the
 * CPU to the host's comparator.
 */
package app.cpu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.evbera.main.DatabaseTask;
import app.cpu.CpuAction;
import app.cpu.CpuDataAccess;
import app.cpuinfo.ui.SpecsAdapter;
import app.cpu.model.CpuDetail;
import app.cpu.model.MetricValue;
import app.cpu.model.ProductLine;
import app.cpu.model.RevisionRecord;
import app.cpu.model.TextIntPair;
import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Fragment class to show CPU details
 */
public class InfoCpuFragment extends Fragment {

    public LinearLayout variantsLayout;
    public Spinner variantsSpinner;
    public TextView navigationText, cpuNameText;
    public ImageView iconCPU;
    public ListView specsList;
    /**
     * Loaded or restored product line whose members are the variants shown; null means not loaded
     * yet, which triggers a database read.
     */
    public ProductLine variants;

    /**
     * Filled from the arguments; Bundle.getInt yields 0 for a missing key, and a cpuId of 0 blocks
     * saving a favorite.
     */
    public int brandId, cpuId, sectionId;
    public String navigation, cpuName;
    /**
     * Dialog opened elsewhere; ImageLoadListener dismisses it when an image fails to load.
     */
    public Dialog imageDialog;
    /**
     * Passed unchanged to CpuDataAccess.loadCpuDetail; ListCpuFragment sets it true when opening
     * this screen.
     */
    public boolean saveHistory;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_info, menu);
    }

    /**
     * Each handled item returns true even when its guard skips the action, so the event is
     * consumed either way; unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle b = new Bundle();
        switch (item.getItemId()) {
            case R.id.action_add_favorite:
                // A favorite needs a non-empty name and a non-zero id. The callback checks isAdded
                // because the result may arrive after the fragment is detached, when getString
                // would fail; a result of 0 is reported as success, any other value as an error.
                if (cpuName != null && !cpuName.equals("") && cpuId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("idCPU", cpuId);
                    bundle.putInt("idBrand", brandId);
                    bundle.putString("nameCPU", cpuName);
                    new DatabaseTask(CpuAction.SAVECPUFAVORITE, bundle, getActivity(),
                            new DatabaseTask.FavoriteCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (isAdded()) {
                                        if (result == 0) {
                                            showToast(cpuName + " " + getString(R.string.txtFavoriteAddOk));
                                        } else {
                                            showToast(getString(R.string.errInsertCpuFavorite));
                                        }
                                    }
                                }
                            }).execute();
                }
                return true;
            case R.id.action_upload_images:
                if (!(cpuName == null || cpuName.equals(""))) {
                    // If no app can handle the link, the toast shows the address so the user can
                    // open it by hand; this link is offered only once a name is known.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.vendor-site.example/upload-photo-cpu")));
                    } catch (android.content.ActivityNotFoundException ex) {
                        showToast(getString(R.string.errOpenURL) + "\nhttps://www.vendor-site.example/upload-photo-cpu");
                    }
                }
                return true;
            // Unlike the photo upload, the benchmark and error-report links need no CPU name.
            case R.id.action_upload_benchmark:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.vendor-site.example/upload-cpu-benchmark-scores")));
                } catch (android.content.ActivityNotFoundException ex) {
                    showToast(getString(R.string.errOpenURL) + "\nhttps://www.vendor-site.example/upload-cpu-benchmark-scores");
                }
                return true;
            case R.id.action_report_error_cpu:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.vendor-site.example/report-error-cpu")));
                } catch (android.content.ActivityNotFoundException ex) {
                    showToast(getString(R.string.errOpenURL) + "\nhttps://www.vendor-site.example/report-error-cpu");
                }
                return true;
            case R.id.action_copy_name:
                copyCpuName();
                return true;
            case R.id.action_add_comparator:
                // Adds a record built from the current ids and name, with 0 as its last value;
                // other hosts ignore the action.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).addToComparator(new RevisionRecord(cpuId, brandId, cpuName, 0));
                }
                return true;
            case R.id.action_share_name:
                if (!(cpuName == null || cpuName.equals(""))) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, cpuName);
                    // Logs a share_cpu analytics event carrying the name before opening the system
                    // chooser.
                    Activity activity = getActivity();
                    Bundle params = new Bundle();
                    params.putString("item_name", cpuName);
                    FirebaseAnalytics.getInstance(activity).logEvent("share_cpu", params);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.txtShare)));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing for a null or empty name, and returns before logging or toasting when the
     * clipboard service is missing, so the toast only follows a real copy. Used by the menu and by
     * a long press on the name.
     */
    public final void copyCpuName() {
        if (cpuName != null && !cpuName.equals("")) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("label", cpuName);
                clipboard.setPrimaryClip(clip);
            } else {
                return;
            }
            AppUtils.logActionEvent(getActivity(), "clipboard_cpu");
            showToast(cpuName + " " + getString(R.string.txtCopyClipboardOK));
        }
    }

    /**
     * Runs after onCreateView, so the view fields are bound. Saved state supplies the name and
     * variants after recreation; otherwise the variants are read with the host's database, passing
     * null as the database when the host is not MainActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                cpuName = savedInstanceState.getString("nameCPU");
                variants = savedInstanceState.getParcelable("cpuVariants");
            }
            navigationText.setText(navigation);
            if (variants == null) {
                SQLiteDatabase database = null;
                if (getActivity() instanceof MainActivity) {
                    database = ((MainActivity) getActivity()).database;
                }
                variants = CpuDataAccess.loadCpuDetail(cpuId, brandId, saveHistory, getActivity(), database);
            }
            if (variants != null) {
                final ArrayList<CpuDetail> members;
                members = variants.members;
                ArrayList<String> labels = new ArrayList<>();
                // The first member's name becomes the title for every variant, since showVariant
                // displays cpuName rather than the variant's own name.
                if (members.size() >= 1) {
                    CpuDetail c = members.get(0);
                    cpuName = c.name;
                    cpuNameText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            copyCpuName();
                            return true;
                        }
                    });
                    AppUtils.logViewItem(getActivity(), cpuId, cpuName, brandId);
                    // With two or more members the spinner lists each variant label in member
                    // order, so a spinner position is also a member index; the first variant is
                    // drawn when the spinner reports its initial selection. With one member it is
                    // drawn directly.
                    if (members.size() > 1) {
                        for (CpuDetail current: members) {
                            labels.add(current.variant);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_item, labels);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        variantsSpinner.setAdapter(adapter);

                        variantsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                CpuDetail c = members.get(position);
                                showVariant(c);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) { }
                        });
                        variantsLayout.setVisibility(View.VISIBLE);
                    } else {
                        showVariant(c);
                    }
                } else {
                    // An empty product line returns to the previous screen, while a null one, or
                    // any exception below, ends the whole activity.
                    showToast(getString(R.string.errCPUnotAvailable));
                    getActivity().onBackPressed();
                }
            } else {
                showToast(getString(R.string.errData));
                getActivity().finish();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            e.getMessage();
            showToast(getString(R.string.errData));
            getActivity().finish();
        }
    }

    /**
     * Builds a new adapter per variant from its benchmarks, image id, image author and metric,
     * passing this fragment and the brand id as well.
     */
    public final void showVariant(CpuDetail c) {
        ArrayList<TextIntPair> benchmarks = c.benchmarks;
        MetricValue metric = c.metric;
        cpuNameText.setText(cpuName);
        SpecsAdapter adapter = new SpecsAdapter(getActivity(), this, benchmarks, brandId,
                                                c.imageId, c.imageAuthor, metric);
        specsList.setAdapter(adapter);
    }

    /**
     * Uses the application context so the toast does not hold the activity; getActivity must be
     * non-null, so call this only while attached.
     */
    public final void showToast(String text){
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String toString() {
        return "InfoCpuFragment";
    }

    /**
     * Reads the arguments before inflating; with no arguments, MainActivity reloads the categories
     * and any other host goes back. fragmentId 5 matches the id ListCpuFragment passes to
     * showFragment when opening this screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navigation = "";
        boolean errorNavigation = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            brandId = bundle.getInt("idBrand");
            cpuId = bundle.getInt("idCPU");
            saveHistory = bundle.getBoolean("saveHistory");
            // Reset to empty above, but a bundle lacking this key still gives null here.
            navigation = bundle.getString("navigation");
            sectionId = bundle.getInt("idSection");
            errorNavigation = false;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fragmentId = 5;
            ((MainActivity) getActivity()).setSection(sectionId);
        }
        View v = inflater.inflate(R.layout.fragment_info_cpu, container, false);
        if (v != null) {
            variantsLayout = v.findViewById(R.id.layout_variants);
            variantsSpinner = v.findViewById(R.id.sp_variants);
            navigationText = v.findViewById(R.id.textNavigation);
            cpuNameText = v.findViewById(R.id.nameCPUText);
            specsList = v.findViewById(R.id.LstSpecs);
            iconCPU = v.findViewById(R.id.iconCPU);
        }
        if (errorNavigation) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reloadCategories();
            } else {
                getActivity().onBackPressed();
            }
        }
        return v;
    }

    /**
     * Name and variants are stored only when set, so a restore that finds them missing falls back
     * to the database read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (cpuName != null) {
            outState.putString("nameCPU", cpuName);
        }
        if (variants != null) {
            outState.putParcelable("cpuVariants", variants);
        }
        super.onSaveInstanceState(outState);
    }
}
