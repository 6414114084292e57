/*
 * Applies the outcome of a favorite delete to the screen, reaching the fragment through the
 * confirm listener and the dialog listener. A result of 0 counts as success: the row at the stored
 * position leaves favorites and the adapter is refreshed. Any other value only shows an error
 * toast.
 */
package app.cpu.ui;

import com.dalvarel.cpul.R;

import app.evbera.main.DatabaseTask;

// Updates the favorites list once the database delete has finished
public class FavoriteDeleteResultListener implements DatabaseTask.FavoriteCallback {

    public final FavoriteDeleteConfirmListener confirmListener;

    public FavoriteDeleteResultListener(FavoriteDeleteConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            // The label is read before remove, because removing shifts later rows down and the
            // same index would then name the next CPU.
            String cpuName = confirmListener.deleteListener.fragment.favorites.get(confirmListener.position).label;
            confirmListener.deleteListener.fragment.favorites.remove(confirmListener.position);
            confirmListener.deleteListener.fragment.adapter.notifyDataSetChanged();
            // Deleting the last favorite reveals the empty-state views.
            if (confirmListener.deleteListener.fragment.favorites.size() == 0) {
                confirmListener.deleteListener.fragment.showEmptyState();
            }
            // getString needs an attached fragment: a result that arrives after the user left
            // the screen shows no toast.
            if (confirmListener.deleteListener.fragment.isAdded()) {
                confirmListener.deleteListener.fragment.showToast(cpuName
                        + " "
                        + confirmListener.deleteListener.fragment.getString(R.string.txtFavoriteDeleteOK));
            }
        } else if (confirmListener.deleteListener.fragment.isAdded()) {
            FavoritesCpuFragment.showMessage(confirmListener.deleteListener.fragment,
                    confirmListener.deleteListener.fragment.getString(R.string.errDeleteCpuFavorite));
        }
    }
}
