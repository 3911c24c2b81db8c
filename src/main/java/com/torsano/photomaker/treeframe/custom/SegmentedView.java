/*
 * LinearLayout whose children act as tabs: setSegmentedViewOnSelect gives each child a click
 * listener that reports the child's index.
 */
package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of menu tabs. A tap on the child at index i reports i to the OnSegmentSelectListener.
 */
public class SegmentedView extends LinearLayout {

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSegmentedViewOnSelect(final OnSegmentSelectListener listener) {
        // Covers only the children present at the time of the call, so call it after the tabs
        // exist. It replaces any click listener they had.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMenuTabSelected(position);
                }
            });
        }
    }

    public interface OnSegmentSelectListener {
        void onMenuTabSelected(int position);
    }
}
