/*
 * Builds a horizontal row from a merged layout that pairs a text label with a progress bar.
 * Callers set the label text through setText and reach both children through the getters to change
 * anything else about them.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevo.android.avelov.R;

public class ProgressLabel extends LinearLayout {

    private TextView label;
    private ProgressBar progressBar;

    public ProgressLabel(Context context) {
        this(context, null);
    }

    public ProgressLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        // The merge inflate adds the children directly to this view, so the lookups below must
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.progress_label_merge, this);

        label = (TextView) findViewById(R.id.progress_label);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public TextView getTextView() {
        return label;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
