package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.data.Synchronizer;
import com.sybevo.android.citybikes.provider.DistrictContract;
import com.sybevo.android.citybikes.provider.StationContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void startShowsSplashImportsSeedAndOpensMainAfterImportAndDelayThenAtOnce() throws Exception {
        final long created = SystemClock.uptimeMillis();
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(app.getString(R.string.config_app_name), TestSupport.texts(launcher.findViewById(android.R.id.content)));

        TestSupport.waitFor(() -> Synchronizer.getInstance(app).getSyncState() == 2);
        assertEquals(seed("districts", "id", "name"), TestSupport.dump(DistrictContract.CONTENT_URI, "_id ASC", "_id", "district_display_name"));
        assertEquals(seed("stations", "id", "district_id", "name", "description", "latitude", "longitude"),
                TestSupport.dump(StationContract.CONTENT_URI, "_id ASC", "_id", "district_id", "name", "description", "latitude", "longitude"));

        // Imported, but the splash stays until 1333 ms after onCreate (setup advances the clock).
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(created + 1332 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TestSupport.next(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());

        // A second launch in the same process opens the main screen at once, and once.
        final LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** The seed list's entries: the keys' values joined with "|", each ended by ";". */
    private String seed(String list, String... keys) throws Exception {
        final StringBuilder sb = new StringBuilder();
        final JsonObject seed = new JsonParser().parse(new InputStreamReader(
                app.getResources().openRawResource(R.raw.seed), "UTF-8")).getAsJsonObject();
        for (JsonElement entry : seed.getAsJsonArray(list)) {
            for (int i = 0; i < keys.length; i++) {
                sb.append(i == 0 ? "" : "|").append(entry.getAsJsonObject().get(keys[i]).getAsString());
            }
            sb.append(';');
        }
        return sb.toString();
    }
}
