/*
 * Shows the CPUs queued for comparison, a list shared with MainActivity through its comparatorCpus
 * field and the comparatorCount badge counter. Removing one entry through the adapter callback, or
 * clearing all, updates the activity's list, count and badge together, and the screen goes back
 * once nothing is left. The compare button sends the checked entries either to a two-CPU
 * comparator or to the general one. The list is saved on recreation and handed back to the
 * activity.
 */
package app.cpu.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvarel.cpul.Comparator2CPUActivity;
import com.dalvarel.cpul.ComparatorActivity;
import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.cpu.IndexCallback;
import app.cpuinfo.ui.ComparatorAdapter;
import app.cpu.model.RevisionRecord;
import app.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Fragment class for comparing CPUs
 */
public class ListCpuComparatorFragment extends Fragment {

    public ComparatorAdapter comparatorAdapter;
    public TextView navigationText;
    public ListView cpusList;
    public Button clearButton, compareButton;
    /**
     * Same list object as MainActivity.comparatorCpus whenever the host is MainActivity, whether
     * restored or taken from the activity, so changes made through either are seen by both.
     */
    public ArrayList<RevisionRecord> cpuList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                cpuList = savedInstanceState.getParcelableArrayList("cpuList");
                if (cpuList != null && getActivity() instanceof MainActivity) {
                    // The activity built anew takes the restored list as its own, so the two
                    // stay one list with one count.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.comparatorCpus = cpuList;
                    activity.comparatorCount = cpuList.size();
                    activity.updateCompareBadge();
                }
            }
            navigationText.setText(getString(R.string.txtCompare));
            if (cpuList == null && getActivity() instanceof MainActivity) {
                cpuList = ((MainActivity) getActivity()).comparatorCpus;
            }
            // The adapter gets the same list, and its IndexCallback position indexes cpuList.
            comparatorAdapter = new ComparatorAdapter(getActivity(), cpuList, new IndexCallback()
            {
                @Override
                public void onIndex(int position) {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getActivity();
                        RevisionRecord tmpCpu = cpuList.get(position);
                        int idx = -1;

                        for (int i = 0; i < activity.comparatorCpus.size(); i++) {
                            if (tmpCpu.equals(activity.comparatorCpus.get(i))) {
                                idx = i;
                            }
                        }
                        if (idx != -1) {
                            activity.comparatorCpus.remove(idx);
                            activity.comparatorCount--;
                            activity.updateCompareBadge();
                        }
                        comparatorAdapter.notifyDataSetChanged();
                        // cpuList is the activity's list here, so the removal above shows in its
                        // size; an empty list leaves the screen.
                        if (cpuList.size() == 0) {
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
            cpusList.setAdapter(comparatorAdapter);
            cpusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.comparatorCpus = new ArrayList<>();
                        activity.comparatorCount = 0;
                        activity.updateCompareBadge();
                        getActivity().onBackPressed();
                    }
                }
            });
            compareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collect the CPUs checked in the list
                    ArrayList<RevisionRecord> cpuList = new ArrayList<>();
                    // Only entries with enabled set are sent, in list order; the local list
                    // shadows the field, so the saved queue is untouched.
                    for (int i = 0; i < comparatorAdapter.cpus.size(); i++) {
                        if (comparatorAdapter.cpus.get(i).enabled) {
                            cpuList.add(comparatorAdapter.cpus.get(i));
                        }
                    }

                    if (cpuList.size() > 0) {
                        if (getActivity() instanceof MainActivity) {
                            // Exactly two checked CPUs go to Comparator2CPUActivity when the
                            // allow_comparator_2cpu preference is on, which is its default;
                            // setDefaultValues with false only writes defaults not applied before.
                            // Two checked with the preference off, or three checked, fall through
                            // to ComparatorActivity.
                            if (cpuList.size() == 2) { // compare 2 CPUs in the dedicated comparator if allowed
                                Activity activity = getActivity();
                                PreferenceManager.setDefaultValues(activity, R.xml.user_settings, false);
                                Boolean compare2Cpu = PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getBoolean("allow_comparator_2cpu", true);
                                if (compare2Cpu) {
                                    MainActivity mainActivity = (MainActivity) getActivity();
                                    AppUtils.logActionEvent(mainActivity, "open_comparator_2cpu");
                                    Intent intent = new Intent(mainActivity, Comparator2CPUActivity.class);
                                    intent.putParcelableArrayListExtra("cpusCompare", cpuList);
                                    mainActivity.startActivity(intent);
                                    // Returning skips the general comparator below.
                                    return;
                                }
                            }
                            MainActivity mainActivity = (MainActivity) getActivity();
                            AppUtils.logActionEvent(mainActivity, "open_comparator");
                            Intent intent = new Intent(mainActivity, ComparatorActivity.class);
                            intent.putParcelableArrayListExtra("cpusCompare", cpuList);
                            mainActivity.startActivity(intent);
                        }
                    } else {
                        // Nothing checked: only a toast.
                        showToast(getString(R.string.txtComparatorNoCPU));
                    }
                }
            });
        } catch (Exception e) {
            // Any setup failure is reported and the whole activity closes.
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
        return "ListCpuComparatorFragment";
    }

    /**
     * Fixed fragment id 10 and section 6 are given to MainActivity, since this screen takes no
     * arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fragmentId = 10;
            ((MainActivity) getActivity()).setSection(6);
        }
        View v = inflater.inflate(R.layout.fragment_list_cpu_comparator, container, false);
        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            cpusList = v.findViewById(R.id.LstCPUs);
            clearButton = v.findViewById(R.id.btnComparatorClearList);
            compareButton = v.findViewById(R.id.btnCompareList);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the list lets onActivityCreated hand it back to a recreated activity.
        super.onSaveInstanceState(outState);
        if (cpuList != null) {
            outState.putParcelableArrayList("cpuList", cpuList);
        }
    }
}
