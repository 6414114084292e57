/*
 * Applies the outcome of a history delete to the screen, reaching the fragment through the confirm
 * listener and the dialog listener. A result of 0 counts as success: the entry at the stored
 * position leaves historyCpus and the adapter is refreshed. Any other value only shows an error
 * toast.
 */
package app.cpu.ui;

import com.dalvarel.cpul.R;

import app.evbera.main.DatabaseTask;

// Updates the history list once the database delete has finished
public class HistoryDeleteResultListener implements DatabaseTask.FavoriteCallback {

    public final HistoryDeleteConfirmListener confirmListener;


    public HistoryDeleteResultListener(final HistoryDeleteConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            // The label must be read before remove, since removing shifts later entries down and
            // the same index would then point at the next CPU.
            String cpuName = confirmListener.deleteListener.fragment.historyCpus.get(confirmListener.position).label;
            confirmListener.deleteListener.fragment.historyCpus.remove(confirmListener.position);
            confirmListener.deleteListener.fragment.adapter.notifyDataSetChanged();
            // Removing the last entry reveals the empty-state views.
            if (confirmListener.deleteListener.fragment.historyCpus.size() == 0) {
                confirmListener.deleteListener.fragment.showEmptyState();
            }
            // getString needs an attached fragment: a result that arrives after the user left
            // the screen shows no toast.
            if (confirmListener.deleteListener.fragment.isAdded()) {
                confirmListener.deleteListener.fragment.showToast(cpuName
                        + " "
                        + confirmListener.deleteListener.fragment.getString(R.string.txtHistoryDeleteOK));
            }

        } else if (confirmListener.deleteListener.fragment.isAdded()) {
            HistoryCpuFragment.showMessage(confirmListener.deleteListener.fragment,
                    confirmListener.deleteListener.fragment.getString(R.string.errDeleteCpuHistory));
        }
    }
}
