/*
 * Lists the series in one product family of a brand. onCreateView copies brand, product family,
 * breadcrumb and section from the arguments, registers fragment id 3 and the section with
 * MainActivity, and binds the views. onActivityCreated restores the series from "cpuSeries" or
 * loads them with CpuDataAccess.loadSeries. A fresh load with exactly one series opens screen 4
 * for it at once, while a reused one-entry list steps back instead. Tapping a series opens screen
 * 4 with its id as "idSerie" and the breadcrumb extended by its name.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cpu.CpuDataAccess;
import app.cpu.model.ItemTag;
import app.cpuinfo.ui.ProductGroupAdapter;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class SeriesFragment extends Fragment {

    /**
     * Null until it is restored or loaded; click handling reads it by row position.
     */
    public ArrayList<ItemTag> series;
    public ListView seriesList;
    public int brandId;
    public int productFamilyId;
    public int sectionId;
    /**
     * Defaults to "" in onCreateView and is replaced by the "navigation" argument when arguments
     * exist.
     */
    public String navigation;
    public TextView navigationText;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // The key "cpuSeries" matches onSaveInstanceState.
            if (savedInstanceState != null){
                series = savedInstanceState.getParcelableArrayList("cpuSeries");
            }
            navigationText.setText(navigation);
            if (series == null) {
                SQLiteDatabase db = null;
                if(getActivity() instanceof MainActivity){
                     db = ((MainActivity) getActivity()).database;
                }
                // When the host is not MainActivity, null is passed as the database.
                series = CpuDataAccess.loadSeries(productFamilyId, brandId, getActivity(), db);
                if (series.size() == 1) {//Automatically open the series if there is only one element
                    Bundle args = new Bundle();
                    args.putInt("idBrand", brandId);
                    args.putInt("idSerie", series.get(0).id);
                    args.putInt("idSection", sectionId);
                    // The breadcrumb is passed on unchanged, so the single series' name is not
                    // added to it. The adapter below is still bound to the one-row list.
                    args.putString("navigation", navigation);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showFragment(4, false, args);
                    }
                }
            } else {
                // The list is already set when it was restored or when this same instance rebuilds
                // its view, for example on returning from the auto-opened series. Stepping back
                // then skips this one-row screen instead of opening the series again.
                if (series.size() == 1) { //prevent show series if only have one element
                    getActivity().onBackPressed();
                }
            }

            ProductGroupAdapter adapter = new ProductGroupAdapter(getActivity(), series);
            seriesList.setAdapter(adapter);
            seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle args = new Bundle();
                    args.putInt("idBrand", brandId);
                    args.putInt("idSerie", series.get(position).id);
                    args.putInt("idSection", sectionId);
                    // For example, "A > B > " plus a series named "X" becomes "A > B > X > ".
                    args.putString("navigation", navigation + series.get(position).name + " > ");
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showFragment(4, false, args);
                    }
                }
            });

        } catch (Exception e) {
            // Any setup failure is logged, shown as the errData toast, and finishes the whole host
            // activity.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
            String msg_error = getString(R.string.errData);
            Toast.makeText(getActivity().getApplicationContext(), msg_error, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navigation = "";
        boolean noArgs = false;
        Bundle args = getArguments();
        if (args != null) {
            brandId = args.getInt("idBrand");
            productFamilyId = args.getInt("idProductFamily");
            navigation = args.getString("navigation");
            sectionId = args.getInt("idSection");
        } else {
            noArgs = true;
        }
        super.onCreateView(inflater, container, savedInstanceState);

        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).fragmentId = 3;
            ((MainActivity) getActivity()).setSection(sectionId);
        }
        View v = inflater.inflate(R.layout.fragment_serie_cpu, container, false);

        if (v != null) {
            navigationText = v.findViewById(R.id.textNavigation);
            seriesList = v.findViewById(R.id.LstSeries);
        }
        // Without arguments no family can be listed, so MainActivity reloads its categories, or
        // another host goes back. The view is returned either way.
        if (noArgs){
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reloadCategories();
            }
            else{
                getActivity().onBackPressed();
            }
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Skipped while nothing has been loaded, for example after a setup failure.
        if (series != null) {
            outstate.putParcelableArrayList("cpuSeries", series);
        }
    }

    @Override
    public String toString() {
        return "SeriesFragment";
    }
}
