/*
 * Imports the app's raw seed JSON into the content provider through the city handler and checks
 * two import rules. A broken document, whether a syntax error inside one station or a cut-off
 * text, must throw JsonImportException and leave both tables exactly as the first import left
 * them. A second import of the seed must keep the stars a user set and must not add rows.
 */
package com.sybevo.android.citybikes.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.TestSupport;
import com.sybevo.android.citybikes.provider.DistrictContract;
import com.sybevo.android.citybikes.provider.StationContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CityJsonHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final CityJsonHandler handler = new CityJsonHandler("com.example.android.avelov.citybikes");

    @Test
    public void malformedOrTruncatedJsonLeavesProviderAsItWas() throws Exception {
        handler.importStream(resolver, seed());
        // Snapshot of both tables, compared again after each failed import.
        final String before = TestSupport.dump(DistrictContract.CONTENT_URI, "_id ASC", "_id ASC") + TestSupport.dump(StationContract.CONTENT_URI, "_id ASC", "_id ASC");
        // The \A delimiter makes next() return the whole stream as a single string.
        final String json = new Scanner(seed(), "UTF-8").useDelimiter("\\A").next();
        // The first text drops the colon after one station's id key, and the second stops just
        // before station 1010's object, so neither can be parsed.
        final String[] broken = {
                json.replace("\"id\": 1015", "\"id\" 1015"),
                json.substring(0, json.indexOf("{\"id\": 1010"))
        };
        for (String text : broken) {
            try {
                handler.importStream(resolver, new ByteArrayInputStream(text.getBytes("UTF-8")));
                // Getting here means the broken text was accepted, which the test rejects.
                fail();
            } catch (JsonImportException expected) {
                // parsed before anything is applied
            }
            assertEquals(before, TestSupport.dump(DistrictContract.CONTENT_URI, "_id ASC", "_id ASC") + TestSupport.dump(StationContract.CONTENT_URI, "_id ASC", "_id ASC"));
        }
    }

    @Test
    public void starredStationsStayStarredAfterReimport() throws Exception {
        handler.importStream(resolver, seed());
        final ContentValues values = new ContentValues();
        values.put("user_starred", 1);
        // Stars three stations directly in the provider before the seed is imported again.
        resolver.update(StationContract.CONTENT_URI, values, "_id = ? OR _id = ? OR _id = ?",
                new String[] { "1001", "1010", "1018" });

        handler.importStream(resolver, seed());

        // Only the three starred ids come back from the starred uri, each still with user_starred
        // 1.
        assertEquals("1001|1;1010|1;1018|1;", TestSupport.dump(StationContract.STARRED_CONTENT_URI, "_id ASC", "_id", "user_starred"));
        // Eighteen rows after two imports shows the reimport replaced rows by id rather than
        // adding a second copy.
        assertEquals(18, TestSupport.dump(StationContract.CONTENT_URI, "_id ASC", "_id").split(";").length);
    }

    private InputStream seed() {
        return app.getResources().openRawResource(R.raw.seed);
    }
}
