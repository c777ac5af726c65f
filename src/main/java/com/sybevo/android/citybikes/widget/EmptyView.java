/*
 * Builds a placeholder panel from a merged layout holding an image, a title and a subtitle. The
 * children are stacked vertically in portrait and placed side by side in landscape, with equal
 * large padding on every side. Each setter shows its child when given content and hides it with
 * GONE otherwise, so the remaining children close up.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.avelov.R;

public class EmptyView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int orientation = LinearLayout.VERTICAL;
        // Orientation is read once, at construction; a later configuration change has no effect
        // until the view is rebuilt.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = LinearLayout.HORIZONTAL;
                break;
        }
        setOrientation(orientation);

        final int padding = getResources().getDimensionPixelSize(R.dimen.spacing_large);
        setPadding(padding, padding, padding, padding);

        // Inflating the merge layout with this view as root adds its children directly, so the
        // findViewById lookups must come after it.
        LayoutInflater.from(context).inflate(R.layout.empty_view_merge, this);

        imageView = (ImageView) findViewById(R.id.empty_image);
        titleView = (TextView) findViewById(R.id.empty_title);
        subtitleView = (TextView) findViewById(R.id.empty_subtitle);
    }

    public void setTitle(CharSequence title) {
        // A null or empty title hides the view; the earlier text stays in place but is not shown.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setTitleAppearance(int resId) {
        titleView.setTextAppearance(getContext(), resId);
    }

    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitleAppearance(int resId) {
        subtitleView.setTextAppearance(getContext(), resId);
    }

    public void setImageResource(int resId) {
        // 0 is never a valid resource id, so it serves as the signal to hide the image.
        if (resId != 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


}
