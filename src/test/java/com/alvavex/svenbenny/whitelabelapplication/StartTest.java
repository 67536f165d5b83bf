/*
 * Checks that the package manager's launch intent names WhiteLabelActivity, that launching with it
 * creates WhiteLabelApplication, and that once the served config has loaded the drawer lists the
 * expected titles in order and the live URL points at the local server. The server is started
 * inside the test, and tearDown closes it together with the activity.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The app starts from its launcher entry and its drawer follows the flags and app config. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    @Test
    public void drawerListsTitlesFromFlagsAndAppConfig() throws Exception {
        server = TestApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WhiteLabelActivity.class.getName(), launch.getComponent().getClassName());

        controller = TestApp.launch(launch);
        WhiteLabelActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof WhiteLabelApplication);
        TestApp.waitForConfig();
        TestApp.idle();
        // Appboy, live and konrad are on; the server's config adds My Account.
        assertEquals(Arrays.asList("Now Reading", "Library", "Favorites", "My Account", "Alerts",
                "Feedback", "Live", "Help", "Import / Export", "About"), StartApp.drawerTitles(activity.drawerList));
        // The live URL in the config names the local server, whose address differs from run to
        // run, so the expected value is built from server.url().
        assertEquals(server.url() + "live.html", ServicePlusSettings.instance.appConfig.getLiveWindowUrl());
    }
}
