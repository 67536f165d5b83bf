/*
 * Tests the Appboy feedback screen, opened from the drawer and closed by sending, and whether
 * activity results are forwarded to LoginHelper. LoginHelper keeps its last request code, result
 * code and data in static fields, and the session stays open between tests. tearDown therefore
 * closes the session and resets lastRequestCode to -1 before closing the activity and server, so
 * each test starts from the same state.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alvavex.svenbenny.login.LoginHelper;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import texas.fish.game2013.R;

/** The Appboy feedback form and the sign-in stand-in, as the activity uses them. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null);
        activity = controller.get();
        TestApp.idle();
    }

    @After
    public void tearDown() {
        activity.sessionManager.getSession().setOpen(false);
        LoginHelper.lastRequestCode = -1;
        TestApp.close(controller, server);
    }

    @Test
    public void feedbackOpensFromTheDrawerAndSendingLeavesIt() {
        ListView drawer = activity.drawerList;
        // drawerTitles skips the header views, so the header count is added back to turn a title
        // index into a list position.
        int position = drawer.getHeaderViewsCount()
                + StartApp.drawerTitles(drawer).indexOf(WhiteLabelActivity.feedbackTitle);
        // Passing the row's view and item id makes the click look like a real tap to the drawer's
        // listener.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                drawer.getItemIdAtPosition(position));
        TestApp.idle();
        android.support.v4.app.Fragment feedback = activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.feedbackTitle);
        assertNotNull(feedback);

        ((EditText) feedback.getView().findViewById(R.id.appboy_feedback_text)).setText("Great issue");
        Button send = (Button) feedback.getView().findViewById(R.id.appboy_feedback_send);
        assertEquals("Send", send.getText().toString());
        send.performClick();
        TestApp.idle();
        // Sending removes the feedback fragment, so its tag no longer resolves.
        assertNull(activity.fragmentManager.findFragmentByTag(WhiteLabelActivity.feedbackTitle));
    }

    @Test
    public void activityResultReachesLoginHelperOnlyWhileSessionIsOpen() {
        Intent signIn = new Intent("sign.in");
        activity.startActivityForResult(signIn, 7);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // With the session closed the result is not forwarded, so lastRequestCode stays at -1.
        assertEquals(-1, LoginHelper.lastRequestCode);

        activity.sessionManager.getSession().setOpen(true);
        Intent data = new Intent().putExtra("token", "t");
        activity.startActivityForResult(signIn, 8);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
        assertEquals(8, LoginHelper.lastRequestCode);
        assertEquals(Activity.RESULT_OK, LoginHelper.lastResultCode);
        // The same Intent instance passes through, not a copy.
        assertSame(data, LoginHelper.lastData);
    }
}
