/*
 * A list row that stacks a title and a subtitle TextView, centered vertically on the left, with an
 * optional accessory view centered on the right. Both TextViews are created the first time they
 * are needed, using the stored style values, and are hidden when their text is empty. Text comes
 * from a cursor column or a CharSequence. When a highlight color was styled and a query is set, it
 * goes through HighlightFormatter with the upper-cased query; otherwise cursor text is copied into
 * reusable char buffers. Measuring sizes the accessory first, and the labels share the width that
 * is left.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.text.display.HighlightFormatter;
import com.sybevo.android.res.Styleables;

public class StationListItemView extends ViewGroup {

    /**
     * Only non-null when the style defines attribute index 2, so highlighting is off by default.
     */
    private HighlightFormatter highlighter;
    /**
     * Upper-cased by setQuery and null when there is no query.
     */
    private char[] query;
    private Context context;

    /**
     * Reused on every bind, so cursor text reaches the TextView without creating a String. The
     * initial capacity is 128 chars. subtitleBuffer works the same way.
     */
    private CharArrayBuffer titleBuffer = new CharArrayBuffer(128);
    private TextView titleView;
    private int titleStyle;

    private CharArrayBuffer subtitleBuffer = new CharArrayBuffer(128);
    private TextView subtitleView;
    private int subtitleStyle;

    private View accessoryView;

    public StationListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.StationListItemView, defStyle, 0);

        // Each value is later passed as the third TextView constructor argument, so the fallback
        // is an attribute id. The styles must be set before setTitle and setSubtitle below,
        // because those calls may create the TextViews.
        setTitleStyle(a.getResourceId(0, R.attr.stationListItemView_TitleStyle));
        setSubtitleStyle(a.getResourceId(1, R.attr.stationListItemView_SubtitleStyle));

        // highlighter is still null at this point, so styled texts are set plainly, without
        // highlighting.
        setTitle(a.getString(3));
        setSubtitle(a.getString(4));

        // hasValue guards the highlighter, so the Color.RED fallback is never the reason one is
        // created.
        if (a.hasValue(2)) {
            highlighter = new HighlightFormatter(a.getColor(2, Color.RED), true);
        }

        a.recycle();
    }

    public StationListItemView(Context context) {
        this(context, null);
    }

    public StationListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.stationListItemViewStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = 0;
        int heightSize = 0;
        int childWidthSpec;
        int childHeightSpec;

        parentWidth = resolveSize(parentWidth, widthMeasureSpec);

        int childWidth = parentWidth - getPaddingLeft() - getPaddingRight();

        int accessoryHeight = 0;
        if (isVisible(accessoryView)) {
            final ViewGroup.LayoutParams lp = accessoryView.getLayoutParams();
            // A positive fixed width in the accessory's layout params is imposed exactly. Other
            // values let the accessory take at most the inner width.
            if (lp != null && lp.width > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
            }
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            accessoryView.measure(childWidthSpec, childHeightSpec);
            // The labels get what the accessory leaves. For example, an inner width of 300 and an
            // accessory of 48 leave 252.
            childWidth -= accessoryView.getMeasuredWidth();
            accessoryHeight = accessoryView.getMeasuredHeight();
        }

        int contentHeight = getPaddingTop() + getPaddingBottom();
        if (isVisible(titleView)) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(childWidthSpec, childHeightSpec);
            contentHeight += titleView.getMeasuredHeight();
        }

        if (isVisible(subtitleView)) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            subtitleView.measure(childWidthSpec, childHeightSpec);
            contentHeight += subtitleView.getMeasuredHeight();
        }

        heightSize = Math.max(contentHeight, getSuggestedMinimumHeight());
        // A tall accessory can set the row height, even when the labels are shorter.
        heightSize = Math.max(heightSize, accessoryHeight + getPaddingTop() + getPaddingBottom());
        // Unlike the width, the height is resolved against its spec, so an EXACTLY spec of 72
        // forces a height of 72.
        heightSize = resolveSize(heightSize, heightMeasureSpec);

        setMeasuredDimension(parentWidth, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft;
        int childRight;
        int contentWidth = r - l - getPaddingRight() - getPaddingLeft();
        int contentHeight = b - t - getPaddingTop() - getPaddingBottom();

        if (isVisible(accessoryView)) {
            childRight = getPaddingLeft() + contentWidth;
            // Centers the accessory vertically. For example, a content height of 60 and an
            // accessory of 24 put it 18 below the top padding.
            int childTop = getPaddingTop() + (contentHeight - accessoryView.getMeasuredHeight()) / 2;
            accessoryView.layout(childRight - accessoryView.getMeasuredWidth(), childTop, childRight, childTop
                    + accessoryView.getMeasuredHeight());
            // Called after layout(), so getWidth equals the measured width just applied, and the
            // labels stop at the accessory's left edge.
            contentWidth -= accessoryView.getWidth();
        }

        int labelsHeight = 0;
        if (isVisible(titleView)) {
            labelsHeight += titleView.getMeasuredHeight();
        }

        if (isVisible(subtitleView)) {
            labelsHeight += subtitleView.getMeasuredHeight();
        }

        // Centers the title and subtitle as one block. For example, 60 of space and 40 of labels
        // start them 10 below the top padding. If the labels are taller than the space, the offset
        // is negative.
        int childTop = getPaddingTop() + ((contentHeight - labelsHeight) / 2);
        childLeft = getPaddingLeft();
        if (isVisible(titleView)) {
            titleView.layout(childLeft, childTop, childLeft + contentWidth, childTop + titleView.getMeasuredHeight());
            childTop += titleView.getMeasuredHeight();
        }
        if (isVisible(subtitleView)) {
            subtitleView.layout(childLeft, childTop, childLeft + contentWidth, childTop + subtitleView.getMeasuredHeight());
            childTop += subtitleView.getMeasuredHeight();
        }
    }

    private static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setQuery(char[] query) {
        if (query == null || query.length == 0) {
            this.query = null;
        } else {
            for (int i = 0; i < query.length; i++) {
                // The caller's array is upper-cased in place and kept by reference, without being
                // copied.
                query[i] = Character.toUpperCase(query[i]);
            }
            this.query = query;
        }

    }

    /**
     * Creates the TextView once with titleStyle and adds it as a child. Later calls return the
     * same view.
     */
    public TextView getTitleView() {
        if (titleView == null) {
            titleView = new TextView(context, null, titleStyle);
            addView(titleView);
        }
        return titleView;
    }

    public void bindTitle(Cursor cursor, int stringIndex) {

        // Without a highlighter or a query, the column is copied into the reusable buffer; a copy
        // of length 0 hides the title.
        if (highlighter == null || query == null || query.length == 0) {
            cursor.copyStringToBuffer(stringIndex, titleBuffer);
            if (titleBuffer.sizeCopied == 0) {
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                getTitleView();
                // Only the first sizeCopied chars are valid. The rest of the buffer may hold text
                // from an earlier row.
                titleView.setText(titleBuffer.data, 0, titleBuffer.sizeCopied);
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            // The highlight path needs a String, so it reads the column with getString instead.
            String title = cursor.getString(stringIndex);
            if (TextUtils.isEmpty(title)) {
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                getTitleView();
                highlighter.applyHighlight(titleView, title, query);
                titleView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            getTitleView();
            // Unlike bindTitle, this uses the highlighter whenever one exists and passes the query
            // even when it is null. setSubtitle does the same.
            if (highlighter != null) {
                highlighter.applyHighlight(titleView, title.toString(), query);
            } else {
                titleView.setText(title);
            }
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only affects TextViews created after this call; an existing title view keeps its style.
     */
    public void setTitleStyle(int resId) {
        this.titleStyle = resId;
    }

    public TextView getSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new TextView(context, null, subtitleStyle);
            addView(subtitleView);
        }
        return subtitleView;
    }

    public void bindSubtitle(Cursor cursor, int stringIndex) {

        // Mirrors bindTitle, using subtitleBuffer and the subtitle view.
        if (highlighter == null || query == null || query.length == 0) {
            cursor.copyStringToBuffer(stringIndex, subtitleBuffer);
            if (subtitleBuffer.sizeCopied == 0) {
                if (subtitleView != null) {
                    subtitleView.setVisibility(View.GONE);
                }
            } else {
                getSubtitleView();
                subtitleView.setText(subtitleBuffer.data, 0, subtitleBuffer.sizeCopied);
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            String subtitle = cursor.getString(stringIndex);
            if (TextUtils.isEmpty(subtitle)) {
                if (subtitleView != null) {
                    subtitleView.setVisibility(View.GONE);
                }
            } else {
                getSubtitleView();
                highlighter.applyHighlight(subtitleView, subtitle, query);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            if (subtitleView != null) {
                subtitleView.setVisibility(View.GONE);
            }
        } else {
            getSubtitleView();
            if (highlighter != null) {
                highlighter.applyHighlight(subtitleView, subtitle.toString(), query);
            } else {
                subtitleView.setText(subtitle);
            }
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setSubtitleStyle(int resId) {
        this.subtitleStyle = resId;
    }

    public View getAccessoryView() {
        return accessoryView;
    }

    /**
     * Setting the same view again is ignored. The old accessory is removed before the new one is
     * added.
     */
    public void setAccessoryView(View v) {
        if (accessoryView != v) {
            if (accessoryView != null) {
                removeView(accessoryView);
            }
            accessoryView = v;
            if (accessoryView != null) {
                addView(accessoryView);
            }
        }
    }

    public void setAccessoryView(int resId) {
        // The view is inflated against this group so its layout params are generated here, but it
        // is not attached; setAccessoryView adds it. onMeasure then reads those params for the
        // width.
        setAccessoryView(LayoutInflater.from(getContext()).inflate(resId, this, false /* No root */));
    }
}
