/*
 * Searches the AMD and Intel CPU tables by name and lists the hits. onCreateView takes the section
 * and the query from the arguments, and onActivityCreated restores the results and query from
 * saved state and installs the row click listener. Each onResume calls performSearch. It sets the
 * breadcrumb and then either starts a SearchTask when no results exist yet, or rebinds the
 * existing results. The task runs the LIKE queries off the main thread, stores the hits in
 * results, and binds them or shows the empty state. onPause cancels a running task, and
 * onSaveInstanceState keeps results and query.
 */
package app.cpu.ui;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cpu.CpuDataAccess;
import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;
import app.cpuinfo.ui.CpuListAdapter;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class SearchListCpuFragment extends Fragment {

    /**
     * Null means no search has completed yet; performSearch uses that to decide whether to start a
     * task. SearchTask assigns it on its background thread and reads it back in onPostExecute on
     * the main thread.
     */
    public ArrayList<RevisionRecord> results;
    public int sectionId;
    public String navigation;
    public  TextView navigationText;
    public String query;

    public ImageView emptyImage;
    public TextView noResultsText;
    public  ListView resultList;
    /**
     * Last task started; onPause cancels it while it runs.
     */
    public SearchTask searchTask;

    public class SearchTask extends AsyncTask<Void, Void, Void> {

        /*This task make a search to find cpu's by name
             It uses LIKE clause to match rows, replacing spaces by % symbol*/
        public SQLiteDatabase db;

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, and requires the host to be
            // MainActivity.
            db = ((MainActivity) getActivity()).database;
        }

        @Override
        public Void doInBackground(Void... params) {

            // If the query, the database or the host is missing, results becomes an empty list,
            // which leads to the empty state.
            if (query != null && db != null && getActivity() != null) {
                Context context = getActivity().getApplicationContext();
                SQLiteDatabase database = db;
                ArrayList<RevisionRecord> found = new ArrayList<>();
                // True only when this task opened its own connection, so only that connection is
                // closed afterwards and MainActivity's shared one stays open.
                boolean closeDatabase = false;
                if (database == null || !database.isOpen()) {
                    database = CpuDataAccess.openDatabase(context);
                    closeDatabase = true;
                }
                // For example, "core  i7 870" becomes "core%i7%870" and is searched as
                // "%core%i7%870%". This matches names containing those words in that order with
                // anything between them. An empty query gives "%%", which matches every name.
                String pattern = query.replaceAll("\\s+", "%");
                // The table index is stored as the brand id of each result
                String[] tables = {"amd_cpu", "intel_cpu"};
                // Each table contributes at most 50 rows, so one search yields at most 100
                // results. The id_serie>0 condition drops rows whose series id is 0 or less.
                for (int brand = 0; brand < 2; brand++) {
                    Cursor cursor = database.query(tables[brand], new String[]{"_id", "name"},
                            "name LIKE ? AND id_serie>?", new String[]{"%" + pattern + "%", "0"},
                            null, null, null, "50");
                    while (cursor.moveToNext()) {
                        found.add(new RevisionRecord(cursor.getInt(0), brand, cursor.getString(1), 0));
                    }
                    cursor.close();
                }
                if (closeDatabase) {
                    database.close();
                }
                // The list is swapped in only after both tables have been read, so onPostExecute
                // never sees a partial list.
                results = found;
            }
            else {
                results = new ArrayList<>();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            // onPostExecute runs on the main thread only if the task was not cancelled, so results
            // is always set by doInBackground here.
            if (results.size() == 0){
                showEmptyState();
            }

            // The host is null if the fragment was detached during the search; no adapter is set
            // then.
            if (getActivity() != null) {
                resultList.setAdapter(new CpuListAdapter(getActivity(), results, new IndexCallback() {
                    @Override
                    public void onIndex(int index) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).addToComparator (results.get(index));
                        }
                    }
                }));
            }
        }
    }


   /*Performs a search for the cpu name*/
    public void performSearch(String newQuery) {

        try {

            // A null query becomes "", which later matches every series-linked CPU in both tables.
            if (query == null) {
                query = "";
            }
            query = query.replaceAll("\\s+", " ");
            navigation = getString(R.string.txtSearchResult) + " \"" + query + "\" > ";
            navigationText.setText(navigation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            showMessage(getString(R.string.errGUI));
            getActivity().onBackPressed();
        }

        try {
            if (results == null) {
                searchTask = new SearchTask();
                searchTask.execute();
                // The empty-state views are hidden while the task runs; onPostExecute shows them
                // again if nothing was found.
                if ( emptyImage != null && noResultsText != null) {
                    emptyImage.setVisibility(View.INVISIBLE);
                    noResultsText.setVisibility(View.INVISIBLE);
                }
            } else {
                // Results already exist after a restore or an earlier resume, so they are rebound
                // without querying again.
                if (results.size() == 0) {
                    showEmptyState();
                }
                CpuListAdapter adapter = new CpuListAdapter(getActivity(), results, new IndexCallback() {
                    @Override
                    public void onIndex(int index) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).addToComparator (results.get(index));
                        }
                    }
                });
                resultList.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showEmptyState();
        }
    }

    /**
     * The null checks cover a view that failed to inflate.
     */
    public void showEmptyState(){
        if (emptyImage != null && noResultsText != null) {
            emptyImage.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isAdded guards against a detached fragment, where getActivity would be null.
     */
    public final void showMessage(String txt_msg) {
        if (isAdded())
            Toast.makeText(getActivity().getApplicationContext(), txt_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if ( savedInstanceState != null){
                // Passing query as the default keeps the argument's query when none was saved.
                results = savedInstanceState.getParcelableArrayList("cpuList");
                query = savedInstanceState.getString("query", query);
            }
            // The listener is installed once here; performSearch only replaces the adapter, and
            // the listener reads whatever results is current.
            resultList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {

                            Bundle args = new Bundle();
                            args.putInt("idCPU", results.get(position).id);
                            // The brand id is taken from the record's revision field.
                            args.putInt("idBrand", results.get(position).revision);
                            args.putInt("idSection", sectionId);
                            args.putBoolean("saveHistory", true);
                            args.putString("navigation", navigation + results.get(position).label + " > ");
                            ((MainActivity) getActivity()).showFragment(5, false, args);
                        }
                    });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            showMessage(getString(R.string.errData));
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean noArgs = false;
        navigation = "";
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_search_list_cpu, container, false);
        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            resultList = v.findViewById(R.id.LstCPUs);
            emptyImage = v.findViewById(R.id.imageEmpty);
            noResultsText = v.findViewById(R.id.textSearchNoResults);
        }

        Bundle args = getArguments();
        if (args != null) {
            sectionId = args.getInt("idSection");
            query = args.getString("query");
        }
        if (args == null) {
            noArgs = true;
        }

        // This registers fragment id 6 and the section from the arguments with MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fragmentId = 6;
            ((MainActivity) getActivity()).setSection(sectionId);
        }

        // Without arguments there is no query or section, so MainActivity reloads its categories,
        // or another host goes back.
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

    /**
     * If the task is cancelled before it assigns results, results stays null and the next onResume
     * starts a fresh search.
     */
    @Override
    public void onPause() {
        if (searchTask != null) {
            if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchTask.cancel(true);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so a saved or finished result list is rebound and a missing one
        // triggers a new search.
        try {
            performSearch(null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showEmptyState();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saving both values lets a recreated fragment show the same hits without querying again.
        if (results != null) {
            outstate.putParcelableArrayList("cpuList", results);
        }
        if (query != null) {
            outstate.putString("query", query);
        }
    }

    @Override
    public String toString() {
        return "SearchListCpuFragment";
    }
}
