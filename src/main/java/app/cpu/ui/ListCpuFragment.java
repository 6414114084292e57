/*
 * Lists the CPUs of one series of a brand, restored from saved state or read from the database
 * with the host's connection. Tapping a row opens the CPU details screen with the ids and an
 * extended navigation path, and the adapter callback adds a row's record to the host's comparator.
 * onCreateView must run first, since it reads the arguments and binds the views used later.
 */
package app.cpu.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.cpu.CpuDataAccess;
import app.cpu.IndexCallback;
import app.cpuinfo.ui.CpuListAdapter;
import app.cpu.model.RevisionRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Fragment class to show CPUs list
 */
public class ListCpuFragment extends Fragment {

    public TextView navigationText;
    public ListView cpusList;
    public ArrayList<RevisionRecord> cpuList;

    /**
     * From the arguments; each is 0 when its key is missing.
     */
    public int brandId, serieId, sectionId;
    public String navigation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                cpuList = savedInstanceState.getParcelableArrayList("cpuList");
            }
            navigationText.setText(navigation);
            // Reads the database only when nothing was restored, so a recreated fragment reuses
            // the saved list.
            if (cpuList == null) {
                SQLiteDatabase database = null;
                if (getActivity() instanceof MainActivity) {
                    database = ((MainActivity) getActivity()).database;
                }
                // database stays null when the host is not MainActivity.
                cpuList = CpuDataAccess.loadSeriesList(serieId, brandId, getActivity(), database);
            }
            CpuListAdapter adapter = new CpuListAdapter(getActivity(), cpuList, new IndexCallback()
            {
                @Override
                public void onIndex(int position) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).addToComparator(cpuList.get(position));
                    }
                }
            });
            cpusList.setAdapter(adapter);
            cpusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // These keys are the ones InfoCpuFragment.onCreateView reads, and saveHistory
                    // is always true from this list. The path grows by the row label and a
                    // separator: navigation "A > " with label "B" becomes "A > B > ". Screen id 5
                    // is the one InfoCpuFragment registers.
                    Bundle bundle = new Bundle();
                    bundle.putInt("idBrand", brandId);
                    bundle.putInt("idCPU", cpuList.get(position).id);
                    bundle.putInt("idSection", sectionId);
                    bundle.putBoolean("saveHistory", true);
                    bundle.putString("navigation", navigation + cpuList.get(position).label + " > ");
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showFragment(5, false, bundle);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            showToast(getString(R.string.errData));
            getActivity().finish();
        }
    }

    private void showToast(String text){
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public String toString() {
        return "ListCpuFragment";
    }

    /**
     * Missing arguments make MainActivity reload the categories and any other host go back;
     * fragmentId 4 marks this screen on the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navigation = "";
        boolean errorNavigation = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            brandId = bundle.getInt("idBrand");
            serieId = bundle.getInt("idSerie");
            // May be null when the key is absent, despite the reset to empty above.
            navigation = bundle.getString("navigation");
            sectionId = bundle.getInt("idSection");
            errorNavigation = false;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fragmentId = 4;
            ((MainActivity) getActivity()).setSection(sectionId);
        }
        View v = inflater.inflate(R.layout.fragment_list_cpu, container, false);
        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            cpusList = v.findViewById(R.id.LstCPUs);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is saved only when set, so a missing one is reloaded on restore.
        super.onSaveInstanceState(outState);
        if (cpuList != null) {
            outState.putParcelableArrayList("cpuList", cpuList);
        }
    }
}
