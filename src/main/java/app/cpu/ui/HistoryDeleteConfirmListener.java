/*
 * Runs when the user confirms deleting a history entry. It reads the record at the stored position
 * and starts a DatabaseTask with CpuAction.DELETECPUHISTORY, reporting back to a
 * HistoryDeleteResultListener that keeps a reference to this listener.
 */
package app.cpu.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import app.evbera.main.DatabaseTask;
import app.cpu.CpuAction;

// Starts deleting the chosen history entry from the database
public class HistoryDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final HistoryDeleteListener deleteListener;
    public final int position;

    public HistoryDeleteConfirmListener(final HistoryDeleteListener listener, final int index) {
        deleteListener = listener;
        position = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen record's id and revision go under the "idCPU" and "idBrand" keys.
        Bundle params = new Bundle();
        params.putInt("idCPU", deleteListener.fragment.historyCpus.get(position).id);
        params.putInt("idBrand", deleteListener.fragment.historyCpus.get(position).revision);
        DatabaseTask task = new DatabaseTask(CpuAction.DELETECPUHISTORY,
                params,
                deleteListener.fragment.getActivity().getApplicationContext(),
                new HistoryDeleteResultListener(this));

        task.execute();
    }
}
