/*
 * Shows a ranked list of CPUs with an options menu that holds a help entry. onCreateView enables
 * the menu, reads the section from the arguments, registers fragment id 9 with MainActivity, and
 * binds the views. onActivityCreated restores the list from "cpuTop" or loads it with
 * CpuDao.loadTop. If that list is empty it falls back to AppUtils.loadDefaultTopList, then binds
 * CpuListAdapter3. Tapping a row opens screen 5 with the CPU's ids and a breadcrumb. The adapter's
 * index callback adds the record to the comparator.
 */
package app.cpu.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cpu.CpuDao;
import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;
import app.cpuinfo.ui.CpuListAdapter3;

import java.util.ArrayList;

public class TopCpuFragment extends Fragment {
    /**
     * Null until it is restored or loaded; both the adapter callback and the click listener index
     * into this same list.
     */
    public ArrayList<RevisionRecord> cpus;
    public TextView navigationText;
    public ListView cpuList;
    public int sectionId;

    /**
     * isAdded guards against a detached fragment, where getActivity would be null.
     */
    public final void showMessage(String txt_msg){
        if (isAdded())
            Toast.makeText(getActivity().getApplicationContext(), txt_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if ( savedInstanceState != null){
                // The key "cpuTop" matches onSaveInstanceState.
                cpus = savedInstanceState.getParcelableArrayList("cpuTop");
            }
            // Unlike the other list screens, the breadcrumb is a fixed title and does not come
            // from the arguments.
            navigationText.setText(getString(R.string.txtTopCPU));
            if (cpus == null) {
                cpus = CpuDao.loadTop(getActivity());
            }
            //Prevent show a blank page
            if (cpus.size() == 0){
                // If loadDefaultTopList also returns nothing, the user sees errTopList and MainActivity reloads
                // its categories. The empty list is still bound to the adapter below.
                cpus = AppUtils.loadDefaultTopList(getActivity());
                if  (cpus.size() == 0) {
                    showMessage(getString(R.string.errTopList));
                    ((MainActivity) getActivity()).reloadCategories();
                }
            }
            cpuList.setAdapter(new CpuListAdapter3(getActivity(), cpus, new IndexCallback() {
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
                    args.putInt("idCPU", cpus.get(position).id);
                    // The brand id is taken from the record's revision field.
                    args.putInt("idBrand", cpus.get(position).revision);

                    args.putBoolean("saveHistory", true);
                    args.putInt("idSection", sectionId);
                    // For example, a title "Top" and a label "X" give "Top X > ", with a space
                    // rather than " > " between the title and the label.
                    args.putString("navigation", getString(R.string.txtTopCPU) + " " + cpus.get(position).label + " > ");

                    ((MainActivity) getActivity()).showFragment(5, false, args);
                }
            });
        } catch (Exception e) {
            // Any setup failure is logged, shown as the errData toast, and finishes the whole host
            // activity.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            showMessage(getString(R.string.errData));
            getActivity().finish();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This call is needed for onCreateOptionsMenu to be invoked and for the help entry to
        // appear.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            sectionId = args.getInt("idSection");
        }
        // The section defaults to 0 when no arguments were given.
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).fragmentId = 9;
            ((MainActivity) getActivity()).setSection(sectionId);
        }
        View v = inflater.inflate(R.layout.fragment_top_cpu, container, false);
        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            cpuList = v.findViewById(R.id.LstCPUs);
        }
        return v;

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_top, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar element clicks here.
        int id = item.getItemId();
        // The dialog cannot be dismissed by back or an outside tap, so only the Close button ends
        // it. The button's empty listener still closes it, because AlertDialog buttons dismiss it
        // themselves.
        if (id == R.id.action_help_top) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = getString(R.string.txtHelpTopCPU);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.txtClose), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }

        // Every item, including the help entry, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Skipped while nothing has been loaded, for example after a setup failure.
        if (cpus != null) {
            outstate.putParcelableArrayList("cpuTop", cpus);
        }
    }

    @Override
    public String toString() {
        return "TopCpuFragment";
    }
}
