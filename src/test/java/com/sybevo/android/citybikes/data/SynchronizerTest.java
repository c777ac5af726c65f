/*
 * Checks the synchronizer's failure path as the launcher sees it. With a sync marked as running,
 * the launcher starts and waits, then the synchronizer's handler receives the failure message.
 * After the main looper runs the work due, the state must be back to 0, an error toast shown, and
 * the launcher finishing without starting another activity.
 */
package com.sybevo.android.citybikes.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.LauncherActivity;
import com.sybevo.android.citybikes.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SynchronizerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void failedSyncToastsErrorAndFinishesLauncherWithoutMain() {
        final Synchronizer synchronizer = Synchronizer.getInstance(app);
        // A sync already runs (as on the launcher's recreation): the launcher waits for it.
        synchronizer.syncState = 1;
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // SeedThread's failure code
        synchronizer.handler.sendEmptyMessage(51966);
        // Idling 1333 ms also runs any messages posted with a delay inside that span, not just
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1333));

        // State 0 is the value importSeed treats as not started, so a later sync can begin again.
        assertEquals(0, synchronizer.getSyncState());
        assertEquals(app.getString(R.string.error_occurred_while_syncing), ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
