package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;

import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.fragments.SessionState;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Internal links, as the launch intent and through onNewIntent. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    private static Intent link(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    private void launch(String link) throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(link(link));
        TestApp.waitForConfig();
    }

    private void open(String link) {
        controller.newIntent(link(link));
        TestApp.idle();
    }

    private Fragment screen(String tag) {
        return controller.get().fragmentManager.findFragmentByTag(tag);
    }

    private ProductInfo previewed() {
        DialogFragment preview = (DialogFragment) screen("Library").getSupportChildFragmentManager().findFragmentByTag("preview");
        ProductInfo product = preview.getArguments().getParcelable("focused_product");
        // Dismissed before returning so the next link's preview is the one found under the tag.
        preview.onDismiss(null);
        TestApp.idle();
        return product;
    }

    @Test
    public void linksLandOnTheirScreens() throws Exception {
        launch("internal://help/open");
        assertNotNull(screen("Help"));
        // Pairs of link host and the fragment tag it must show.
        String[][] links = {{"library", "Library"}, {"my_account", "My Account"}, {"live", "Live"},
                {"subscriptions", "SubscriptionsPopup"}};
        for (String[] each : links) {
            open("internal://" + each[0] + "/open");
            assertNotNull(each[0], screen(each[1]));
        }
        // Now Reading replaces the Live screen, so Live is gone from the manager.
        open("internal://now_reading/open");
        assertNull(screen("Live"));
        // The bare, /open and vertical forms of an issue link all preview issue 102.
        for (String each : new String[] {"issue/102", "issue/102/open", "issue/102/v1"}) {
            open("internal://" + each);
            assertEquals(each, 102, previewed().issueId);
        }
        // A subscriptions link with a number previews that product by product id rather than issue
        // id.
        open("internal://subscriptions/900");
        assertEquals(900, previewed().productId);

        // A new start, as a new process, has the library the last run kept.
        controller.pause().stop().destroy();
        ServicePlusSettings.instance = new ServicePlusSettings();
        ProductStore.getInstance().catalog.products.clear();
        controller = TestApp.launch(link("internal://issue/102"));
        assertEquals(102, previewed().issueId);
    }

    @Test
    public void downloadedIssueOpensAtTheLinkedVertical() throws Exception {
        launch("internal://now_reading/open");
        // The path is joined as a string, so issuesDirectory must end with a separator for 101 to
        // sit inside it.
        File issue = new File(ServicePlusSettings.instance.issuesDirectory + "101");
        issue.mkdirs();
        Files.copy(new File(server.dataDir, "v5/issues/101/content/issue.xml").toPath(), new File(issue, "issue.xml").toPath());
        // Gives 101 the view state LibraryTest writes for its downloaded issue, so the link opens
        // it in the reader rather than a preview.
        ProductStore.getInstance().setViewState(101, 3);
        open("internal://issue/101/v2");
        SessionState state = (SessionState) screen(ServiceLocator.sessionStateTag);
        assertEquals(issue.getPath(), state.currentIssue.path);
    }

    @Test
    public void unknownIssueShowsToast() throws Exception {
        launch("internal://issue/999/v1");
        // Launching with an id the served catalog lacks shows this toast.
        assertEquals("Unable to find issue", ShadowToast.getTextOfLatestToast());
    }
}
