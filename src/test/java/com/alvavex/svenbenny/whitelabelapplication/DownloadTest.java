/*
 * Tests the issue download path. download asks ProductStore to fetch issue 101 and lets
 * TestApp.finishDownload play the download manager's part, returning the download id. finished
 * then broadcasts ACTION_DOWNLOAD_COMPLETE with that id. The tests check that the app unpacks the
 * issue, posts 101:5101 to the server and shows the Library, including when the app was closed at
 * the finish and the server was down.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.*;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An issue download is finished, unpacked and reported; its notification opens the library. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null);
        activity = controller.get();
        TestApp.waitForConfig();
        // The app takes id 0 for none: a device's download ids start at 1.
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(server.url())));
    }

    @After
    public void tearDown() {
        TestApp.close(controller, server);
    }

    /** Starts the download of issue 101 the way the app does and plays the download manager's part. */
    private long download() throws Exception {
        // Issue 101 from the catalog loaded during setUp.
        ProductStore.getInstance().download(ProductStore.getInstance().catalog.findProduct(101, 0));
        return TestApp.finishDownload(activity, 101);
    }

    private void finished(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    @Test
    public void finishedDownloadIsUnpackedReportedAndShowsStartPage() throws Exception {
        finished(download());
        // Both must hold: the server got the completion, and the saved download id for 101 was
        // removed from the view-state prefs.
        TestApp.waitFor(() -> server.completions().contains("101:5101") && !prefs("AlvaVexStoreItemViewStates").contains("101_downloadID"));
        TestApp.waitFor(() -> activity.fragmentManager.findFragmentByTag("Library") != null);
        ProductInfo issue = ProductStore.getInstance().catalog.findProduct(101, 0);
        // 3 is the state ImportExportTest seeds for a downloaded issue.
        assertEquals(3, issue.downloadState);
        assertTrue(new File(issue.mibPath, "issue.xml").exists());
    }

    /** Ends the app and starts it again against server. */
    private void restart() {
        controller.pause().stop().destroy();
        // Set before launch so the new instance uses the server's current URL, which can differ
        // once the server has been started again.
        System.setProperty("serviceplus.url", server.url());
        controller = TestApp.launch(null);
        activity = controller.get();
    }

    @Test
    public void finishedWhileClosedIsUnpackedAtNextStartAndAFailedPostIsPostedOnceLater() throws Exception {
        // No completion broadcast is sent, so the finished download is left for the next start to
        // handle.
        download();
        // With the server down, posting the completion fails, so it stays pending.
        server.stop();
        restart();
        // The pending pair 101 to 5101 together with issue.xml on disk shows the download was
        // unpacked at start even though the post failed.
        TestApp.waitFor(() -> prefs("DownloadCompletePreferences").getInt("101", 0) == 5101
                && new File(ServicePlusSettings.instance.issuesDirectory + "101/issue.xml").exists());
        assertEquals(3, ProductStore.getInstance().catalog.findProduct(101, 0).downloadState);
        // Started again over the same data folder; the final assertion shows it gets the
        // completion exactly once.
        server = ServicePlusServer.start(server.dataDir);
        restart();
        // The pending entry is removed only after a successful post.
        TestApp.waitFor(() -> !prefs("DownloadCompletePreferences").contains("101"));
        assertEquals("[101:5101]", server.completions().toString());
    }

    @Test
    public void notificationClickOpensLibrary() {
        // No download id is attached; the click alone should lead to the Library.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        TestApp.idle();
        assertNotNull(activity.fragmentManager.findFragmentByTag("Library"));
    }
}
