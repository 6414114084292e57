/*
 * Each title is a group whose children are looked up on every call with specs.get(title.label).
 * getChildrenCount treats a missing key as no children, so titles with no entry show none. Group
 * type 1 marks a title of rank 1 and type 0 any other title. The layout is chosen only when a view
 * is inflated, which relies on the list recycling group views by type. A child row turns one
 * ItemGroup's entries into a single text.
 */
package app.evbera.main.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.model.DetailItem;
import app.cpu.model.ItemGroup;
import app.cpu.model.TextPair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The N-CPU comparison: one group per title (rank 1 a section header, rank 0 a spec), its children
 * the ItemGroups stored under the title's label, one per CPU or a single merged one.
 */
public class ComparatorAdapter extends BaseExpandableListAdapter {
    public ArrayList<DetailItem> titles;
    /**
     * Keyed by title label; a title with no key has no children.
     */
    public HashMap<String, ArrayList<ItemGroup>> specs;
    public Context context;

    public ComparatorAdapter(ArrayList<DetailItem> titles, HashMap<String, ArrayList<ItemGroup>> specs, Context context) {
        this.titles = titles;
        this.specs = specs;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a header title with no entry in specs gives null here and so 0 children.
        ArrayList<ItemGroup> groups = specs.get(titles.get(groupPosition).label);
        return groups == null ? 0 : groups.size();
    }

    @Override
    public DetailItem getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public ItemGroup getChild(int groupPosition, int childPosition) {
        // Called only for positions below getChildrenCount, so the key is present here.
        return specs.get(titles.get(groupPosition).label).get(childPosition);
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
        // Equals the two values getGroupType returns, so group views are recycled only between
        // titles of the same rank class.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return titles.get(groupPosition).rank == 1 ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        DetailItem title = getGroup(groupPosition);
        if (view == null) {
            // The layout is picked only on inflation; a recycled view already has the layout for
            // this type.
            int layout = title.rank == 1 ? R.layout.item_info_group : R.layout.item_comparator_group;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.groupName)).setText(title.codename);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comparator_child, parent, false);
        }
        ItemGroup group = getChild(groupPosition, childPosition);
        // A single entry is the CPU's only value; several are its variants, one line each.
        StringBuilder value = new StringBuilder();
        // One entry ("A", "3.5 GHz") shows "3.5 GHz". Entries ("X", "3.5") and ("Y", "3.7") show
        // "X: 3.5" and "Y: 3.7" on two lines. An empty list goes to the loop and shows an empty
        // value.
        if (group.entries.size() == 1) {
            value.append(group.entries.get(0).value);
        } else {
            for (TextPair entry : group.entries) {
                // A newline goes only between entries, so the text has no leading or trailing
                // break.
                if (value.length() > 0) {
                    value.append('\n');
                }
                value.append(entry.name).append(": ").append(entry.value);
            }
        }
        ((TextView) view.findViewById(R.id.nameCpu)).setText(group.title);
        ((TextView) view.findViewById(R.id.valueCpu)).setText(value);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display only.
        return false;
    }
}
