/*
 * Stacks an optional header view above an optional content view, both as wide as the space inside
 * the padding, and paints a divider strip either above or below them. The divider height starts as
 * the drawable's intrinsic height and can be replaced by a positive styled dimension or by
 * setDividerHeight. onMeasure reserves the divider's height and sets the drawable's bounds at the
 * origin. onLayout moves the children down only for a top divider, and dispatchDraw translates the
 * canvas to the chosen edge before painting the divider over the children. Divider setters request
 * a new layout and a redraw only when the value actually changes.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sybevo.android.avelov.R;
import com.sybevo.android.res.Styleables;

public class HeadedListItemView extends ViewGroup {

    public static final int DIVIDER_POSITION_NONE = 0;
    public static final int DIVIDER_POSITION_TOP = 1;
    public static final int DIVIDER_POSITION_BOTTOM = 2;

    private Drawable dividerDrawable;

    private int dividerHeight;
    private int dividerPosition = DIVIDER_POSITION_BOTTOM;

    private View contentView;
    private View headerView;

    public HeadedListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.HeadedListItemView, defStyle, 0);

        // The drawable must be set first, because setDividerDrawable resets the height to the
        // drawable's intrinsic height. Only a positive styled height then overrides that value, so
        // a missing or zero dimension keeps the intrinsic one.
        setDividerDrawable(a.getDrawable(0));
        final int dividerHeight = a.getDimensionPixelSize(1, 0);
        if (dividerHeight > 0) {
            setDividerHeight(dividerHeight);
        }

        a.recycle();
    }

    public HeadedListItemView(Context context) {
        this(context, null);
    }

    public HeadedListItemView(Context context, AttributeSet attrs) {
        // The default style attribute is passed as defStyle, so theme values for this attribute
        // apply when the layout gives no explicit style.
        this(context, attrs, R.attr.headedListItemViewStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = 0;
        int heightSize = 0;
        int childWidthSpec;
        int childHeightSpec;

        // resolveSize with a desired size of 0 gives the spec size only under EXACTLY. AT_MOST or
        // UNSPECIFIED give a width of 0, so the parent must impose an exact width.
        parentWidth = resolveSize(parentWidth, widthMeasureSpec);

        final int contentWidth = parentWidth - getPaddingLeft() - getPaddingRight();

        int contentHeight = getPaddingTop() + getPaddingBottom();

        if (hasDivider()) {
            contentHeight += getDividerHeight();
            // The bounds are kept at the origin. dispatchDraw moves the canvas to the top or
            // bottom edge, so they only describe the strip's own size.
            dividerDrawable.setBounds(0, 0, contentWidth, getDividerHeight());
        }

        if (isVisible(headerView)) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(childWidthSpec, childHeightSpec);
            contentHeight += headerView.getMeasuredHeight();
        }

        if (isVisible(contentView)) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            // The parent spec passed here is 0, which is mode UNSPECIFIED. A fixed layout height
            // gives an EXACTLY spec of that height, and MATCH_PARENT or WRAP_CONTENT give
            // UNSPECIFIED, so the content takes its natural height.
            childHeightSpec = getChildMeasureSpec(0, 0, contentView.getLayoutParams().height);
            contentView.measure(childWidthSpec, childHeightSpec);
            contentHeight += contentView.getMeasuredHeight();
        }

        // The summed height is not resolved against heightMeasureSpec. The row is as tall as
        // padding, divider, header and content add up to, or the suggested minimum if that is
        // larger.
        heightSize = Math.max(contentHeight, getSuggestedMinimumHeight());

        setMeasuredDimension(parentWidth, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingRight() - getPaddingLeft();

        int childLeft;
        int childTop = getPaddingTop();
        int childLayoutHeight;

        childLeft = getPaddingLeft();

        // Only a top divider pushes the children down. The space for a bottom divider was added in
        // onMeasure and stays empty below the content.
        if (dividerPosition == DIVIDER_POSITION_TOP) {
            childTop += getDividerHeight();
        }

        if (isVisible(headerView)) {
            childLayoutHeight = headerView.getMeasuredHeight();
            headerView.layout(childLeft, childTop, childLeft + contentWidth, childTop + childLayoutHeight);
            childTop += childLayoutHeight;
        }

        if (isVisible(contentView)) {
            contentView.layout(childLeft, childTop, childLeft + contentWidth, childTop + contentView.getMeasuredHeight());
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the divider paints over them.
        super.dispatchDraw(canvas);
        if (hasDivider()) {
            canvas.save();
            // Moves the canvas origin to where the strip starts. For example, with a height of
            // 100, bottom padding 8 and divider height 2, the bottom divider starts at y = 90.
            switch (dividerPosition) {
                case DIVIDER_POSITION_TOP:
                    canvas.translate(getPaddingLeft(), getPaddingTop());
                    break;
                case DIVIDER_POSITION_BOTTOM:
                    canvas.translate(getPaddingLeft(), getHeight() - getPaddingBottom() - getDividerHeight());
                    break;
            }

            if (dividerDrawable instanceof ColorDrawable) {
                // Clipping to the strip's bounds keeps the color drawable's paint inside the
                // divider area.
                canvas.clipRect(dividerDrawable.getBounds());
            }
            dividerDrawable.draw(canvas);
            // Restoring undoes both the translation and the clip, pairing with the save above.
            canvas.restore();
        }
    }

    private static boolean isVisible(View view) {
        // INVISIBLE and GONE children are both skipped by measure and layout, so neither takes any
        // space.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Replacing the header removes the previous view first, and passing null only clears it.
     * setContentView follows the same rules.
     */
    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            this.removeView(this.headerView);
        }
        this.headerView = headerView;
        if (headerView != null) {
            // Check that the given view isn't already attached
            if (null != headerView.getParent()) {
                throw new IllegalStateException("The given View is already attached to a ViewParent");
            } else {
                addView(headerView);
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        if (this.contentView != null) {
            this.removeView(this.contentView);
        }
        this.contentView = contentView;
        if (contentView != null) {
            // Check that the given view isn't already attached
            if (null != contentView.getParent()) {
                throw new IllegalStateException("The given View is already attached to a ViewParent");
            } else {
                addView(contentView);
            }
        }
    }

    /**
     * Negative values clamp to 0, and a height of 0 turns the divider off because hasDivider needs
     * a positive height.
     */
    public void setDividerHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        if (dividerHeight != height) {
            dividerHeight = height;
            requestLayout();
            invalidate();
        }

    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerDrawable(Drawable divider) {
        if (dividerDrawable != divider) {
            dividerDrawable = divider;
            // A negative intrinsic height, as drawables without a natural size report, becomes 0.
            // Those drawables then need setDividerHeight after this call, because any earlier
            // height is overwritten here.
            dividerHeight = (divider != null ? Math.max(0, divider.getIntrinsicHeight()) : 0);
            requestLayout();
            invalidate();
        }
    }

    public Drawable getDividerDrawable() {
        return dividerDrawable;
    }

    /**
     * Any value other than the three constants falls back to DIVIDER_POSITION_NONE, which hides
     * the divider.
     */
    public void setDividerPosition(int position) {
        switch (position) {
            case DIVIDER_POSITION_NONE:
            case DIVIDER_POSITION_TOP:
            case DIVIDER_POSITION_BOTTOM:
                break;
            default:
                position = DIVIDER_POSITION_NONE;
                break;
        }
        if (dividerPosition != position) {
            dividerPosition = position;
            requestLayout();
            invalidate();
        }
    }

    private boolean hasDivider() {
        return dividerHeight > 0 && dividerPosition != DIVIDER_POSITION_NONE;
    }
}
