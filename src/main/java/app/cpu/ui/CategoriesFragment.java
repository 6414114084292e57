/*
 * Lists the CPU category names of one brand and opens the next screen for the chosen category.
 * onCreateView reads the section and brand ids from the arguments, reports the screen to
 * MainActivity and finds its views. onActivityCreated then takes brandId from MainActivity, builds
 * the breadcrumb text and fills the list. A row click passes the brand, section, row position and
 * extended breadcrumb to MainActivity.showFragment. Any exception while filling the list is
 * recorded with Crashlytics, shown as a toast, and ends the activity.
 */
package app.cpu.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.util.AppUtils;

/**
 * Shows the CPU categories of a brand
 *
 */
public class CategoriesFragment extends Fragment {

    public ListView categoryList;

    public String navigation;
    public String[] categories;
    public int brandId;

    public TextView navigationText;

    public int sectionId;

    @Override
    public String toString() {
        return "CategoriesFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();

        // Without arguments, sectionId and brandId keep their current values, which are 0 on a
        // fresh instance.
        if (args != null) {

            sectionId = args.getInt("idSection");
            brandId = args.getInt("idBrand");

        }

        if (getActivity() instanceof MainActivity) {

            ((MainActivity) getActivity()).fragmentId = 1;
            ((MainActivity) getActivity()).setSection(sectionId);

        }

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        if (rootView != null) {

            navigationText = rootView.findViewById(R.id.textNavigation);

            categoryList = rootView.findViewById(R.id.LstProducts);

        }

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        try {

            navigation = "";

            // The brand id held by MainActivity replaces the one read from the arguments. The cast
            // throws if the host is another activity, and the catch below turns that into a toast
            // and finish.
            brandId = ((MainActivity) getActivity()).brandId;

            // With a vendor name V, the breadcrumb becomes "V > ", and each row click appends its
            // own name.
            navigation = AppUtils.vendorName(brandId) + " > ";

            navigationText.setText(navigation);

            // Here the category names ( depends on brand )

            categories = AppUtils.getCpuTypeNames(brandId, getActivity());

            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_list, categories);

            categoryList.setAdapter(categoryAdapter);

            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle args = new Bundle();

                    args.putInt("idBrand", brandId);
                    // The row position is sent as the category id, so row 0 stands for the first
                    // name returned by getCpuTypeNames.
                    args.putInt("idCategory", position);
                    args.putInt("idSection", sectionId);

                    if (getActivity() instanceof MainActivity) {

                        // For a row named C, this yields "V > C > " when navigation is "V > ".
                        String itemNavigation = navigation + CategoriesFragment.this.categories[position] + " > ";

                        args.putString("navigation", itemNavigation);

                        ((MainActivity) getActivity()).showFragment(2, false, args);


                    }

                }

            });

        } catch (Exception e2) {

            FirebaseCrashlytics.getInstance().recordException(e2);
            e2.getMessage();

            String message = getString(R.string.errData);

            Toast.makeText(getActivity().getApplicationContext(), message,
                    Toast.LENGTH_SHORT).show();

            getActivity().finish();

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The array is stored only when the list was filled; a failed load leaves categories null
        // and writes nothing.
        if (categories != null)
            outState.putStringArray("categories", categories);

    }

}
