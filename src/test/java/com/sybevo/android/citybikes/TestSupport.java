package com.sybevo.android.citybikes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.data.StationCache;
import com.sybevo.android.citybikes.data.Synchronizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Helpers of the tests: waits on work that runs off the main looper, and finds views.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops the process-wide Synchronizer and StationCache, which would otherwise outlive the
     * test's application; checks that the API is this machine's stand-in.
     */
    public static void resetApp() {
        try {
            for (Class<?> type : new Class<?>[] { Synchronizer.class, StationCache.class }) {
                final Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        final String url = RuntimeEnvironment.getApplication().getString(R.string.jcdecaux_api_url);
        if (!url.startsWith("http://127.0.0.1")) {
            fail("build with -Djcdecaux.url=http://127.0.0.1:8642 and start stubs/jcdecaux/server.py");
        }
    }

    /**
     * Idles the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        final long end = System.currentTimeMillis() + 10000L;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Imports the seed through the app's own start and waits for its end.
     */
    public static void importSeed() {
        final Synchronizer synchronizer = Synchronizer.getInstance(RuntimeEnvironment.getApplication());
        if (synchronizer.getSyncState() == 0) {
            synchronizer.startSync();
        }
        waitFor(() -> synchronizer.getSyncState() == 2);
    }

    /**
     * Starts the activity that the given one started last, resumed and visible.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The action bar's menu (ActionBarSherlock hands it to the platform's ActionMenuView).
     */
    public static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        final ActionMenuView view = find(activity.getWindow().getDecorView(), ActionMenuView.class);
        if (view == null) {
            throw new AssertionError("no action menu");
        }
        return view.getMenu();
    }

    /**
     * Selects the menu item as a tap on it does.
     */
    public static void clickMenuItem(Activity activity, int id) {
        if (!menu(activity).performIdentifierAction(id, 0)) {
            throw new AssertionError("menu item not handled");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first view of that type in the tree, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rows' columns (all when none are given) joined with "|", each row ended by ";".
     */
    public static String dump(Uri uri, String sortOrder, String... columns) {
        final StringBuilder sb = new StringBuilder();
        final Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, columns.length == 0 ? null : columns, null, null, sortOrder);
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : "|").append(cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT
                        ? Double.toString(cursor.getDouble(i)) : cursor.getString(i));
            }
            sb.append(';');
        }
        cursor.close();
        return sb.toString();
    }

    /**
     * The texts of the list's rows, in order, once it has the given count at least.
     */
    public static ArrayList<String> rowTexts(ListView list, int atLeast) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
        final ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Every text the view shows, joined with " | ".
     */
    public static String texts(View view) {
        final StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
