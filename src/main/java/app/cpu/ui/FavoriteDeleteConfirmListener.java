/*
 * Runs when the user confirms a favorite deletion. It reads the favorite at the stored position
 * and starts a DatabaseTask with CpuAction.DELETECPUFAVORITE, whose result goes to a
 * FavoriteDeleteResultListener that keeps a reference to this listener.
 */
package app.cpu.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import app.evbera.main.DatabaseTask;
import app.cpu.CpuAction;

// Starts deleting the chosen favorite CPU from the database
public class FavoriteDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final FavoriteDeleteListener deleteListener;
    public final int position;


    public FavoriteDeleteConfirmListener(final FavoriteDeleteListener listener, final int index) {
        deleteListener = listener;
        position = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen record's id and revision go under the "idCPU" and "idBrand" keys.
        Bundle params = new Bundle();
        params.putInt("idCPU", deleteListener.fragment.favorites.get(position).id);
        params.putInt("idBrand", deleteListener.fragment.favorites.get(position).revision);
        DatabaseTask task = new DatabaseTask(CpuAction.DELETECPUFAVORITE,
                params,
                deleteListener.fragment.getActivity().getApplicationContext(),
                new FavoriteDeleteResultListener(this));

        task.execute();
    }
}
