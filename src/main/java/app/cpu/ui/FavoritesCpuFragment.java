/*
 * Shows the stored favorite CPUs and lets the user open one or start deleting one. onCreateView
 * reads the section id, reports the screen to MainActivity, and finds the list, breadcrumb and
 * empty-state views. onActivityCreated fills favorites from saved state or from CpuDao and binds
 * them to a CpuListAdapter2 together with a FavoriteDeleteListener. The delete listeners later
 * remove rows from favorites and refresh adapter, so both fields must be set before a delete is
 * confirmed. Load errors are recorded with Crashlytics, shown as a toast, and end the activity.
 */
package app.cpu.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

import app.cpu.CpuDao;
import app.cpuinfo.ui.CpuListAdapter2;
import app.cpu.model.RevisionRecord;

import java.util.ArrayList;

/**
 * Shows the favorites CPUs
 *
 */
public class FavoritesCpuFragment extends Fragment {

    public ListView cpuList;

    public TextView navigationText;

    // CPUs shown in the list, also used when deleting a favorite
    public ArrayList<RevisionRecord> favorites;

    // CPU list adapter, for changing dataset after deleting a FC
    public CpuListAdapter2 adapter;

    public int sectionId;

    public ImageView emptyImage;
    public TextView emptyText;

    @Override
    public String toString() {
        return "FavoritesCpuFragment";
    }

    /**
     * Static entry point used by FavoriteDeleteResultListener. It only forwards to showToast,
     * which drops the message while the fragment is detached.
     */
    public static void showMessage(FavoritesCpuFragment uiObject, String messag) {
        uiObject.showToast(messag);
    }

    public final void showToast(String message) {
        // The isAdded check guards getActivity, which returns null once the fragment is detached.
        if (isAdded()) {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showEmptyState() {
        // Returns quietly when detached or when the views were not found, so callers such as a
        // late delete result need no checks of their own.
        if (!isAdded() || emptyImage == null || emptyText == null) return;
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // First, see if we were passes data from other fragment ...
        Bundle args = getArguments();

        // With no arguments, sectionId stays 0 on a fresh instance.
        if (args != null) {
            sectionId = args.getInt("idSection");
        }

        if (getActivity() instanceof MainActivity) {

            ((MainActivity) getActivity()).fragmentId = 8;
            ((MainActivity) getActivity()).setSection(sectionId);

        }

        View rootView = inflater.inflate(R.layout.fragment_favorite_cpu, container, false);

        if (rootView != null) {
            navigationText = rootView.findViewById(R.id.textNavigation);
            cpuList = rootView.findViewById(R.id.LstCPUs);
            emptyImage = rootView.findViewById(R.id.imageEmpty);
            emptyText = rootView.findViewById(R.id.textFavoriteEmpty);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // Restore state
            if (savedInstanceState != null) {
                // A saved list skips the database read; the key matches the one written in
                // onSaveInstanceState.
                favorites = savedInstanceState.getParcelableArrayList("cpuFavorites");
            }

            navigationText.setText(getString(R.string.txtFavorites));

            if (favorites == null)
                favorites = CpuDao.loadFavorites(getActivity());

            if (favorites.size() == 0) {
                showEmptyState();
            }

            // The adapter receives favorites and the delete listener, and that listener later
            // reads this fragment's favorites and adapter fields.
            adapter = new CpuListAdapter2(getActivity(), favorites, new FavoriteDeleteListener(this));
            cpuList.setAdapter(adapter);

            cpuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Bundle args = new Bundle();

                    // Pass the selected CPU ID, and its associated brand id to the CPU FRAGMENT
                    args.putInt("idCPU", FavoritesCpuFragment.this.favorites.get(position).id);
                    // The record's revision is sent under "idBrand", the same pairing used when
                    // deleting a favorite.
                    args.putInt("idBrand", FavoritesCpuFragment.this.favorites.get(position).revision);
                    args.putInt("idSection", FavoritesCpuFragment.this.sectionId);

                    // the CPU fragment must not add this CPU to the history again
                    args.putBoolean("saveHistory", false);

                    // For a label L, the breadcrumb reads "<favorites title> L > ".
                    String navigation = getString(R.string.txtFavorites)
                            + " "
                            + FavoritesCpuFragment.this.favorites.get(position).label
                            + " > ";
                    args.putString("navigation", navigation);

                    ((MainActivity) getActivity()).showFragment(5, false, args);
                }
            });


        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.getMessage();

            showToast(getString(R.string.errData));

            getActivity().finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the list lets a recreated fragment show the same rows, including deletions
        // already made, without a new database query.
        if (favorites != null) {
            outState.putParcelableArrayList("cpuFavorites", favorites);
        }
    }
}
