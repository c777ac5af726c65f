/*
 * Turns a city JSON document into one batch of content provider operations that replaces all
 * districts and stations. The top-level object is read field by field. A districts array yields a
 * delete of every district followed by one insert per entry, and a stations array likewise deletes
 * and then inserts. Before the station delete is queued, the currently starred flags are queried
 * and copied into each new row, so starring survives a reimport. Nothing reaches the provider
 * until the caller applies the returned list.
 */
package com.sybevo.android.citybikes.json;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.sybevo.android.citybikes.provider.DistrictContract;
import com.sybevo.android.citybikes.provider.StationContract;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public class CityJsonHandler extends JsonBatchHandler {

    public CityJsonHandler(String authority) {
        super(authority);
    }

    @Override
    public ArrayList<ContentProviderOperation> parseOperations(ContentResolver resolver, JsonReader reader) throws IOException {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if ("districts".equals(name)) {
                parseDistricts(reader, operations);
            } else if ("stations".equals(name)) {
                parseStations(resolver, reader, operations);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return operations;
    }

    private void parseDistricts(JsonReader reader, ArrayList<ContentProviderOperation> operations)
            throws IOException {
        reader.beginArray();

        // The delete is queued before any insert, so when the batch is applied the old districts
        // are cleared first and the new rows survive.
        operations.add(ContentProviderOperation.newDelete(DistrictContract.CONTENT_URI).build());

        // Records each district's position in the JSON array as district_order.
        int index = 0;
        // The same values object goes to every parseDistrict call and is never cleared, so a key
        // absent from one entry keeps whatever the previous entry set.
        final ContentValues values = new ContentValues();
        while (reader.hasNext()) {
            final ContentValues district = parseDistrict(reader, index++, values);
            if (district != null) {
                operations.add(ContentProviderOperation.newInsert(DistrictContract.CONTENT_URI)
                        .withValues(district).build());
            }
        }

        reader.endArray();
    }

    private ContentValues parseDistrict(JsonReader reader, int index, ContentValues values) throws IOException {
        values.put("fast_insert_hack", true);
        values.put("district_order", index);

        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if ("id".equals(name)) {
                values.put("_id", reader.nextLong());
            } else if ("name".equals(name)) {
                values.put("district_display_name", reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return values.size() == 0 ? null : values;
    }

    private void parseStations(ContentResolver resolver, JsonReader reader,
            ArrayList<ContentProviderOperation> operations)
            throws IOException {
        reader.beginArray();

        // Reads the starred stations sorted by ascending _id, an order that containsId's binary
        // search relies on. The query runs during parsing, before the queued delete is ever
        // applied.
        final Cursor starredStations = resolver.query(StationContract.STARRED_CONTENT_URI,
                CursorColumns.PROJECTION, null, null,
                "_id ASC");

        // As with districts, this delete precedes every station insert in the batch.
        operations.add(ContentProviderOperation.newDelete(StationContract.CONTENT_URI).build());

        final ContentValues values = new ContentValues();
        try {
            while (reader.hasNext()) {
                // values is reused and never cleared, so keys carry over from station to station.
                // user_starred is safe because markStarred overwrites it for every station.
                final ContentValues station = parseStation(reader, values);
                if (station != null) {
                    // An entry without an id keeps the previous entry's _id. If the first entry
                    // has no id, getAsLong returns null, and unboxing it to long throws.
                    markStarred(starredStations, station.getAsLong("_id"), resolver, station);
                    operations.add(ContentProviderOperation.newInsert(StationContract.CONTENT_URI)
                            .withValues(station).build());
                }
            }
        } finally {
            // The cursor is only needed during parsing, because flags are copied into the values
            // first; a failed read closes it too.
            starredStations.close();
        }
        reader.endArray();
    }

    /**
     * Fills the given values in place and always returns that same object.
     */
    private ContentValues parseStation(JsonReader reader, ContentValues values) throws IOException {
        values.put("fast_insert_hack", true);

        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if ("id".equals(name)) {
                values.put("_id", reader.nextLong());
            } else if ("district_id".equals(name)) {
                values.put("district_id", reader.nextLong());
            } else if ("name".equals(name)) {
                values.put("name", reader.nextString());
            } else if ("latitude".equals(name)) {
                values.put("latitude", reader.nextDouble());
            } else if ("longitude".equals(name)) {
                values.put("longitude", reader.nextDouble());
            } else if ("description".equals(name)) {
                values.put("description", reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return values;
    }

    /**
     * Puts the starred flag into values when containsId finds the id, and 0 otherwise, then
     * returns the same values object.
     */
    private ContentValues markStarred(Cursor starredCursor, long stationId, ContentResolver resolver,
            ContentValues values) {
        // Column 0 is the station id, column 1 its starred flag (see CursorColumns.PROJECTION)
        if (containsId(starredCursor, 0, stationId)) {
            // Reads the row that containsId just moved to, so no other cursor move may come
            // between the search and this read.
            values.put("user_starred",
                    starredCursor.getInt(1));
        } else {
            values.put("user_starred", 0);
        }

        return values;
    }

    /**
     * Binary search over a cursor sorted by the given column. On success the cursor is left on the
     * matching row.
     */
    private static boolean containsId(Cursor cursor, int columnIndex, long id) {
        // Searches rows 0 to count-1, so an empty cursor gives end = -1 and returns false at once.
        // For ids 3, 8, 12 and a target of 10, the search checks 8 and moves start to 2, checks 12
        // and moves end to 1, then stops and returns false.
        int start = 0;
        int end = cursor.getCount() - 1;

        while (start <= end) {
            final int mid = (start + end) / 2;
            cursor.moveToPosition(mid);

            final long value = cursor.getLong(columnIndex);
            if (value < id) {
                start = mid + 1;
            } else if (value > id) {
                end = mid - 1;
            } else {
                return true;
            }
        }
        return false;
    }
}
