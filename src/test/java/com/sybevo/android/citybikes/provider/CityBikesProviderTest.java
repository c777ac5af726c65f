/*
 * Runs the city bikes content provider through the content resolver, starting from empty tables,
 * covering the district, station, single-row and starred uris, their mime types, refused uris and
 * batches. Rows are built by the district and station helpers and read back with TestSupport.dump,
 * which joins columns with "|" and ends each row with ";". Station queries show derived columns: a
 * normalized name without accents, and the district's display name taken from district 1. The
 * batch tests check that inserts flagged for the fast path succeed alongside plain ones, and that
 * a failing operation undoes the whole batch.
 */
package com.sybevo.android.citybikes.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sybevo.android.citybikes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityBikesProviderTest {

    private static final String AUTHORITY = "com.example.android.avelov.citybikes";
    private static final String DIR = "vnd.android.cursor.dir/vnd.citybikes.";
    private static final String ITEM = "vnd.android.cursor.item/vnd.citybikes.";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void districtsAndDistrictUris() {
        // Insert returns the new row's item uri, built from the _id supplied in the values.
        assertEquals(DistrictContract.buildUri(7), resolver.insert(DistrictContract.CONTENT_URI, district(7, "Nord", 0)));
        resolver.insert(DistrictContract.CONTENT_URI, district(8, "Sud", 1));
        // With no columns named, the item uri returns every district column: id, name and order.
        assertEquals("7|Nord|0;", TestSupport.dump(DistrictContract.buildUri(7), null));

        final ContentValues values = new ContentValues();
        values.put("district_order", 5);
        assertEquals(1, resolver.update(DistrictContract.CONTENT_URI, values, "_id = ?", new String[] { "7" }));
        // Sorting by district_order shows the update moved 7 behind 8, since 5 is greater than 1.
        assertEquals("8|Sud|1;7|Nord|5;", TestSupport.dump(DistrictContract.CONTENT_URI, "district_order"));
        assertEquals(1, resolver.delete(DistrictContract.CONTENT_URI, "_id = ?", new String[] { "8" }));
        assertEquals("7|Nord|5;", TestSupport.dump(DistrictContract.CONTENT_URI, null));

        assertEquals(DIR + "district", resolver.getType(DistrictContract.CONTENT_URI));
        assertEquals(ITEM + "district", resolver.getType(DistrictContract.buildUri(7)));
    }

    @Test
    public void stationsStationAndStarredUris() {
        resolver.insert(DistrictContract.CONTENT_URI, district(1, "Centre", 0));
        // Station 1001 is inserted with an accented name; name_normalized is not supplied, yet it
        // is filled in, as the next dump shows.
        assertEquals(StationContract.buildUri(1001), resolver.insert(StationContract.CONTENT_URI, station(1001, "Hôtel", 0)));
        resolver.insert(StationContract.CONTENT_URI, station(1002, "Écoles", 1));

        final String[] columns = { "_id", "name", "name_normalized", "user_starred", "district_display_name" };
        assertEquals("1001|Hôtel|Hotel|0|Centre;", TestSupport.dump(StationContract.buildUri(1001), null, columns));
        // The starred uri returns only rows with user_starred 1, here 1002, and
        // district_display_name comes from district 1, Centre.
        assertEquals("1002|Écoles|Ecoles|1|Centre;", TestSupport.dump(StationContract.STARRED_CONTENT_URI, null, columns));
        assertEquals("1001;1002;", TestSupport.dump(StationContract.CONTENT_URI, "_id", "_id"));
        // The extra_station_count_limit query parameter caps the rows returned: with 1 and
        // ordering by _id, only 1001 remains.
        assertEquals("1001;", TestSupport.dump(StationContract.CONTENT_URI.buildUpon()
                .appendQueryParameter("extra_station_count_limit", "1").build(), "_id", "_id"));

        final ContentValues values = new ContentValues();
        values.put("name", "Église");
        // Updating name also updates name_normalized, so the leading É becomes E.
        assertEquals(1, resolver.update(StationContract.CONTENT_URI, values, "_id = ?", new String[] { "1001" }));
        assertEquals("1001|Église|Eglise;", TestSupport.dump(StationContract.buildUri(1001), null, "_id", "name", "name_normalized"));
        assertEquals(1, resolver.delete(StationContract.CONTENT_URI, "_id = ?", new String[] { "1002" }));
        // Deleting 1002 leaves no starred rows, because 1001 was inserted with user_starred 0.
        assertEquals("", TestSupport.dump(StationContract.STARRED_CONTENT_URI, null));
        // The five are the district insert, the two station inserts, the update and the delete.
        assertEquals(5, shadowOf(resolver).getNotifiedUris().size()); // every write notifies

        assertEquals(DIR + "station", resolver.getType(StationContract.CONTENT_URI));
        assertEquals(ITEM + "station", resolver.getType(StationContract.buildUri(1001)));
        // The starred uri returns a list, so it has the dir type like the full station uri.
        assertEquals(DIR + "station", resolver.getType(StationContract.STARRED_CONTENT_URI));
    }

    @Test
    public void unknownUriIsRefused() {
        // A non-numeric segment after the station uri matches none of the provider's uris, so
        // every operation on it must throw.
        final Uri unknown = StationContract.CONTENT_URI.buildUpon().appendPath("abc").build();
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));
    }

    @Test
    public void batchTakesFastPathForFlaggedInsertsAndAppliesTheOthers() throws Exception {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // A flagged insert that took the plain path would fail on the unknown fast_insert_hack column.
        operations.add(insert(DistrictContract.CONTENT_URI, fast(district(1, "Centre", 0))));
        operations.add(insert(StationContract.CONTENT_URI, fast(station(1001, "Hôtel", 1))));
        operations.add(insert(StationContract.CONTENT_URI, station(1002, "Gare", 0)));

        // Results follow the order of the operations, so index 1 belongs to the flagged station
        // insert, which still yields its item uri.
        final ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, operations);

        assertEquals(StationContract.buildUri(1001), results[1].uri);
        assertEquals("1|Centre|0;", TestSupport.dump(DistrictContract.CONTENT_URI, null));
        // Both rows get name_normalized: the flagged "Hôtel" row reads Hotel, like the plain
        // "Gare" row beside it.
        assertEquals("1001|Hotel|1;1002|Gare|0;", TestSupport.dump(StationContract.CONTENT_URI, "_id", "_id", "name_normalized", "user_starred"));
    }

    @Test
    public void batchRollsBackWhenOneOperationFails() {
        resolver.insert(DistrictContract.CONTENT_URI, district(1, "Centre", 0));
        resolver.insert(StationContract.CONTENT_URI, station(1001, "Gare", 0));
        final ContentValues noLatitude = fast(station(1002, "Place", 0));
        // Without latitude the third operation fails, after the delete of every station and the
        // district 2 insert have already run within the batch.
        noLatitude.remove("latitude");
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(StationContract.CONTENT_URI).build());
        operations.add(insert(DistrictContract.CONTENT_URI, fast(district(2, "Est", 1))));
        operations.add(insert(StationContract.CONTENT_URI, noLatitude));

        // Both earlier operations must be undone: district 2 is absent and station 1001 is back,
        // as the two dumps below check.
        assertThrows(RuntimeException.class, () -> resolver.applyBatch(AUTHORITY, operations));

        assertEquals("1|Centre|0;", TestSupport.dump(DistrictContract.CONTENT_URI, null));
        assertEquals("1001|Gare;", TestSupport.dump(StationContract.CONTENT_URI, null, "_id", "name"));
    }

    /**
     * Builds district values with an explicit _id so that uris and dumps are predictable.
     */
    private static ContentValues district(long id, String name, int order) {
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("district_display_name", name);
        values.put("district_order", order);
        return values;
    }

    /**
     * Every station references district 1, which each test inserts before its stations; latitude
     * and longitude are fixed values.
     */
    private static ContentValues station(long id, String name, int starred) {
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("district_id", 1);
        values.put("name", name);
        values.put("description", name);
        values.put("latitude", 45.76);
        values.put("longitude", 4.83);
        values.put("user_starred", starred);
        return values;
    }

    /**
     * Adds the flag that marks an insert for the fast path and returns the same values object, so
     * calls can be nested.
     */
    private static ContentValues fast(ContentValues values) {
        values.put("fast_insert_hack", true);
        return values;
    }

    private static ContentProviderOperation insert(Uri uri, ContentValues values) {
        return ContentProviderOperation.newInsert(uri).withValues(values).build();
    }
}
