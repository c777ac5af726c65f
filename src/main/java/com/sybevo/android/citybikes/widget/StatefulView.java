/*
 * A full-size frame that shows one of four states: hidden when undefined, a progress label while
 * loading, or a shared empty view filled with either the empty texts or the error title, subtitle
 * and image. Both child views come from ViewStubs in a merge layout and are inflated only the
 * first time a state needs them. setState switches visibility and copies the stored values in. The
 * setters store their value and push it to the visible view only when the matching state is
 * active. The constructor reads the texts from styled attributes, inflates the stubs, then enters
 * the undefined state.
 */
package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.sybevo.android.avelov.R;
import com.sybevo.android.res.Styleables;

public class StatefulView extends FrameLayout {

    /**
     * The four values are distinct and none is 0. The state field starts at 0, so the
     * constructor's setState(STATE_UNDEFINED) is not skipped as a repeat.
     */
    public static final int STATE_UNDEFINED = 666;
    public static final int STATE_EMPTY = 667;
    public static final int STATE_ERROR = 668;
    public static final int STATE_LOADING = 669;

    private CharSequence emptyTitle;
    private CharSequence emptySubtitle;
    private int emptyImageResource;

    private CharSequence errorTitle;
    private CharSequence errorSubtitle;
    private int errorImageResource;

    private CharSequence loadingText;

    private int state;

    private EmptyView emptyView;
    private ViewStub emptyViewStub;

    private ProgressLabel progressLabel;
    private ViewStub progressViewStub;

    public StatefulView(Context context) {
        this(context, null);
    }

