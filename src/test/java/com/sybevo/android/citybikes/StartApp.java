/*
 * Runs one start-up as a Robolectric test and prints what the main screen shows instead of
 * asserting it. It opens LauncherActivity on a reset app, imports the seed, lets the main looper
 * run for 1333 ms, takes the MainActivity the launcher started, then prints the tab titles, the
 * selected tab and the station rows.
 */
package com.sybevo.android.citybikes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its launcher does (the README's start command) and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.resetApp();
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Launcher: splash shown, importing the seed");
        TestSupport.importSeed();
        // idleFor moves the looper's clock forward, so work the launcher posted with a delay of up
        // to 1333 ms runs before MainActivity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1333));
        final MainActivity main = TestSupport.next(launcher, MainActivity.class);
        final ActionBar bar = main.getSupportActionBar();
        final StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // The separator goes before every title but the first, so two tabs print as "Stations,
            // Favorites".
            tabs.append(i == 0 ? "" : ", ").append(bar.getTabAt(i).getText());
        }
        System.out.println("Main screen, tabs: " + tabs + "; selected: " + bar.getSelectedTab().getText());
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        for (String row : TestSupport.rowTexts(list, 1)) {
            System.out.println("  " + row);
        }
    }
}
