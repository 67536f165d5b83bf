package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The Decompressor's rules that downloads, Help and import rest on (jobs 5, 11, 17). */
@RunWith(RobolectricTestRunner.class)
public class DecompressTest {

    /** Receives every DecompressEvent on the thread that posts it. */
    public static class Events {
        final List<DecompressEvent> seen = new CopyOnWriteArrayList<DecompressEvent>();

        public void onEvent(DecompressEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();
    private ServicePlusServer server;
    private ActivityController<WhiteLabelActivity> controller;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        controller = TestApp.launch(null, Robolectric.setupService(FavoritesService.class));
        TestApp.idle();
        dir = new File(ServicePlusSettings.instance.issuesDirectory, "555");
        b.a.a.c_2.a().a(events);
    }

    @After
    public void tearDown() {
        b.a.a.c_2.a().c(events);
        TestApp.close(controller, server);
    }

    /** Posts the event the import wizard posts and waits for the last DecompressEvent. */
    private void unpack(File zip) throws InterruptedException {
        DecompressIssueEvent event = new DecompressIssueEvent();
        event.mMIBFilePath = zip.getAbsolutePath();
        event.mDestinationDirectory = dir.getAbsolutePath();
        b.a.a.c_2.a().d(event);
        TestApp.waitFor(() -> !events.seen.isEmpty() && events.seen.get(events.seen.size() - 1).isDone);
    }

    @Test
    public void zipUnpacksEntryByEntryWithProgress() throws Exception {
        File zip = File.createTempFile("issue", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"issue.xml", "pages/1.txt", "pages/2.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("<" + name + ">").getBytes(StandardCharsets.UTF_8));
            }
        }
        unpack(zip);

        assertEquals(5, events.seen.size());
        assertTrue(events.seen.get(0).isStarted);
        for (int i = 0; i < 5; i++) {
            DecompressEvent e = events.seen.get(i);
            assertEquals(3, e.mNumOfEntries);
            assertEquals(Math.min(i, 3), e.mProgress);
            assertEquals(dir.getAbsolutePath(), e.mDecompressPath);
        }
        assertTrue(events.seen.get(4).result);
        assertEquals("<pages/2.txt>", new String(Files.readAllBytes(new File(dir, "pages/2.txt").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(new File(dir, "issue.xml").isFile());
    }

    @Test
    public void brokenZipReportsFailure() throws Exception {
        File zip = File.createTempFile("broken", ".zip");
        Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        unpack(zip);

        assertEquals(1, events.seen.size());
        assertFalse(events.seen.get(0).result);
        assertFalse(dir.exists());
    }
}
