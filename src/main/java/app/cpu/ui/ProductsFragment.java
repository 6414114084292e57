/*
 * Lists the product groups of one category and brand. onCreateView copies brand, category,
 * breadcrumb and section from the arguments, registers fragment id 2 and the section with
 * MainActivity, and binds the views. onActivityCreated shows the breadcrumb, restores the groups
 * from saved state or loads them with CpuDataAccess.loadProducts, and binds them to a
 * ProductGroupAdapter. Tapping a group opens screen 3 with its id as "idProductFamily" and the
 * breadcrumb extended by its name, the same keys SeriesFragment reads. onSaveInstanceState keeps
 * the loaded groups under "categories".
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

public class ProductsFragment extends Fragment {


    public ListView productList;
    /**
     * Null until it is restored or loaded; click handling reads entries by row position from this
     * same list.
     */
    public ArrayList<ItemTag> productGroups;
    public TextView navigationText;
    public int brandId;
    public int categoryId;
    public int sectionId;
    /**
     * Breadcrumb received from the previous screen and shown unchanged at the top of this one.
     */
    public String navigation;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            navigationText.setText(navigation);
            // The key "categories" matches the one written in onSaveInstanceState.
            if ( savedInstanceState != null){
                productGroups = savedInstanceState.getParcelableArrayList("categories");
            }
            if (productGroups == null) {
                SQLiteDatabase db = null;
                if(getActivity() instanceof MainActivity){
                    db = ((MainActivity) getActivity()).database;
                }
                // When the host is not MainActivity, null is passed as the database.
                productGroups = CpuDataAccess.loadProducts(categoryId, brandId, getActivity(), db);
            }
            ProductGroupAdapter adapter = new ProductGroupAdapter(getActivity(), productGroups);
            productList.setAdapter(adapter);
            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle args = new Bundle();
                    args.putInt("idBrand", brandId);
                    args.putInt("idProductFamily", productGroups.get(position).id);
                    args.putInt("idCategory", categoryId);
                    args.putInt("idSection", sectionId);
                    // For example, "A > B > " plus a group named "X" becomes "A > B > X > ".
                    args.putString("navigation", navigation + productGroups.get(position).name + " > ");

                    if (getActivity() instanceof MainActivity) {
                       ((MainActivity) getActivity()).showFragment(3, false, args);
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
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the ids stay 0 and navigation stays null.
        if (args != null) {
            brandId = args.getInt("idBrand");
            categoryId = args.getInt("idCategory");
            navigation =  args.getString("navigation");
            sectionId = args.getInt("idSection");
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fragmentId = 2;
            ((MainActivity) getActivity()).setSection(sectionId);
        }
        View v = inflater.inflate(R.layout.fragment_products, container, false);

        // Unlike the other list screens, the fallback here runs only when inflation returns no
        // view, not when the arguments are missing.
        if (v == null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reloadCategories();
            }
            else {
                getActivity().onBackPressed();
            }
        }
        else {
            navigationText = v.findViewById(R.id.textNavigation);
            productList = v.findViewById(R.id.LstProducts);
        }
        return v;
    }


    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
        // Skipped while nothing has been loaded, for example after a setup failure.
        if (productGroups != null) {
            state.putParcelableArrayList("categories", productGroups);
        }
    }

    @Override
    public String toString() {
        return "ProductsFragment";
    }
}
