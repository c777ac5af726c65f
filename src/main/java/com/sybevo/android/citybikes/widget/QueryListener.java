package com.sybevo.android.citybikes.widget;

/**
 * <p>Controller object that allows basic hooks to be placed
 * onto {@link SearchView} events
 */
public interface QueryListener {

    /**
     * Called when the user submits the query. This could be due to a key press
     * on the keyboard or due to pressing a submit button.
     * 
     * @param view The calling {@link SearchView}.
     * @param query Last requested query from {@link SearchView}.
     * @return true if the query was handled, which hides the IME.
     */
    public boolean onQueryTextSubmit(SearchView view, String query);

    /**
     * Called when the query text changes as the user types.
     */
    public void onQueryTextChange(SearchView view, String query);

}
