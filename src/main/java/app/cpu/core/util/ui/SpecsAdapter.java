/*
 * Adapts a flat list of titles to an ExpandableListView in which no row has children, so every row
 * is a group. getGroupType picks one of three layouts from two ranks. A title of rank 1 gives type
 * 0. Otherwise the value stored under the title's label is looked up, and its rank 1 gives type 1
 * and any other rank gives type 2. getGroupView inflates a layout only when no recycled view is
 * handed in. That relies on the list recycling views by the type getGroupType reports. The variant
 * spinners are rebuilt on every bind and report user changes through VariantListener.
 */
package app.cpu.core.util.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.model.DetailItem;
import app.cpu.model.ItemLists;
import app.cpu.model.NamedItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The two-CPU comparison: one row (a group without children) per title. A title of rank 1 is a
 * section header, a value of rank 1 the variant row with one spinner per CPU, any other row the
 * spec with the first CPU's value (label) beside the second's (codename).
 */
public class SpecsAdapter extends BaseExpandableListAdapter {

    /** Told which CPU (1 first, 2 second) switched to the variant at position. */
    public interface VariantListener {
        /**
         * which is 1 for the spinner bound to tags and 2 for the one bound to aliases; position is
         * the index in that spinner's list.
         */
        void onVariantSelected(int which, int position);
    }

    /**
     * Row order follows this list. Every title whose rank is not 1 needs its label as a key in
     * values, because getGroupType reads the rank of the value found there.
     */
    public ArrayList<DetailItem> titles;
    public HashMap<String, NamedItem> values;
    /**
     * Supplies both spinners: tags with count as the selected index for the first CPU, aliases
     * with level for the second.
     */
    public ItemLists variants;
    public Context context;
    /**
     * May be null; selections are then ignored.
     */
    public VariantListener listener;

    public SpecsAdapter(ArrayList<DetailItem> titles, HashMap<String, NamedItem> values, ItemLists variants, Context context, VariantListener listener) {
        this.titles = titles;
        this.values = values;
        this.variants = variants;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children, so expanding a row shows nothing and getChild and getChildView are never
        // reached.
        return 0;
    }

    @Override
    public DetailItem getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of distinct values getGroupType returns (0, 1 and 2), so a
        // recycled view is only offered to a row of the same layout.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        DetailItem title = titles.get(groupPosition);
        if (title.rank == 1) {
            return 0;
        }
        // Example: a title of rank 0 with label "x" whose value has rank 1 gives 1 (spinners); the
        // same value with rank 0 gives 2 (plain spec row).
        return values.get(title.label).rank == 1 ? 1 : 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        DetailItem title = titles.get(groupPosition);
        int type = getGroupType(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type == 0) {
            // A recycled view can be reused unchanged here only because it came from a row of the
            // same type.
            if (view == null) {
                view = inflater.inflate(R.layout.item_info_group, parent, false);
            }
            ((TextView) view.findViewById(R.id.groupName)).setText(title.codename);
        } else if (type == 1) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_comparator2cpu_variants, parent, false);
            }
            // Both spinners are rebound on every call, so the selection shown always comes from
            // variants rather than from the recycled view.
            bindVariants((Spinner) view.findViewById(R.id.spVariant1), variants.tags, variants.count, 1);
            bindVariants((Spinner) view.findViewById(R.id.spVariant2), variants.aliases, variants.level, 2);
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.item_comparator2cpu, parent, false);
            }
            // For a spec row the value's label is the first CPU's value and its codename the
            // second's.
            NamedItem value = values.get(title.label);
            ((TextView) view.findViewById(R.id.specificacionName)).setText(title.codename);
            ((TextView) view.findViewById(R.id.valueCpu1)).setText(value.label);
            ((TextView) view.findViewById(R.id.valueCpu2)).setText(value.codename);
        }
        return view;
    }

    /**
     * Gives the spinner a new adapter over names, selects index selected, and attaches a listener
     * that compares later selections with that same selected.
     */
    private void bindVariants(Spinner spinner, ArrayList<String> names, final int selected, final int which) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Detaches the listener of an earlier bind before the adapter and selection change, so
        // that listener, which holds the old selected value, does not handle the new selection.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(adapter);
        // selected must be a valid index into names. For example, count 2 with three tags selects
        // the third tag.
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection it was given when it is laid out; only
                // a different variant is passed on, otherwise every rebuild would start another.
                if (position != selected && listener != null) {
                    listener.onVariantSelected(which, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // There are no children to select.
        return false;
    }
}
