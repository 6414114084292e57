package app.ui.expandable;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that measures its height against a very large AT_MOST bound
 * instead of the bound given by its parent.
 */
public class UnboundedExpandableListView extends ExpandableListView {

    public UnboundedExpandableListView(Context context, int listId) {
        super(context);
        setId(listId);
    }

    /**
     * The parent's height limit is discarded and super measures against AT_MOST 20000. The list
     * can grow to at most 20000 px whatever its container allows. The width spec is passed on
     * unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
