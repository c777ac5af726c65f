/*
 * Draws a single pointer drawable at the centre of the view, rotated by an angle, with a default
 * pointer loaded from resources in the constructor. setPointer centres the drawable's bounds on
 * the origin, so onDraw only translates to the view's centre and rotates. setPointer also
 * registers this view as the drawable's callback, and verifyDrawable accepts the pointer, so the
 * drawable's own invalidations redraw the view. Measurement asks for a square whose side is the
 * pointer's longer side.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sybevo.android.avelov.R;

public class CompassView extends View {

    private Drawable pointer;
    /**
     * Degrees, as passed to Canvas.rotate; changing the angle only triggers a redraw, not a
     * layout.
     */
    private float angle;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPointer(getResources().getDrawable(R.drawable.compass_pointer));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dWidth = 0;
        int dHeight = 0;

        if (pointer != null) {
            dWidth = Math.max(pointer.getIntrinsicWidth(), pointer.getIntrinsicHeight());
            dHeight = dWidth;
        }

        final int measuredWidth = resolveSize(dWidth, widthMeasureSpec);
        final int measuredHeight = resolveSize(dHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pointer != null) {
            canvas.save();
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.rotate(angle);
            pointer.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, invalidations raised by the pointer drawable itself would be
        // ignored.
        return super.verifyDrawable(who) || who == pointer;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        if (this.angle != angle) {
            this.angle = angle;
            invalidate();
        }
    }

    public Drawable getPointer() {
        return pointer;
    }

    public void setPointer(Drawable pointer) {
        if (this.pointer != pointer) {
            // Detaches the old drawable so it no longer invalidates this view.
            if (this.pointer != null) {
                this.pointer.setCallback(null);
            }

            this.pointer = pointer;
            if (this.pointer != null) {
                final int intrinsicWidth = this.pointer.getIntrinsicWidth();
                final int intrinsicHeight = this.pointer.getIntrinsicHeight();

                // Drawables that report -1 for either size cannot be centred and are rejected. A
                // 40x60 pointer gets bounds (-20,-30,20,30), so the rotation turns it about its
                // middle.
                if (intrinsicWidth < 0 || intrinsicHeight < 0) {
                    throw new IllegalArgumentException(
                            "The given Drawable must have an intrinsic width & height");
                }

                this.pointer.setBounds(-intrinsicWidth / 2,
                        -intrinsicHeight / 2,
                        intrinsicWidth / 2,
                        intrinsicHeight / 2);
                this.pointer.setCallback(this);
            }

            requestLayout();
            invalidate();
        }
    }

}
