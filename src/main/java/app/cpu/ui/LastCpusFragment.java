/*
 * Shows the most recent CPUs of one brand as a tappable list. onCreateView reads the brand id from
 * the arguments, registers fragment id 11 and section 7 with MainActivity, and binds the
 * breadcrumb label and list view. onActivityCreated builds the breadcrumb, restores the list from
 * saved state or loads it from the database, and installs the adapter and the click listener.
 * Tapping a row opens screen 5 with that CPU's ids and a longer breadcrumb, and the adapter's
 * index callback adds the record to the comparator. onSaveInstanceState keeps the list so a
 * recreated fragment does not query again.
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

import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cpu.CpuDataAccess;
import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;
import app.cpuinfo.ui.CpuListAdapter;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LastCpusFragment extends Fragment {
    public String navigation;
    /**
     * Set only from the "idBrand" argument; stays 0 when no arguments were given.
     */
    public int brandId;
    /**
     * Stays null until it is restored or loaded. The adapter callback and the click listener both
     * index into this same list by row position, so it must be the list handed to the adapter.
     */
    public ArrayList<RevisionRecord> cpus;
    public TextView navigationText;
    public ListView cpuList;

    /**
     * Runs after onCreateView, so navigationText and cpuList are already bound when inflation
     * produced a view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Breadcrumb prefix, e.g. "<action_lastcpu> > <AppUtils.vendorName(brandId)> > ". A tapped CPU's label
            // plus " > " is appended to it for the next screen.
            navigation = getString(R.string.action_lastcpu) + " > " + AppUtils.vendorName(brandId) + " > ";

            navigationText.setText(navigation);
            // A list saved under "cpuList" by onSaveInstanceState wins over a fresh query; cpus
            // may also still be set when this same instance rebuilds its view.
            if (savedInstanceState != null) {
                cpus = savedInstanceState.getParcelableArrayList("cpuList");
            }
            if (cpus == null) {
                // When the host is not MainActivity, null is passed as the database.
                SQLiteDatabase db = null;
                if(getActivity() instanceof MainActivity){
                     db = ((MainActivity) getActivity()).database;
                }
                cpus = CpuDataAccess.loadLatestCpus(brandId, getActivity(), db);
            }
            cpuList.setAdapter(new CpuListAdapter(getActivity(), cpus, new IndexCallback() {
                @Override
                public void onIndex(int index) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).addToComparator (cpus.get(index));
                    }
                }
            }));
            cpuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle args = new Bundle();
                    args.putInt("idBrand", brandId);
                    // The id is read from the tapped position of cpus, which matches the adapter's
                    // rows.
                    args.putInt("idCPU", cpus.get(position).id);
                    // Section 7 matches the section set in onCreateView.
                    args.putInt("idSection", 7);
                    args.putBoolean("saveHistory", true);
                    args.putString("navigation", navigation + cpus.get(position).label + " > ");
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showFragment(5, false, args);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup, such as an unbound view, is logged, shown as the errData
            // toast, and ends the whole host activity rather than only this screen.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            String msg_error = getString(R.string.errData);
            Toast.makeText(getActivity().getApplicationContext(), msg_error, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean noArgs = true;
        Bundle args = getArguments();
        if (args != null) {
            brandId = args.getInt("idBrand");
            noArgs = false;

        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).fragmentId =  11;
            ((MainActivity) getActivity()).setSection(7);
        }
        View v = inflater.inflate(R.layout.fragment_list_cpu, container, false);
        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            cpuList = v.findViewById(R.id.LstCPUs);
        }
        // Without arguments there is no brand to list, so MainActivity reloads its categories, or
        // another host goes back. The view is still returned in both cases.
        if (noArgs){
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reloadCategories();
            }
            else {
                getActivity().onBackPressed();
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // cpus is still null if setup failed before the load, so nothing is saved then.
        if (cpus != null) {
            outstate.putParcelableArrayList("cpuList", cpus);
        }
    }

    @Override
    public String toString() {
        return "ListlastCpusFragment";
    }
}
