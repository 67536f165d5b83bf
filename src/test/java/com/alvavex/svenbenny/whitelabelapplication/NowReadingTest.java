/*
 * Opens an issue in Now Reading by posting EventBus events, with no ServicePlus server: a
 * three-vertical issue.xml is written into the activity's issue directory, a SwitchFragmentEvent
 * puts About on screen, a LoadNewMIBEvent opens the issue and a JumpEvent moves within it. The
 * checks read the NowReadingFragment's builder and scrubber, the session's current issue and the
 * share intent.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.NowReadingFragment;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** LoadNewMIBEvent opens an issue in Now Reading at its start vertical; JumpEvent moves within it. */
@RunWith(RobolectricTestRunner.class)
public class NowReadingTest {

    private ActivityController<WhiteLabelActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loadNewMibOpensTheIssueAtItsStartVerticalAndJumpMovesWithinIt() throws Exception {
        controller = TestApp.launch(null);
        WhiteLabelActivity activity = controller.get();
        File issue = new File(activity.getIssueDirectory(), "7");
        issue.mkdirs();
        // Three verticals, v1 to v3, so the scrubber's total is 3.
        Files.write(new File(issue, "issue.xml").toPath(), ("<issue title=\"Seven\"><issue-guid>g7</issue-guid>"
                + "<vertical id=\"v1\" title=\"Cover\"/><vertical id=\"v2\" title=\"Inside\"/>"
                + "<vertical id=\"v3\" title=\"Back\"/></issue>").getBytes("UTF-8"));
        // About is shown first so the load can be seen removing the screen above Now Reading.
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.aboutTitle));
        TestApp.idle();
        // Share sends nothing with no issue open, and the open issue's title once there is one.
        activity.onOptionsItemSelected(activity.sharingMenuItem);
        assertNull(shadowOf(activity).getNextStartedActivity());

        LoadNewMIBEvent load = new LoadNewMIBEvent();
        load.mMIBPath = issue.getPath();
        // Verticals count from 0, so 1 is v2, which the scrubber shows one-based as "2 / 3".
        load.mStartVertical = 1;
        EventBus.getDefault().post(load);
        TestApp.idle();
        // The screen above Now Reading is gone; the issue is the session's current one.
        assertNull(activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.aboutTitle));
        NowReadingFragment reader = (NowReadingFragment) activity.fragmentManager.findFragmentByTag("Now Reading");
        assertTrue(reader.isVisible());
        assertEquals(1, reader.builder.getCurrentVertical());
        assertEquals("2 / 3", reader.scrubber.getText().toString());
        assertEquals(issue.getPath(),
                ((SessionState) activity.fragmentManager.findFragmentByTag(ServiceLocator.sessionStateTag)).currentIssue.path);
        activity.onOptionsItemSelected(activity.sharingMenuItem);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, with the
        // issue title as its text.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Seven", shared.getStringExtra(Intent.EXTRA_TEXT));

        JumpEvent jump = new JumpEvent();
        jump.mVerticalPosition = 2;
        // No idle follows: the jump reaches the reader during post, moving to index 2, shown as "3
        // / 3".
        EventBus.getDefault().post(jump);
        assertEquals(2, reader.builder.getCurrentVertical());
        assertEquals("3 / 3", reader.scrubber.getText().toString());
    }
}
