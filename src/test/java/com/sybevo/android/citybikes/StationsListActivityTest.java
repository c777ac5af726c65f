/*
 * Drives the stations list screen with an intent naming three kept station ids, after clearing the
 * app's shared singletons and importing the seed data through the synchronizer. It checks that the
 * action bar title counts the kept ids and that the rows show only those stations, not in the
 * order the ids were passed. It also checks that tapping the second row starts the details screen
 * with that row's station id.
 */
package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationsListActivityTest {

    @Before
    public void setUp() {
        // Clearing the singletons before the import makes the sync start fresh for this test's
        // application; importSeed then blocks until the sync reports its finished state.
        TestSupport.resetApp();
        TestSupport.importSeed();
    }

    @Test
    public void listsJustTheKeptStationsUnderTheirCountAndATapOpensDetails() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationsListActivity.class);
        // The ids are given out of order, and the list orders them its own way, so row 1 below
        // maps to 1012, the third id given.
        intent.putExtra("com.sybevo.android.citybikes.extra.KEPT_IDS", new long[] { 1017L, 1003L, 1012L });
        final StationsListActivity activity = Robolectric.buildActivity(StationsListActivity.class, intent)
                .setup().get();
        assertEquals("3 stations", activity.getSupportActionBar().getTitle());

        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals("[CENTRE-VILLE | Rue des Écoles | 14 rue des Écoles, "
                + "CÔTEAUX NORD | Belvédère | Terrasse du belvédère, "
                + "QUARTIER SUD | Marché Couvert | Rue du Marché]", TestSupport.rowTexts(list, 3).toString());

        // The id passed to performItemClick comes from the adapter, so the activity receives the
        // row's real station id and forwards it as the extra checked next.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        final StationDetailsActivity details = TestSupport.next(activity, StationDetailsActivity.class);
        assertEquals(1012L, details.getIntent().getLongExtra("com.sybevo.android.citybikes.extra.STATION_ID", -1L));
    }
}
