/*
 * Checks the station search screen: text typed in the action bar's search field filters the seeded
 * stations by name or description, ignoring accents, and the matched part is coloured with a
 * ForegroundColorSpan. setUp opens the screen fresh for each test and keeps its list, which type
 * and highlighted both read; type waits until the adapter holds the expected number of rows before
 * returning them.
 */
package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.widget.StationListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.importSeed();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (ListView) search.findViewById(android.R.id.list);
        // Before any query the list holds all 18 seeded stations.
        TestSupport.rowTexts(list, 18);
    }

    /**
     * Types the text in the action bar's search view and returns the rows once there are that many.
     */
    private List<String> type(String text, int count) {
        // The search field is the EditText inside the action bar's custom view; setting its text
        // stands for typing.
        TestSupport.find(search.getSupportActionBar().getCustomView(), EditText.class).setText(text);
        // Filtering is waited on by adapter count, so a count that never comes makes this wait
        // fail, not an assertion.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count);
        return TestSupport.rowTexts(list, count);
    }

    /**
     * The highlighted part of the row's title or subtitle, or null.
     */
    private String highlighted(int position, boolean title) {
        final StationListItemView row = TestSupport.find(list.getAdapter().getView(position, null, list),
                StationListItemView.class);
        final CharSequence text = (title ? row.getTitleView() : row.getSubtitleView()).getText();
        // Plain text carries no spans, which is the no-highlight case.
        if (!(text instanceof Spanned)) {
            return null;
        }
        final Spanned spanned = (Spanned) text;
        final ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only the first colour span is read; its start and end cut the highlighted text out, for
        // example "Écoles" from "Rue des Écoles".
        return spans.length == 0 ? null : text.subSequence(spanned.getSpanStart(spans[0]),
                spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void typingPartOfANameOrDescriptionWithOrWithoutAccentsListsTheMatchesHighlighted() {
        // The first row carries the header, "All stations" and the result count, before the
        // station; lower-case "ecoles" without its accent still finds "Écoles".
        assertEquals("[All stations | 1 result | Rue des Écoles | 14 rue des Écoles]",
                type("ecoles", 1).toString());
        assertEquals("Écoles", highlighted(0, true));

        assertEquals("[All stations | 2 results | Hôtel de Ville | Parvis de l'hôtel de ville, "
                + "Gare Sud | Parvis de la gare]", type("parvis", 2).toString());
        // Hôtel de Ville matched through its description, so its title has no highlight and only
        // the second row's subtitle does.
        assertEquals(null, highlighted(0, true));
        assertEquals("Parvis", highlighted(1, false));

        // Typed with the accent, the same single station and highlight come back.
        assertEquals("[All stations | 1 result | Rue des Écoles | 14 rue des Écoles]",
                type("Écoles", 1).toString());
        assertEquals("Écoles", highlighted(0, true));
    }

    @Test
    public void aTextThatMatchesNothingShowsNoStationFound() {
        type("zzz", 0);
        // The state view's texts must contain the no-result title.
        assertTrue(TestSupport.texts(search.findViewById(R.id.state))
                .contains(search.getString(R.string.no_station_found_title)));
    }

    @Test
    public void anEmptyQueryListsEveryStationWithNoHeaderNorHighlight() {
        type("ecoles", 1);
        // Run after a filtered query, so the test proves that clearing the text brings all 18 rows
        // back.
        final List<String> rows = type("", 18);
        // No header text stands in front of the first station, unlike in a filtered list.
        assertEquals("Place Centrale | 2 place Centrale", rows.get(0));
        assertEquals(null, highlighted(2, true));
        assertEquals("", TestSupport.texts(search.findViewById(R.id.state)));
    }

    @Test
    public void aTapOnAResultOpensItsDetails() {
        type("parvis", 2);
        // Row 1 of the "parvis" results is Gare Sud, whose id the details intent must carry: 1016.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        final StationDetailsActivity details = TestSupport.next(search, StationDetailsActivity.class);
        assertEquals(1016L, details.getIntent().getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L));
    }
}
