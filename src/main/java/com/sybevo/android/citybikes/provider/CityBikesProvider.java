/*
 * Exposes the bike-sharing SQLite database as a content provider with district and station
 * collections, single rows by numeric id, and a starred-stations subset. Every request goes
 * through the static URI matcher, whose integer codes select the table or view, and unknown URIs
 * throw UnsupportedOperationException. Writes go to the Districts and Stations tables, with
 * station values first passed through StationContract.normalizeValues, and then notify observers
 * of the request URI. Reads of stations go through view_stations, and every returned cursor
 * watches the provider's root URI. applyBatch runs a whole batch in one transaction and inserts
 * flagged rows through precompiled statements.
 */
package com.sybevo.android.citybikes.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.ArrayList;

public class CityBikesProvider extends ContentProvider {

    @SuppressWarnings("unused")
    private static final String tag = CityBikesProvider.class.getSimpleName();

    /**
     * Built once when the class loads and shared by every instance; maps request URIs to the codes
     * noted above buildUriMatcher.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Created in onCreate; SQLiteOpenHelper opens or creates the database file only on the first
     * getWritableDatabase call, not when the helper is constructed.
     */
    private DatabaseHelper dbHelper;

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final Uri newUri;
        // Only the two collection URIs accept inserts; an item URI such as districts/5 falls to
        // the default branch and throws.
        switch (uriMatcher.match(uri)) {
            case 100: {
                // insertOrThrow raises SQLException instead of returning -1; because _id is
                // declared ON CONFLICT REPLACE, a row whose _id already exists replaces the stored
                // row rather than failing.
                final long districtId = db.insertOrThrow("Districts", null, values);
                newUri = DistrictContract.buildUri(districtId);
                break;
            }

            case 110: {
                // normalizeValues adds name_normalized and description_normalized when only the
                // plain columns are given, and it edits the caller's ContentValues in place.
                final long stationId = db.insertOrThrow("Stations", null, StationContract.normalizeValues(values));
                newUri = StationContract.buildUri(stationId);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Runs only after a successful write; because cursors register on the root URI, a change
        // to this collection URI also reaches them.
        notifyChange(uri);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int deleted;
        switch (uriMatcher.match(uri)) {
            case 100: {
                deleted = db.delete("Districts", selection, selectionArgs);
                break;
            }

            case 110: {
                deleted = db.delete("Stations", selection, selectionArgs);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        notifyChange(uri);
        return deleted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 100: {
                queryBuilder.setTables("Districts");
                break;
            }

            // districts/# matches only digits, so the last segment is a number; for districts/7
            // the restriction is _id = 7.
            case 101: {
                queryBuilder.setTables("Districts");
                final StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append(" = ");
                where.append(uri.getLastPathSegment());
                queryBuilder.appendWhere(where);
                break;
            }

            // Station reads use view_stations, which joins each station with its district's
            // display name and order.
            case 110: {
                queryBuilder.setTables("view_stations");

                // Reads an optional row limit from the query string; a missing or non-numeric
                // value gives Integer.MAX_VALUE. For stations?extra_station_count_limit=20 the SQL
                // gets LIMIT 20.
                final String limit = Integer.toString(getIntParameter(uri, "extra_station_count_limit", Integer.MAX_VALUE));
                // Returns here so the limit can be passed; the other cases fall through to the
                // overload without a limit.
                return runQuery(db, queryBuilder, projection, selection, selectionArgs, sortOrder, null, null, limit);
            }

            case 111: {
                queryBuilder.setTables("view_stations");
                final StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append(" = ");
                where.append(uri.getLastPathSegment());
                queryBuilder.appendWhere(where);
                break;
            }

            // A row counts as starred when user_starred is any non-zero value; a NULL user_starred
            // is left out because NULL != 0 is not true in SQL.
            case 112: {
                queryBuilder.setTables("view_stations");
                final StringBuilder where = new StringBuilder();
                where.append("user_starred");
                where.append(" != 0");
                queryBuilder.appendWhere(where);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return runQuery(db, queryBuilder, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int updated;
        switch (uriMatcher.match(uri)) {
            case 100: {
                updated = db.update("Districts", values, selection, selectionArgs);
                break;
            }

            case 110: {
                updated = db.update("Stations", StationContract.normalizeValues(values), selection, selectionArgs);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        notifyChange(uri);
        return updated;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final ContentProviderResult[] results;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        // The column order here fixes bind indexes 1 to 3 below.
        final String districtInsertSql = "INSERT INTO Districts ("
                + "_id, "
                + "district_display_name, "
                + "district_order"
                + ") VALUES (?, ?, ?)";
        final SQLiteStatement districtInsertStatement = db.compileStatement(districtInsertSql);

        // Bind indexes 1 to 9 below follow this column order, including both normalized columns.
        final String stationInsertSql = "INSERT INTO Stations ("
                + "_id, "
                + "district_id, "
                + "name, "
                + "name_normalized, "
                + "description, "
                + "description_normalized, "
                + "latitude, "
                + "longitude, "
                + "user_starred"
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        final SQLiteStatement stationInsertStatement = db.compileStatement(stationInsertSql);
        try {
            final int size = operations.size();
            results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                final ContentProviderOperation operation = operations.get(i);
                // Replaces back references with ids from earlier results, so results must be
                // filled in order; may return null when the operation carries no values.
                final ContentValues values = operation.resolveValueBackReferences(results, i);

                // Values flagged with "fast_insert_hack" are inserted through precompiled statements
                final boolean performed;
                if (values == null || !values.containsKey("fast_insert_hack")) {
                    performed = false;
                } else {
                    final Uri uri = operation.getUri();
                    switch (uriMatcher.match(uri)) {
                        case 100: {
                            // The marker key itself is never bound; only the listed columns are
                            // written.
                            districtInsertStatement.bindLong(1, values.getAsLong("_id"));
                            districtInsertStatement.bindString(2, values.getAsString("district_display_name"));
                            districtInsertStatement.bindLong(3, values.getAsLong("district_order"));
                            // executeInsert returns the new row id, which becomes the result URI
                            // that later back references read.
                            final long id = districtInsertStatement.executeInsert();
                            results[i] = new ContentProviderResult(DistrictContract.buildUri(id));
                            performed = true;
                            break;
                        }

                        case 110: {
                            // Normalization must come before binding because the statement writes
                            // name_normalized and description_normalized explicitly.
                            final ContentValues normalizedValues = StationContract.normalizeValues(values);
                            stationInsertStatement.bindLong(1, normalizedValues.getAsLong("_id"));
                            stationInsertStatement.bindLong(2, normalizedValues.getAsLong("district_id"));
                            stationInsertStatement.bindString(3, normalizedValues.getAsString("name"));
                            stationInsertStatement.bindString(4, normalizedValues.getAsString("name_normalized"));
                            stationInsertStatement.bindString(5, normalizedValues.getAsString("description"));
                            stationInsertStatement.bindString(6, normalizedValues.getAsString("description_normalized"));
                            stationInsertStatement.bindDouble(7, normalizedValues.getAsDouble("latitude"));
                            stationInsertStatement.bindDouble(8, normalizedValues.getAsDouble("longitude"));
                            stationInsertStatement.bindLong(9, normalizedValues.getAsLong("user_starred"));
                            final long id = stationInsertStatement.executeInsert();
                            results[i] = new ContentProviderResult(StationContract.buildUri(id));
                            performed = true;
                            break;
                        }

                        // A flagged operation on any other URI, such as an item URI, falls back to
                        // apply.
                        default: {
                            performed = false;
                            break;
                        }
                    }
                }

                // Fast-path inserts call no notifyChange; only operations run through apply notify
                // observers.
                if (!performed) {
                    results[i] = operation.apply(this, results, i);
                }
            }
            // Reached only when every operation succeeded; without it endTransaction rolls the
            // whole batch back.
            db.setTransactionSuccessful();
        } finally {
            // Ends the transaction and releases both compiled statements on success and on failure
            // alike.
            db.endTransaction();
            districtInsertStatement.close();
            stationInsertStatement.close();
        }
        return results;
    }

    @Override
    public String getType(Uri uri) {
        final String mimeType;
        switch (uriMatcher.match(uri)) {
            case 100: {
                mimeType = "vnd.android.cursor.dir/vnd.citybikes.district";
                break;
            }
            case 101: {
                mimeType = "vnd.android.cursor.item/vnd.citybikes.district";
                break;
            }
            case 110: {
                mimeType = "vnd.android.cursor.dir/vnd.citybikes.station";
                break;
            }
            case 111: {
                mimeType = "vnd.android.cursor.item/vnd.citybikes.station";
                break;
            }
            case 112: {
                mimeType = "vnd.android.cursor.dir/vnd.citybikes.station";
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return mimeType;
    }

    @Override
    public boolean onCreate() {
        // Returns true to report a successful start; the database is opened lazily on first
        // access.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    // 100: districts, 101: single district, 110: stations, 111: single station, 112: starred stations
    private static UriMatcher buildUriMatcher() {
        // Unmatched URIs yield NO_MATCH, which every switch in this class sends to its default
        // branch.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("com.example.android.avelov.citybikes", "districts", 100);
        matcher.addURI("com.example.android.avelov.citybikes", "districts/#", 101);

        matcher.addURI("com.example.android.avelov.citybikes", "stations", 110);
        // # matches only numeric segments, so stations/starred resolves to 112 and never to 111.
        matcher.addURI("com.example.android.avelov.citybikes", "stations/starred", 112);
        matcher.addURI("com.example.android.avelov.citybikes", "stations/#", 111);

        return matcher;
    }

    /**
     * Skips null URIs and passes no observer to exclude, so every registered observer is told.
     */
    private void notifyChange(Uri uri) {
        if (uri != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Overload with no GROUP BY, HAVING or LIMIT.
     */
    private Cursor runQuery(SQLiteDatabase db, SQLiteQueryBuilder queryBuilder, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return runQuery(db, queryBuilder, projection, selection, selectionArgs, sortOrder, null, null, null);
    }

    private Cursor runQuery(SQLiteDatabase db, SQLiteQueryBuilder queryBuilder, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String groupBy, String having, String limit) {
        // The caller's projection, selection and sort order go straight to SQLiteQueryBuilder; a
        // null projection returns all columns of the table or view.
        final Cursor results = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (results != null) {
            // Registers the cursor on the root URI rather than the request URI, so a change
            // notified on any districts or stations URI marks every open cursor from this provider
            // as changed.
            results.setNotificationUri(getContext().getContentResolver(), ProviderUris.CONTENT_URI);
        }
        return results;
    }

    /**
     * Returns defaultValue when the URI or key is null, the parameter is absent or its text is not
     * a decimal int; Integer.parseInt(null) throws NumberFormatException, which the catch turns
     * into the default.
     */
    private static int getIntParameter(Uri uri, String key, int defaultValue) {
        int result = defaultValue;
        if (uri != null && key != null) {
            final String s = uri.getQueryParameter(key);
            try {
                result = Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
