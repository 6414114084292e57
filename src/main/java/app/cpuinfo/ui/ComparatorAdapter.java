/*
 * Binds each RevisionRecord to a comparator row and recycles rows through a RowHolder kept in the
 * view's tag. The check box writes straight into the record's enabled field, so the records
 * themselves carry the chosen state. The delete button keeps its row position in its own tag and
 * hands it to the IndexCallback when clicked.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.IndexCallback;
import app.cpu.model.RevisionRecord;

import java.util.ArrayList;

/**
 * The comparator list: one row per CPU with a check box bound to RevisionRecord.enabled and a
 * remove button that hands the row position to the callback.
 */
public class ComparatorAdapter extends ArrayAdapter<RevisionRecord> {
    /**
     * Holds the row's three child views so findViewById runs only when a row is inflated.
     */
    public static class RowHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public ImageButton deleteButton;
    }

    /**
     * The same list given to ArrayAdapter, so the adapter and this field refer to the same
     * records.
     */
    public ArrayList<RevisionRecord> cpus;
    public IndexCallback callback;

    public ComparatorAdapter(Context context, ArrayList<RevisionRecord> cpus, IndexCallback callback) {
        // Resource 0 because getView inflates its own layout and never calls super.getView.
        super(context, 0, cpus);
        this.cpus = cpus;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RowHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_comparator_cpu, parent, false);
            holder = new RowHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cbCompare);
            holder.nameView = (TextView) view.findViewById(R.id.text1);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.btDelete);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        final RevisionRecord item = this.getItem(position);
        if (item == null) {
            // A null item leaves a recycled row showing whatever it last bound.
            return view;
        }

        holder.nameView.setText(item.label);
        // The listener is cleared first so that binding a recycled row does not write the
        // previous row's state into this record.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.enabled);
        // Bound after setChecked, so only a user change reaches the record.
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> item.enabled = checked);
        // The position is read back from the tag at click time, so a recycled button reports the
        // row it was last bound to.
        holder.deleteButton.setTag(Integer.valueOf(position));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // With no callback the button does nothing.
                if (ComparatorAdapter.this.callback != null) {
                    ComparatorAdapter.this.callback.onIndex(((Integer) button.getTag()).intValue());
                }
            }
        });
        return view;
    }
}
