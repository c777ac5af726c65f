package com.sybevo.android.citybikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybevo.android.avelov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity about;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private Intent click(int buttonId) {
        about.findViewById(buttonId).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void eachButtonSendsItsIntent() {
        final Intent follow = click(R.id.btn_follow_me);
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https", follow.getData().getScheme());

        final Intent chooser = click(R.id.btn_send_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.cyril_mottier_email) + "?subject="
                + about.getString(R.string.review_app_subject, about.getString(R.string.config_app_name)),
                mail.getData().toString());

        final Intent rate = click(R.id.btn_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.sybevo.android.avelov", rate.getData().toString());
    }

    @Test
    public void aButtonWithNoAppToTakeItLeavesTheScreenOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(null, click(R.id.btn_rate_app));
        assertFalse(about.isFinishing());
    }
}
