/*
 * Lets ArrayAdapter inflate and recycle the item_list_with_compare rows, then replaces the row
 * text with the record's label. Each row's compare button hands its position to the IndexCallback.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;

import java.util.ArrayList;

/**
 * A list of CPUs by name. Each row has a compare button that hands its position to the callback.
 */
public class CpuListAdapter extends ArrayAdapter<RevisionRecord> {
    public IndexCallback callback;

    public CpuListAdapter(Context context, ArrayList<RevisionRecord> items, IndexCallback callback) {
        // The layout and text view id let super.getView inflate rows and fill text1 on its own.
        super(context, R.layout.item_list_with_compare, R.id.text1, items);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // super.getView has already written the item's toString into text1; the next line
        // overwrites it with the label.
        View row = super.getView(position, view, parent);
        ((TextView) row.findViewById(R.id.text1)).setText(getItem(position).label);
        // Set on every bind, so a recycled row reports its new position.
        row.findViewById(R.id.btCompare).setOnClickListener(button -> callback.onIndex(position));
        return row;
    }
}
