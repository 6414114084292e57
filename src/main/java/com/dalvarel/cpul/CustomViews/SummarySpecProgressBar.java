/*
 * Builds its two children in code rather than from a layout: a horizontal ProgressBar and a
 * TextView to its right. Only android:max is read from the XML attributes, and it defaults to 100.
 * The setters pass values straight to the two children.
 */
package com.dalvarel.cpul.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A horizontal bar with its value written beside it, for the summary card of the CPU detail. The
 * bar's scale is android:max from the layout.
 */
public class SummarySpecProgressBar extends LinearLayout {
    public final ProgressBar progressBar;
    public final TextView valueText;

    public SummarySpecProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // One attribute is asked for, so index 0 below is android:max.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // A layout with no android:max gets a scale of 0 to 100.
        progressBar.setMax(a.getInt(0, 100));
        // The TypedArray is returned to the system once its value has been read.
        a.recycle();
        valueText = new TextView(context);
        // 16 is in pixels, so the gap varies with screen density.
        valueText.setPadding(16, 0, 0, 0);
        // Zero width with weight 1 lets the bar take whatever width the text leaves.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSpecProgress(int progress) {
        // ProgressBar clamps the value to its range, so with max 100 a value of 150 shows a full
        // bar.
        progressBar.setProgress(progress);
    }

    public void setSpecTextValue(String value) {
        valueText.setText(value);
    }
}
