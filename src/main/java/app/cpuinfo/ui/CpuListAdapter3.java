/*
 * Binds each revision record to a recycled row that shows its 1-based number and label, and wires
 * the row's two buttons. The favourite button packs the record's id, revision and label into a
 * Bundle and runs a DatabaseTask with the save-favourite action, then reports the outcome in a
 * toast. The compare button passes the row's position to the IndexCallback supplied at
 * construction.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvarel.cpul.R;

import app.evbera.main.DatabaseTask;
import app.cpu.model.RevisionRecord;
import app.cpu.CpuAction;
import app.cpu.IndexCallback;

import java.util.ArrayList;

/**
 * A numbered list of revision records. Each row has a compare button and a second button,
 * favoriteButton (R.id.btDelete), that saves the CPU as a favourite.
 */
public class CpuListAdapter3 extends ArrayAdapter<RevisionRecord> {
    /**
     * Caches the row's views in the view tag, so recycled rows skip the findViewById lookups.
     */
    public static class RowHolder {
        public TextView nameView;
        public ImageButton compareButton;
        public ImageButton favoriteButton;
    }

    /**
     * Receives compare taps; when it is null, compare taps do nothing.
     */
    public IndexCallback callback;
    /**
     * Kept for the database task and its toasts, which run after getView has returned.
     */
    public Context context;

    public CpuListAdapter3(Context context, ArrayList<RevisionRecord> items, IndexCallback callback) {
        super(context, 0, items);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RowHolder holder;
        // A null view means there is no row to recycle, so one is inflated with a new holder;
        // otherwise the holder attached at inflation is reused.
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_list_with_compare_and_star, parent, false);
            holder = new RowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.text1);
            holder.compareButton = (ImageButton) view.findViewById(R.id.btCompare);
            holder.favoriteButton = (ImageButton) view.findViewById(R.id.btDelete);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        final RevisionRecord item = this.getItem(position);
        // A null item returns the row without setting its text or listeners.
        if (item == null) {
            return view;
        }

        // Numbering is 1-based: the item at position 0 with label Ryzen shows "1. Ryzen".
        holder.nameView.setText(position + 1 + ". " + item.label);
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Bundle bundle = new Bundle();
                bundle.putInt("idCPU", item.id);
                bundle.putInt("idBrand", item.revision);
                bundle.putString("nameCPU", item.label);
                new DatabaseTask(CpuAction.SAVECPUFAVORITE, bundle, CpuListAdapter3.this.context, new DatabaseTask.FavoriteCallback() {
                    @Override
                    public void onResult(int result) {
                        // Result 0 shows the label followed by the added-to-favourites text; any
                        // other value shows the insert-error string.
                        if (result == 0) {
                            String message = item.label + " " + CpuListAdapter3.this.context.getString(R.string.txtFavoriteAddOk);
                            Toast.makeText(CpuListAdapter3.this.context, message, Toast.LENGTH_SHORT).show();
                        } else {
                            String message = CpuListAdapter3.this.context.getString(R.string.errInsertCpuFavorite);
                            Toast.makeText(CpuListAdapter3.this.context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
            }
        });
        // The tag is reset on every bind, so a recycled button reports its current position rather
        // than the one it was created for.
        holder.compareButton.setTag(position);
        holder.compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                if (CpuListAdapter3.this.callback != null) {
                    callback.onIndex((Integer) button.getTag());
                }
            }
        });
        return view;
    }
}
