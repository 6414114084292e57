/*
 * Lets ArrayAdapter inflate item_list and recycle rows, then shows the ItemTag's name in place of
 * the toString text the superclass binds.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvarel.cpul.R;

import app.cpu.model.ItemTag;

import java.util.ArrayList;

/**
 * One row per product family or series, showing its name.
 */
public class ProductGroupAdapter extends ArrayAdapter<ItemTag> {

    public ProductGroupAdapter(Context context, ArrayList<ItemTag> items) {
        super(context, R.layout.item_list, R.id.text1, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The cast needs the row returned by super.getView to be the TextView itself, so
        // item_list's root must be a TextView.
        TextView row = (TextView) super.getView(position, view, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
