package com.sybevo.android.citybikes.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.avelov.R;

/**
 * <p>Rudimentary search/filter box that provides a small edit box and an
 * icon button to begin the query.</p>
 * 
 */
public class SearchView extends LinearLayout {

    EditText editText;

    ImageButton clearButton;

    ImageButton submitButton;

    QueryListener queryListener;

    /**
     * Portion of the search box containing loading indicator.
     */
    private View progressView;

    /**
     * Flag that indicates if there is pending loading in the background.
     */
    private boolean loading;

    /**
     * If true, show loading indicator in the search box.
     */
    private boolean loadingIndicatorEnabled;

    /**
     * If true, the submit button is shown whenever there is query text.
     */
    private boolean submitButtonEnabled;

    /**
     * Flag that indicates if focus is while in process of
     * trying to clear focus.
     */
    private boolean clearingFocus;

    /**
     * Most recent query text, used to notify
     * {@link QueryListener#onQueryTextChange(SearchView, String)} only on real changes.
     */
    String lastQuery;

    /**
     * Local handler for delivering focus updates.
     */
    private final Handler handler = new Handler();

    /**
     * Runnable that syncs the background with the focus state.
     */
    private Runnable updateRunnable = new SearchViewUpdateRunnable(this);

    /**
     * Listener that delivers our changes, otherwise invalidating when needed.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Delayed task that may show IME.
     */
    private Runnable showImeRunnable = new ShowImeRunnable(this);

    /**
     * If true, any focus will show IME.
     */
    boolean imeOnFocusEnabled = true;

    /**
     * Clicking on any available button should trigger the same
     * listener.
     */
    private OnClickListener clickListener = new SearchViewClickListener(this);

    /**
     * Hitting "done" or "enter" on keyboard.
     */
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    /**
     * Reacts to focus changes of the edit text.
     */
    private OnFocusChangeListener focusChangeListener = new SearchFocusChangeListener(this);

    /**
     * Create new search view.
     * 
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        // style background to match platform.
        setupView(context);

        // horizontal layout containing button structure
        LayoutInflater.from(context).inflate(R.layout.search_view_merge, this, true);

        editText = (EditText) findViewById(R.id.edit_text);
        clearButton = (ImageButton) findViewById(R.id.clear_button);
        submitButton = (ImageButton) findViewById(R.id.submit_button);
        progressView = findViewById(R.id.progress);

        // wire up event callbacks for interaction
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnClickListener(clickListener);

        int imeOptions = EditorInfo.IME_ACTION_SEARCH;
        // The extra IME flag is added from API level 11, where it exists; older levels get the
        // search action alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        }
        editText.setImeOptions(imeOptions);

        // when click invoked on any, pass it along
        clearButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Create new search view.
     * 
     * @see SearchView#SearchView(Context, AttributeSet)
     */
    public SearchView(Context context) {
        this(context, null);
    }

    /**
     * Apply styling so background appears like platform, or theme overrides.
     * 
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    private void setupView(Context context) {
        setBackgroundResource(R.drawable.search_view_edit_text);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Toggle whether the submit button is shown when there is query text.
     */
    public void setSubmitButtonEnabled(boolean enabled) {
        // Buttons are updated only on a real change.
        if (submitButtonEnabled != enabled) {
            submitButtonEnabled = enabled;
            updateButtons();
        }
    }

    /**
     * Set a listener to get query submit events when user presses keyboard or
     * soft input button, and query text change events.
     */
    public void setOnQueryListener(QueryListener listener) {
        queryListener = listener;
    }

    /**
     * Return current query text.
     */
    public CharSequence getQuery() {
        return editText.getText();
    }

    /**
     * Modify query text showing, and possibly notify listeners.
     */
    public void setQuery(CharSequence query) {
        // The text watcher reports this to the listener only if the text differs from the last
        // seen query.
        editText.setText(query);
    }

    /**
     * Test if actual user query exists, is not hint or an empty string.
     */
    public boolean hasQueryText() {
        return !TextUtils.isEmpty(editText.getText());
    }

    /**
     * Set query hint text to be displayed in addition to the icon.
     */
    public void setQueryHint(String hint) {
        // A null hint still gets the search icon, followed by no text.
        if (null == hint) {
            hint = "";
        }
        editText.setHint(buildHintSpan(hint));
    }

    /**
     * Set color of query hint text.
     */
    public void setQueryHintColor(int color) {
        editText.setHintTextColor(color);
    }