    public StatefulView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The finally block recycles the TypedArray even if one of the setters throws.
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, Styleables.StatefulView, 0, 0);

            // These setters run while the state is still 0 and no child is inflated, so they only
            // store the values.
            setEmptyTitle(a.getString(0));
            setEmptySubtitle(a.getString(1));
            setEmptyImageResource(a.getResourceId(2, 0));

            setErrorTitle(a.getString(3));
            setErrorSubtitle(a.getString(4));
            setErrorImageResource(a.getResourceId(5, 0));

            setLoadingText(a.getString(6));

        } finally {
            if (null != a) {
                a.recycle();
            }
        }

        LayoutInflater.from(getContext()).inflate(R.layout.stateful_view_merge, this);

        // The stubs are only used for the first inflation. updateProgressLabel and updateEmptyView
        // check their inflated view first.
        emptyViewStub = (ViewStub) findViewById(R.id.empty_view);
        progressViewStub = (ViewStub) findViewById(R.id.progress_label);

        setState(STATE_UNDEFINED);
    }

    public void setEmptyTitle(CharSequence emptyTitle) {
        this.emptyTitle = emptyTitle;
        if (STATE_EMPTY == state && null != emptyView) {
            emptyView.setTitle(emptyTitle);
        }
    }

    public void setEmptySubtitle(CharSequence emptySubtitle) {
        this.emptySubtitle = emptySubtitle;
        if (STATE_EMPTY == state && null != emptyView) {
            emptyView.setSubtitle(emptySubtitle);
        }
    }

    public void setEmptyImageResource(int emptyImageResource) {
        this.emptyImageResource = emptyImageResource;
        // No null check is needed here, because the state only becomes EMPTY after updateEmptyView
        // has inflated emptyView. setErrorImageResource relies on the same rule for STATE_ERROR.
        if (STATE_EMPTY == state) {
            emptyView.setImageResource(emptyImageResource);
        }
    }

    public void setEmptyText(int emptyTitleResId, int emptySubtitleResId) {
        // An image resource of 0 is passed, so the empty image is cleared along with the texts
        // being set.
        setEmptyContent(emptyTitleResId, emptySubtitleResId, 0);
    }

    public void setEmptyContent(int emptyTitleResId, int emptySubtitleResId, int emptyImageResource) {
        // A resource id of 0 becomes a null text through resolveString.
        setEmptyViews(resolveString(emptyTitleResId), resolveString(emptySubtitleResId), emptyImageResource);
    }

    public void setEmptyViews(CharSequence emptyTitle, CharSequence emptySubtitle, int emptyImageResource) {
        setEmptyTitle(emptyTitle);
        setEmptySubtitle(emptySubtitle);
        setEmptyImageResource(emptyImageResource);
    }

    public void setErrorTitle(CharSequence errorTitle) {
        this.errorTitle = errorTitle;
        // The error state reuses the same EmptyView as the empty state, so only the active state's
        // values are pushed to it.
        if (STATE_ERROR == state && null != emptyView) {
            emptyView.setTitle(errorTitle);
        }
    }

    public void setErrorSubtitle(CharSequence errorSubtitle) {
        this.errorSubtitle = errorSubtitle;
        if (STATE_ERROR == state && null != emptyView) {
            emptyView.setSubtitle(errorSubtitle);
        }
    }

    public void setErrorImageResource(int errorImageResource) {
        this.errorImageResource = errorImageResource;
        if (STATE_ERROR == state) {
            emptyView.setImageResource(errorImageResource);
        }
    }

    public void setLoadingText(CharSequence loadingText) {
        this.loadingText = loadingText;
        // The text is applied even while the label is hidden, and it is also stored for the next
        // loading state.
        if (null != progressLabel) {
            progressLabel.setText(loadingText);
        }
    }

    public void setState(int state) {
        // Setting the current state again does nothing, so it does not refresh the texts. The
        // setters are what update a view that is already shown.
        if (this.state != state) {
            switch (state) {
                case STATE_EMPTY:
                    setVisibility(View.VISIBLE);
                    updateProgressLabel(false, null);
                    updateEmptyView(true, emptyTitle, emptySubtitle, emptyImageResource);
                    this.state = STATE_EMPTY;
                    break;

                case STATE_ERROR:
                    setVisibility(View.VISIBLE);
                    updateProgressLabel(false, null);
                    updateEmptyView(true, errorTitle, errorSubtitle, errorImageResource);
                    this.state = STATE_ERROR;
                    break;

                case STATE_LOADING:
                    setVisibility(View.VISIBLE);
                    updateProgressLabel(true, loadingText);
                    updateEmptyView(false, null, null, 0);
                    this.state = STATE_LOADING;
                    break;

                case STATE_UNDEFINED:
                default:
                    // Any value that is not one of the constants is treated as undefined: the
                    // whole view becomes GONE and is recorded as STATE_UNDEFINED.
                    setVisibility(View.GONE);
                    updateProgressLabel(false, null);
                    updateEmptyView(false, null, null, 0);
                    this.state = STATE_UNDEFINED;
                    break;
            }
        }
    }

    public int getState() {
        return state;
    }

    private void updateProgressLabel(boolean visible, CharSequence labelText) {
        if (visible) {
            if (null == progressLabel) {
                // inflate() replaces the stub in the hierarchy and returns the inflated root. The
                // stub's layout must therefore have a ProgressLabel as its root, and an EmptyView
                // for the empty stub.
                progressLabel = (ProgressLabel) progressViewStub.inflate();
            }
            progressLabel.setVisibility(View.VISIBLE);
            progressLabel.setText(labelText);
        } else {
            if (null != progressLabel) {
                progressLabel.setVisibility(View.GONE);
            }
        }
    }

    private void updateEmptyView(boolean visible, CharSequence title, CharSequence subtitle, int resId) {
        if (visible) {
            if (null == emptyView) {
                emptyView = (EmptyView) emptyViewStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(title);
            emptyView.setSubtitle(subtitle);
            emptyView.setImageResource(resId);
        } else {
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private CharSequence resolveString(int resId) {
        // Id 0 means no text and gives null, which updateEmptyView passes on to the title or
        // subtitle.
        return (resId == 0) ? null : getContext().getString(resId);
    }
}
