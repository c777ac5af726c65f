/*
 * Writes the database file as older versions of the app left it, then opens it through the
 * provider or DatabaseHelper, which must bring it to version 3. The SQL constants rebuild those
 * old schemas: the Districts table, the version 1 Stations table, and the joined view whose %s
 * slot takes the normalized columns that version 2 added. Each test checks that rows and stars
 * survive. The second test also checks the upgraded table's column order.
 */
package com.sybevo.android.citybikes.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sybevo.android.citybikes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static final String DISTRICTS = "CREATE TABLE Districts (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE "
            + "AUTOINCREMENT, district_display_name TEXT, district_order INTEGER)";
    /**
     * Left without its closing parenthesis so that version 2's extra columns can be appended
     * before it.
     */
    private static final String STATIONS_V1 = "CREATE TABLE Stations (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE "
            + "AUTOINCREMENT, district_id INTEGER REFERENCES Districts(_id), name TEXT, description TEXT, "
            + "latitude DOUBLE NOT NULL, longitude DOUBLE NOT NULL, user_starred INTEGER";
    /**
     * The %s slot is filled with nothing for version 1 and with the two normalized columns for
     * version 2.
     */
    private static final String VIEW = "CREATE VIEW view_stations AS SELECT Stations._id AS _id, district_id, name, %s"
            + "description, latitude, longitude, user_starred, district_display_name, district_order "
            + "FROM Districts JOIN Stations ON (Stations.district_id=Districts._id)";
    private static final String[] COLUMNS = { "_id", "name", "name_normalized", "user_starred", "district_display_name" };

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void version1OpensAtVersion3WithRowsAndStars() {
        create(1, STATIONS_V1 + ")", String.format(VIEW, ""),
                "INSERT INTO Stations VALUES (1001, 1, 'Hôtel', 'Parvis', 45.7, 4.8, 1)",
                "INSERT INTO Stations VALUES (1002, 1, 'Gare', 'Quai', 45.6, 4.9, 0)");

        // Version 1 rows had no normalized name, and after the upgrade it reads null rather than a
        // computed value.
        assertEquals("1001|Hôtel|null|1|Centre;1002|Gare|null|0|Centre;",
                TestSupport.dump(StationContract.CONTENT_URI, "_id", COLUMNS));
    }

    @Test
    public void version2OpensAtVersion3WithRowsStarsAndColumnOrder() {
        // Version 2 added the normalized columns with ALTER TABLE, so they come last.
        create(2, STATIONS_V1 + ", name_normalized TEXT, description_normalized TEXT)",
                String.format(VIEW, "name_normalized, description_normalized, "),
                "INSERT INTO Stations VALUES (1001, 1, 'Hôtel', 'Parvis', 45.7, 4.8, 1, 'Hotel', 'Parvis')",
                "INSERT INTO Stations VALUES (1002, 1, 'Gare', 'Quai', 45.6, 4.9, 0, 'Gare', 'Quai')");

        assertEquals("1001|Hôtel|Hotel|1|Centre;1002|Gare|Gare|0|Centre;",
                TestSupport.dump(StationContract.CONTENT_URI, "_id", COLUMNS));
        final SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(3, db.getVersion());
        final Cursor cursor = db.rawQuery("SELECT * FROM Stations", null);
        // After the upgrade each normalized column sits right after the column it derives from,
        // unlike version 2, where they came last.
        assertArrayEquals(new String[] { "_id", "district_id", "name", "name_normalized", "description",
                "description_normalized", "latitude", "longitude", "user_starred" }, cursor.getColumnNames());
        cursor.close();
    }

    /** Writes avelov.db as the given version left it, with the district Centre. */
    private void create(int version, String stations, String view, String... rows) {
        // The file must be written before the provider or helper first opens it, so that they find
        // the old version and upgrade it.
        final File file = app.getDatabasePath("avelov.db");
        file.getParentFile().mkdirs();
        final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(DISTRICTS);
        db.execSQL(stations);
        db.execSQL(view);
        db.execSQL("INSERT INTO Districts VALUES (1, 'Centre', 0)");
        for (String sql : rows) {
            db.execSQL(sql);
        }
        // This is the stored version that db.getVersion() reads in the second test, so reading 3
        // there shows the upgrade ran.
        db.setVersion(version);
        db.close();
    }
}