    /**
     * Controls visibility of progress indicator within search view edit text.
     */
    public void setLoadingIndicatorEnabled(boolean enabled) {
        if (loadingIndicatorEnabled != enabled) {
            loadingIndicatorEnabled = enabled;
            updateProgressVisibility();
        }
    }

    /**
     * Cycles visibility of progress spinner while loading is flagged.
     */
    public void setLoading(boolean loadingNow) {
        if (loading != loadingNow) {
            loading = loadingNow;
            updateProgressVisibility();
        }
    }

    /**
     * Controls whether the IME is shown when this view gains focus.
     * 
     * @param show If true, show IME when this view gains focus.
     */
    public void setImeOnFocusEnabled(boolean show) {
        imeOnFocusEnabled = show;
    }

    /**
     * Adjust visibility of progress indicator within search view based on both
     * enabled and currently loading.
     */
    private void updateProgressVisibility() {
        // INVISIBLE keeps the spinner's space while idle, so the text does not shift when loading
        // toggles. GONE frees the space only when the indicator is disabled.
        if (loadingIndicatorEnabled) {
            if (loading) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.INVISIBLE);
            }
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Build span containing search icon and given hint text for placing inside
     * {@link SearchView#editText}.
     */
    private CharSequence buildHintSpan(CharSequence hint) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // the icon replaces the second of these spaces
        ssb.append("   ");
        ssb.append(hint);

        Drawable searchIconDrawable = getContext().getResources()
                .getDrawable(R.drawable.ic_search_view_search);
        // The icon is drawn 10% larger than the text size and truncated. For example, 20px text
        // gives a 22px square icon.
        int iconTextSize = (int) (1.1 * editText.getTextSize());
        searchIconDrawable.setBounds(0, 0, iconTextSize, iconTextSize);

        ImageSpan searchIconSpan = new ImageSpan(searchIconDrawable, ImageSpan.ALIGN_BOTTOM);
        // The icon covers index 1 to 2 of the builder, the second of three leading spaces. This
        // leaves one space before the icon and one between the icon and the hint.
        ssb.setSpan(searchIconSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests are refused while clearFocus() runs, so the edit text cannot take focus
        // back while it is being cleared.
        if (clearingFocus) {
            return false;
        }
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        // The flag must be set before any focus work and restored only at the end, also when the
        // focus listener calls this again. Requests made while the focus is cleared would
        // otherwise reach requestFocus() unguarded.
        final boolean wasClearingFocus = clearingFocus;
        clearingFocus = true;
        scheduleBackgroundUpdate();
        setImeVisible(false);
        super.clearFocus();
        editText.clearFocus();
        clearingFocus = wasClearingFocus;
    }

    /**
     * Posts a sync of the background with the current focus state.
     */
    final void scheduleBackgroundUpdate() {
        // Removing before posting keeps at most one update queued. Running it later lets the focus
        // change finish first.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    /**
     * Sync view background with focus state of {@link SearchView#editText}.
     */
    final void updateFocusState() {
        boolean hasEditTextFocus = editText.hasFocus();
        final Drawable background = getBackground();
        if (background != null) {
            // The background shows the focused state only while the edit text itself has focus,
            // not the container.
            background.setState(hasEditTextFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
            invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        scheduleBackgroundUpdate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        scheduleBackgroundUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Starts or stops the IME depending on the given flag.
     * 
     * @param visible When true, the IME is started. Otherwise it is stopped.
     */
    final void setImeVisible(boolean visible) {
        if (visible) {
            // Showing is posted, so the IME opens after the current focus change has been handled.
            // Hiding also drops any pending show.
            post(showImeRunnable);
        } else {
            removeCallbacks(showImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Clears the query text and brings up the keyboard to enter later search.
     */
    final void clearQuery() {
        // Setting empty text fires the text watcher, which notifies onQueryTextChange with "" if
        // the last query differed.
        editText.setText("");
        editText.requestFocus();
        setImeVisible(true);
        updateButtons();
    }

    /**
     * Assess the current situation and process a search query.
     */
    final void submitQuery() {
        CharSequence query = editText.getText();
        // The IME stays open when there is no listener, the text is empty, or the listener returns
        // false.
        if (queryListener == null || TextUtils.isEmpty(query)
                || !queryListener.onQueryTextSubmit(this, query.toString())) {
            // nothing submitted or listener did not handle it
            return;
        }

        // hide IME during search.
        setImeVisible(false);
    }

    /**
     * Looks at current status flags and updates visibility of various buttons.
     */
    final void updateButtons() {
        boolean hasText = hasQueryText();
        clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(submitButtonEnabled && hasText ? View.VISIBLE : View.GONE);
    }

}
