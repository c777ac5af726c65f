/*
 * Builds a horizontal row from a merged layout holding a header text and an indicator text. An
 * optional custom indicator view can be appended, and an optional divider drawable is painted
 * across the bottom. onMeasure adds the divider's height to the measured height, onLayout places
 * the divider's bounds on that extra strip, and dispatchDraw paints it after the children. Header
 * text can come from a CharSequence or be copied straight from a Cursor column into a reused
 * buffer and upper-cased in place, which avoids creating a String on every bind.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.cursor.CursorStrings;
import com.sybevo.android.res.Styleables;

public class HeaderListItemView extends LinearLayout {

    /**
     * Reused across binds; 128 is only the starting capacity, because Cursor.copyStringToBuffer
     * allocates a larger array when a value does not fit.
     */
    private final CharArrayBuffer headerBuffer = new CharArrayBuffer(128);
    private View headerIndicatorCustomView;
    private TextView headerView;
    private TextView headerIndicatorView;
    /**
     * Extra pixels reserved below the children; at 0 the divider is not drawn.
     */
    private int bottomDividerHeight;
    private Drawable bottomDivider;

    public HeaderListItemView(Context context) {
        this(context, null);
    }

    public HeaderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.header_list_item_view_merge, this);

        headerView = (TextView) findViewById(R.id.header);
        headerIndicatorView = (TextView) findViewById(R.id.header_indicator);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                Styleables.HeaderListItemView, 0, 0);

        // setBottomDivider runs first and takes its height from the drawable; a positive height
        // from the attributes then overrides that.
        setBottomDivider(array.getDrawable(0));
        setHeader(array.getString(2));

        final int dividerHeight = array.getDimensionPixelSize(1, 0);
        if (dividerHeight > 0) {
            setBottomDividerHeight(dividerHeight);
        }

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adds the strip to the height LinearLayout computed for the children; for example, 48
        // plus 1 gives 49.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + bottomDividerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bottomDivider != null && bottomDividerHeight > 0) {
            // Bounds are in this view's own coordinates. With a height of 49 and a divider of 1,
            // the strip spans y 48 to 49 across the full width.
            final int dividerTop = (b - t) - bottomDividerHeight;
            bottomDivider.setBounds(0, dividerTop, r - l, (b - t));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (bottomDividerHeight > 0 && bottomDivider != null) {
            if (bottomDivider instanceof ColorDrawable) {
                canvas.clipRect(bottomDivider.getBounds());
            }
            bottomDivider.draw(canvas);
        }
    }

    public void setBottomDividerHeight(int bottomDividerHeight) {
        // Negative heights are clamped to 0.
        if (bottomDividerHeight < 0) {
            bottomDividerHeight = 0;
        }
        if (this.bottomDividerHeight != bottomDividerHeight) {
            this.bottomDividerHeight = bottomDividerHeight;
            requestLayout();
            invalidate();
        }
    }

    public int getBottomDividerHeight() {
        return bottomDividerHeight;
    }

    public void setBottomDivider(Drawable bottomDivider) {
        if (this.bottomDivider != bottomDivider) {
            this.bottomDivider = bottomDivider;
            // Replacing the divider resets any explicit height. A drawable with no intrinsic
            // height (-1) yields 0, which keeps it hidden until setBottomDividerHeight supplies a
            // positive value.
            this.bottomDividerHeight = bottomDivider != null ? Math.max(0, bottomDivider.getIntrinsicHeight()) : 0;
            requestLayout();
            invalidate();
        }
    }

    public Drawable getBottomDivider() {
        return bottomDivider;
    }

    public TextView getHeaderView() {
        return headerView;
    }

    public void setHeaderFromCursor(Cursor cursor, int columnIndex) {
        cursor.copyStringToBuffer(columnIndex, headerBuffer);

        // sizeCopied is 0 for an empty value and also for a null column.
        if (headerBuffer.sizeCopied == 0) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            CursorStrings.toUpperCase(headerBuffer);
            // Only the first sizeCopied chars are valid, because the buffer can still hold
            // leftovers from a longer earlier value.
            headerView.setText(headerBuffer.data, 0, headerBuffer.sizeCopied);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setHeader(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            headerView.setText(text);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getHeaderIndicatorView() {
        return headerIndicatorView;
    }

    public void setHeaderIndicator(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (headerIndicatorView != null) {
                headerIndicatorView.setVisibility(View.GONE);
            }
        } else {
            headerIndicatorView.setText(text);
            headerIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    public View getHeaderIndicatorCustomView() {
        return headerIndicatorCustomView;
    }

    public void setHeaderIndicatorCustomView(View headerIndicatorCustomView) {
        // Removing the previous view first keeps at most one custom indicator child.
        if (this.headerIndicatorCustomView != headerIndicatorCustomView) {
            if (this.headerIndicatorCustomView != null) {
                removeView(this.headerIndicatorCustomView);
            }

            this.headerIndicatorCustomView = headerIndicatorCustomView;

            if (this.headerIndicatorCustomView != null) {
                addView(this.headerIndicatorCustomView);
            }
        }
    }

    public void setHeaderIndicatorCustomView(int layoutResId) {
        // Inflating with this view as parent but without attaching builds LinearLayout params from
        // the layout's attributes; the setter then adds the view.
        setHeaderIndicatorCustomView(
                LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }
}
