/*
 * Handles a row's delete request by index. It shows a dialog whose cancel button only closes it
 * and whose delete button passes the index to a HistoryDeleteConfirmListener, so nothing is
 * deleted before the user confirms.
 */
package app.cpu.ui;

import androidx.appcompat.app.AlertDialog;

import com.dalvarel.cpul.R;

import app.cpu.IndexCallback;

// Asks for confirmation before deleting a history entry
public class HistoryDeleteListener implements IndexCallback {

    public final HistoryCpuFragment fragment;


    public HistoryDeleteListener(final HistoryCpuFragment uiObject) {
        fragment = uiObject;
    }

    @Override
    public void onIndex(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.txtDelete);
        builder.setMessage(R.string.diagDeleteCpuList);
        builder.setNegativeButton(R.string.txtCancel, null);
        builder.setPositiveButton(R.string.txtDelete, new HistoryDeleteConfirmListener(this, index));
        builder.show();
    }
}
