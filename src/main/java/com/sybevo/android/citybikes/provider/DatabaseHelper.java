/*
 * Creates and migrates the SQLite schema behind the provider: a Districts table, a Stations table
 * pointing at districts through district_id, and the view_stations join that station queries read.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * DATABASE_VERSION; each upgrade step advances oldVersion so the next step runs in turn.
 * createViews is rerun after every change to the Stations table, because the view lists its
 * columns explicitly.
 */
package com.sybevo.android.citybikes.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "avelov.db";

    /**
     * <ul>
     * <li>v2<br/>
     * <ul>
     * <li>Added {@code name_normalized} column to the {@code Stations} table</li>
     * <li>Added {@code description_normalized} column to the {@code Stations} table</li>
     * <li>Updated {@code view_stations} views to also contain the two newly added columns</li>
     * </ul>
     * </li>
     * <li>v3<br/>
     * <ul>
     * <li>Recreated the {@code Stations} table from a temporary backup</li>
     * </ul>
     * </li>
     * </ul>
     */
    private static final int DATABASE_VERSION = 3;

    public DatabaseHelper(Context context) {
        // Passes a null cursor factory, so the default cursor type is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Districts ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, "
                + "district_display_name TEXT,"
                + "district_order INTEGER"
                + ")");

        db.execSQL("CREATE TABLE Stations ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, "
                + "district_id INTEGER REFERENCES Districts(_id), "
                + "name TEXT, "
                + "name_normalized TEXT, "
                + "description TEXT, "
                + "description_normalized TEXT, "
                + "latitude DOUBLE NOT NULL, "
                + "longitude DOUBLE NOT NULL, "
                + "user_starred INTEGER"
                + ")");

        createViews(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            upgradeTo2(db);
            oldVersion = 2;
        }
        if (oldVersion == 2) {
            upgradeTo3(db);
            oldVersion = 3;
        }
        if (oldVersion != DATABASE_VERSION) {
            // Dropping the tables leaves view_stations in place; onCreate replaces it through
            // createViews.
            db.execSQL("DROP TABLE IF EXISTS Districts");
            db.execSQL("DROP TABLE IF EXISTS Stations");
            onCreate(db);
        }
    }

    /**
     * Drops and recreates view_stations as an inner join, so a station whose district_id matches
     * no district row is absent from station queries. Stations._id is qualified and aliased to _id
     * because both tables have an _id column.
     */
    private void createViews(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS view_stations;");
        final StringBuilder viewStations = new StringBuilder();
        viewStations.append("CREATE VIEW ");
        viewStations.append("view_stations");
        viewStations.append(" AS SELECT ");
        viewStations.append("Stations");
        viewStations.append(".").append("_id").append(" AS ").append("_id").append(", ");
        viewStations.append("district_id").append(", ");
        viewStations.append("name").append(", ");
        viewStations.append("name_normalized").append(", ");
        viewStations.append("description").append(", ");
        viewStations.append("description_normalized").append(", ");
        viewStations.append("latitude").append(", ");
        viewStations.append("longitude").append(", ");
        viewStations.append("user_starred").append(", ");
        viewStations.append("district_display_name").append(", ");
        viewStations.append("district_order");

        viewStations.append(" FROM ");
        viewStations.append("Districts").append(" JOIN ").append("Stations");

        viewStations.append(" ON (");
        viewStations.append("Stations").append(".").append("district_id");
        viewStations.append("=");
        viewStations.append("Districts").append(".").append("_id");
        viewStations.append(")");
        db.execSQL(viewStations.toString());
    }

    private void upgradeTo2(SQLiteDatabase db) {
        // Existing rows get NULL in both new columns until a later write fills them through
        // normalizeValues.
        db.execSQL("ALTER TABLE Stations ADD name_normalized TEXT");
        db.execSQL("ALTER TABLE Stations ADD description_normalized TEXT");
        
        // The view was built with an explicit column list, so it is rebuilt to expose the new
        // columns.
        createViews(db);
    }

    private void upgradeTo3(SQLiteDatabase db) {
        // The explicit column list keeps the copy order matching the table definition in both
        // INSERT ... SELECT statements.
        final String[] stationColumns = new String[] {
                "_id",
                "district_id",
                "name",
                "name_normalized",
                "description",
                "description_normalized",
                "latitude",
                "longitude",
                "user_starred",
        };
        
        // The temporary table lives only for this connection and holds every station row while
        // Stations is dropped and recreated with the same schema.
        db.execSQL("CREATE TEMPORARY TABLE StationsBackup ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, "
                + "district_id INTEGER REFERENCES Districts(_id), "
                + "name TEXT, "
                + "name_normalized TEXT, "
                + "description TEXT, "
                + "description_normalized TEXT, "
                + "latitude DOUBLE NOT NULL, "
                + "longitude DOUBLE NOT NULL, "
                + "user_starred INTEGER"
                + ")");
        db.execSQL("INSERT INTO StationsBackup SELECT " + TextUtils.join(", ", stationColumns) + " FROM Stations");
        db.execSQL("DROP TABLE Stations");
        db.execSQL("CREATE TABLE Stations ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, "
                + "district_id INTEGER REFERENCES Districts(_id), "
                + "name TEXT, "
                + "name_normalized TEXT, "
                + "description TEXT, "
                + "description_normalized TEXT, "
                + "latitude DOUBLE NOT NULL, "
                + "longitude DOUBLE NOT NULL, "
                + "user_starred INTEGER"
                + ")");
        db.execSQL("INSERT INTO Stations SELECT " + TextUtils.join(", ", stationColumns) + " FROM StationsBackup");
        db.execSQL("DROP TABLE StationsBackup");

        // Rebuilds the view over the recreated Stations table.
        createViews(db);
    }
}
