/*
 * Robolectric tests for two log post views built inside a plain Activity: clicking each link must
 * start the expected intent, which is read back from the activity's shadow. Links that open a page
 * must use ACTION_VIEW on a URL string resource with only FLAG_ACTIVITY_NEW_TASK set. The e-mail
 * link must use ACTION_SENDTO with a subject.
 */
package ru3ch.widgetrpg.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru3ch.widgetrpg.R;

@RunWith(RobolectricTestRunner.class)
public class LogPostTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the next activity started after the click, or null if none was started.
     */
    private Intent click(android.view.View post, int linkId) {
        post.findViewById(linkId).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void assertView(Intent intent, int url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(mActivity.getString(url)), intent.getData());
        // assertEquals on getFlags demands exactly this one flag and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void r3iPostShowsTheVersionAndItsLinksStartTheirIntents() {
        // Built in code, with no attribute set.
        LogPostR3I post = new LogPostR3I(mActivity, null);

        assertEquals("Version 1.4.3", ((TextView) post.findViewById(R.id.txt_version)).getText().toString());

        Intent email = click(post, R.id.link_email);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse(mActivity.getString(R.string.mail_url)), email.getData());
        assertEquals(mActivity.getString(R.string.mail_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, email.getFlags());

        assertView(click(post, R.id.link_apps), R.string.googlePlay_url);
        assertView(click(post, R.id.link_youtube), R.string.youtube_url);
        assertView(click(post, R.id.link_facebook), R.string.facebook_url);
    }

    @Test
    public void crowdfundingPostDonateLinkOpensTheFacebookAddress() {
        LogPostCrowdfunding post = new LogPostCrowdfunding(mActivity, null);

        // The donate link opens the same Facebook URL resource as the R3I post's Facebook link.
        assertView(click(post, R.id.link_donate), R.string.facebook_url);
    }
}
