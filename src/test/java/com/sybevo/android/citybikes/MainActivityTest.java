/*
 * Drives MainActivity under Robolectric against the seeded station data. It covers the Stations
 * tab's list and its link to the details screen, a provider update reaching that list, the tab
 * remembered across a restart, the menu's three screens and the details screen's up button. Every
 * test first goes through setUp, which resets the app and imports the seed, so row counts and
 * station ids are the same each time. tapStation and upButton are the shared helpers for entering
 * and leaving the details screen.
 */
package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.provider.StationContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Reset comes before the import so each test sees only the seed, not data a previous test
        // wrote.
        TestSupport.resetApp();
        TestSupport.importSeed();
    }

    /**
     * Taps the Stations tab's row at that position and starts the details it opens.
     */
    private static StationDetailsActivity tapStation(MainActivity main, int position) {
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        // Read first with the 18 rows the seed gives, as the tests do before touching the list.
        TestSupport.rowTexts(list, 18);
        // getView with a null convert view builds a fresh row only to pass as the clicked view;
        // the id comes from the adapter, so the listener gets the id a real tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        return TestSupport.next(main, StationDetailsActivity.class);
    }

    @Test
    public void stationsTabListsEveryStationUnderItsDistrictAndATapOpensDetails() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> rows = TestSupport.rowTexts((ListView) main.findViewById(android.R.id.list), 18);
        // A district's first station carries the district name in front, so 18 rows cover 4
        // districts of 6, 5, 4 and 3 stations.
        final String[] firsts = { "CENTRE-VILLE | Place Centrale", "Hôtel de Ville", "Rue des Écoles",
                "Passage Sainte-Hélène", "Quai Saint-Éloi", "Théâtre Municipal", "RIVE EST | Parc de l'Étang",
                "Avenue du Lac", "Halle aux Grains", "Pont des Mariniers", "Rue des Tisserands",
                "CÔTEAUX NORD | Belvédère", "Chemin des Vignes", "Montée du Château", "Église Saint-Côme",
                "QUARTIER SUD | Gare Sud", "Marché Couvert", "Stade Municipal" };
        assertEquals(firsts.length, rows.size());
        for (int i = 0; i < firsts.length; i++) {
            // Only the prefix is checked, since each name is followed by " | " and more text; the
            // row itself is the failure message.
            assertTrue(rows.get(i), rows.get(i).startsWith(firsts[i] + " | "));
        }

        // Position 2 is the third row, Rue des Écoles, whose id the next line expects to be 1003.
        final StationDetailsActivity details = tapStation(main, 2);
        assertEquals(1003L, details.getIntent().getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L));
        // The details text is waited on rather than read at once, since it is checked only once it
        // has filled in.
        TestSupport.waitFor(() -> TestSupport.texts(details.findViewById(android.R.id.content))
                .startsWith("Rue des Écoles | 14 rue des Écoles\nCentre-Ville"));
    }

    @Test
    public void stationsTabShowsAStationRenamedInTheProvider() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        TestSupport.rowTexts(list, 18);

        final ContentValues values = new ContentValues();
        values.put("name", "Place Neuve");
        // Station 1001 is Place Centrale, the first row; the list must show the new name without
        // being rebuilt by the test.
        main.getContentResolver().update(StationContract.CONTENT_URI, values, "_id = ?", new String[] { "1001" });
        TestSupport.waitFor(() -> TestSupport.rowTexts(list, 18).get(0).startsWith("CENTRE-VILLE | Place Neuve | "));
    }

    @Test
    public void theTabChosenLastIsShownAtTheNextStart() {
        final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Stations", first.get().getSupportActionBar().getSelectedTab().getText());
        // Index 1 is the Favorites tab; the pause, stop and destroy that follow take the activity
        // through a full shutdown before a fresh one is built.
        first.get().getSupportActionBar().getTabAt(1).select();
        first.pause().stop().destroy();

        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Favorites", next.getSupportActionBar().getSelectedTab().getText());
        // Both fragments exist in the new activity, one shown and one hidden, so checking the tab
        // text alone would not be enough.
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("Favorites").isVisible());
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("Stations").isHidden());
    }

    @Test
    public void menuItemsOpenSearchAboutAndLicenses() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each menu click is followed by next before the following click, so each started activity
        // is matched against the right class.
        TestSupport.clickMenuItem(main, R.id.search);
        TestSupport.next(main, SearchActivity.class);
        TestSupport.clickMenuItem(main, R.id.about);
        TestSupport.next(main, AboutActivity.class);
        TestSupport.clickMenuItem(main, R.id.licenses);
        final LicensesActivity licenses = TestSupport.next(main, LicensesActivity.class);
        final WebView webView = (WebView) licenses.findViewById(R.id.web_view);
        // The licenses screen must have loaded the bundled HTML asset into its WebView.
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void upItemOfDetailsClosesIt() {
        final StationDetailsActivity details = tapStation(
                Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        // Searched from the decor view, since the up button sits in the action bar, outside the
        // activity's content view.
        final View up = upButton(details.getWindow().getDecorView());
        assertTrue(up.performClick());
        assertTrue(details.isFinishing());
    }

    /**
     * The action bar's up button, found as a user finds it: by its "Navigate up" description.
     */
    private static View upButton(View view) {
        final CharSequence description = view.getContentDescription();
        // The match is on the end of the description, so a description with text in front still
        // counts.
        if (description != null && description.toString().endsWith("Navigate up")) {
            return view;
        }
        // Depth first, children in order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = upButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches, which makes the caller's performClick throw and the test
        // fail.
        return null;
    }
}
