/*
 * Shows the label of each RevisionRecord in a row recycled through a RowHolder stored in the view
 * tag. On every bind the delete button gets a new listener that captures this bind's position, so
 * a recycled row reports the position it now shows.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;

import java.util.ArrayList;

/**
 * A list of revision records whose rows have a delete button. The button hands the row's position
 * to the callback, which asks before deleting.
 */
public class CpuListAdapter2 extends ArrayAdapter<RevisionRecord> {
    /**
     * Caches the label and delete views so findViewById runs only when a row is inflated.
     */
    public static class RowHolder {
        public TextView nameView;
        public ImageButton deleteButton;
    }

    public IndexCallback callback;

    public CpuListAdapter2(Context context, ArrayList<RevisionRecord> items, IndexCallback callback) {
        // Resource 0 because getView inflates item_list_with_delete itself.
        super(context, 0, items);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RowHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_with_delete, parent, false);
            holder = new RowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.text1);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.btDelete);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }
        RevisionRecord item = getItem(position);
        // A null item keeps the previous label on a recycled row, but its button still reports the
        // new position.
        if (item != null) {
            holder.nameView.setText(item.label);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // With no callback a click does nothing.
                if (callback != null) {
                    callback.onIndex(position);
                }
            }
        });
        return view;
    }
}
