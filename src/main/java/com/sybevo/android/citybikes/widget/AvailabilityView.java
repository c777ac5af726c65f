/*
 * Draws an optional image at the left, followed by a column of up to two text lines: a bold count
 * above a description. The image and the text stack are each centred vertically within the padded
 * height. The constructor reads styled attributes into the drawable, both texts, their colours and
 * sizes, and the two spacings, using the same setters callers use at runtime. onMeasure works out
 * the content size and stores the text-stack height in textsHeight, which onDraw reuses to centre
 * the texts, so drawing relies on a measure pass after the last text change. Setters that change
 * size request layout as well as a redraw, while the colour setters only invalidate.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sybevo.android.res.Styleables;

public class AvailabilityView extends View {

    /**
     * Null unless the drawable has a positive intrinsic width and height. Its bounds are set once,
     * at the origin, and onDraw moves the canvas rather than the bounds.
     */
    private Drawable drawable;
    private String countText;
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String descriptionText;
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int textsSpacing;
    private int imageAndTextsSpacing;

    /**
     * Written by onMeasure and read by onDraw. It is the summed glyph height of the visible texts,
     * plus textsSpacing when both texts are shown.
     */
    private int textsHeight;

    /**
     * Scratch rectangle shared by onMeasure and onDraw so neither allocates. It holds the bounds
     * of whichever text was measured last.
     */
    private final Rect textBounds = new Rect();

    public AvailabilityView(Context context) {
        this(context, null);
    }

    public AvailabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvailabilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Uses the bold default typeface only when it really is bold; otherwise the paint
        // emboldens strokes synthetically.
        if (Typeface.DEFAULT_BOLD.getStyle() == Typeface.BOLD) {
            countPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            countPaint.setFakeBoldText(true);
        }

        // The indices below are positions in Styleables.AvailabilityView. Reordering that array
        // changes which attribute each call reads.
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.AvailabilityView, 0, 0);

        setDrawable(array.getDrawable(6));

        setCountText(array.getString(0));
        setCountTextColor(array.getColor(2, Color.BLACK));
        // getDimensionPixelOffset truncates the dimension to whole pixels before it reaches the
        // float setter.
        setCountTextSize(array.getDimensionPixelOffset(1, 0));

        setDescriptionText(array.getString(3));
        setDescriptionTextColor(array.getColor(5, Color.BLACK));
        setDescriptionTextSize(array.getDimensionPixelOffset(4, 0));

        setTextsSpacing(array.getDimensionPixelOffset(8, 0));
        setImageAndTextsSpacing(array.getDimensionPixelOffset(7, 0));

        // Returns the TypedArray to the shared pool, so it must not be read after this line.
        array.recycle();
    }

    public void setTextsSpacing(int textsSpacing) {
        // An unchanged value returns early and skips a needless layout pass.
        if (this.textsSpacing != textsSpacing) {
            this.textsSpacing = textsSpacing;
            requestLayout();
            invalidate();
        }
    }

    public void setImageAndTextsSpacing(int imageAndTextsSpacing) {
        if (this.imageAndTextsSpacing != imageAndTextsSpacing) {
            this.imageAndTextsSpacing = imageAndTextsSpacing;
            requestLayout();
            invalidate();
        }
    }

    public void setDrawable(Drawable drawable) {

        if (drawable != null) {
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();

            // A drawable that reports -1 (no intrinsic size) or zero in either dimension is
            // dropped, and the view then measures as if no image were set.
            if (width > 0 && height > 0) {
                this.drawable = drawable;
                this.drawable.setBounds(0, 0, width, height);
            } else {
                this.drawable = null;
            }
        } else {
            this.drawable = null;
        }

        // Runs even when the drawable is rejected, because a previously shown image may just have
        // been cleared.
        requestLayout();
        invalidate();
    }

    public void setCountText(String text) {
        countText = text;
        requestLayout();
        invalidate();
    }

    public void setCountTextColor(int color) {
        if (countPaint.getColor() != color) {
            countPaint.setColor(color);
            invalidate();
        }
    }

    public void setCountTextSize(float textSize) {
        if (countPaint.getTextSize() != textSize) {
            countPaint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    public void setDescriptionText(String text) {
        descriptionText = text;
        requestLayout();
        invalidate();
    }

    public void setDescriptionTextColor(int color) {
        if (descriptionPaint.getColor() != color) {
            descriptionPaint.setColor(color);
            invalidate();
        }
    }

    public void setDescriptionTextSize(float textSize) {
        if (descriptionPaint.getTextSize() != textSize) {
            descriptionPaint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dWidth = 0;
        int dHeight = 0;

        dWidth += getPaddingLeft() + getPaddingRight();

        if (drawable != null) {
            // The image-to-text gap is counted only when an image is present.
            dWidth += imageAndTextsSpacing + drawable.getBounds().width();
            dHeight += drawable.getBounds().height();
        }

        int tWidth = 0;
        textsHeight = 0;
        if (!TextUtils.isEmpty(countText)) {
            countPaint.getTextBounds(countText, 0, countText.length(), textBounds);
            // Example: count bounds of 40x20, description bounds of 70x12 and textsSpacing 4 give
            // textsHeight 36 and tWidth 70.
            textsHeight += textBounds.height();
            tWidth = Math.max(textBounds.width(), tWidth);
        }

        if (!TextUtils.isEmpty(descriptionText)) {
            if (!TextUtils.isEmpty(countText)) {
                textsHeight += textsSpacing;
            }
            descriptionPaint.getTextBounds(descriptionText, 0, descriptionText.length(), textBounds);
            textsHeight += textBounds.height();
            tWidth = Math.max(textBounds.width(), tWidth);
        }
        dWidth += tWidth;

        // The height is the taller of the image and the text stack, plus vertical padding. For
        // example, an image of 48, texts of 36 and padding of 8+8 give 64, and resolveSize then
        // fits that to the parent's spec.
        dHeight = Math.max(dHeight, textsHeight) + getPaddingTop() + getPaddingBottom();

        final int measuredWidth = resolveSize(dWidth, widthMeasureSpec);
        final int measuredHeight = resolveSize(dHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int currentX = getPaddingLeft();

        if (drawable != null) {
            canvas.save();
            canvas.translate(currentX, getPaddingTop()
                    + (availableHeight - drawable.getBounds().height()) / 2);
            drawable.draw(canvas);
            canvas.restore();

            currentX += drawable.getBounds().width() + imageAndTextsSpacing;
        }

        // Centres the text stack using the textsHeight from the last measure pass.
        int currentY = getPaddingTop() +
                (availableHeight - textsHeight) / 2;
        if (!TextUtils.isEmpty(countText)) {
            countPaint.getTextBounds(countText, 0, countText.length(), textBounds);
            // Offsetting by the bounds' left and top puts the glyph box's top-left corner at
            // (currentX, currentY), not at the baseline.
            canvas.drawText(countText, currentX - textBounds.left, currentY - textBounds.top,
                    countPaint);
            // Advances by the count's glyph height, the same step used in onMeasure, so the
            // description lands where it was sized.
            currentY += textBounds.height();
        }
        if (!TextUtils.isEmpty(descriptionText)) {
            if (!TextUtils.isEmpty(countText)) {
                currentY += textsSpacing;
            }
            descriptionPaint.getTextBounds(descriptionText, 0, descriptionText.length(), textBounds);
            canvas.drawText(descriptionText, currentX - textBounds.left, currentY - textBounds.top,
                    descriptionPaint);
        }
    }
}
