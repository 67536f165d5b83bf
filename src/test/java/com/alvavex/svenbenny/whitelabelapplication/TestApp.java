/*
 * A shared fixture that tests call in a fixed order: startServer first, so the app sees the new
 * server URL and fresh ServicePlusSettings; then launch, with bind for favorites; then
 * waitForConfig, waitFor or idle to move the main looper on; and close at the end. Waiting mixes
 * real sleeps, which give background threads time, with idling Robolectric's paused main looper,
 * where posted work runs only when idled. startServer also resets static app state and the bus's
 * main-thread poster, so each test starts alike. finishDownload plays the system download manager
 * for an issue whose download the app has stored.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Shared test fixture: the ServicePlus server replacement, the activity and waiting on the main looper. */
public final class TestApp {

    /**
     * Serves a temp copy of stubs/serviceplus-data (edit it through server.dataDir), points the
     * client at it and gives the app a fresh, uninitialised ServicePlus client.
     */
    public static ServicePlusServer startServer() throws IOException {
        // A relative path, read from the working directory.
        Path from = new File("stubs/serviceplus-data").toPath();
        Path to = Files.createTempDirectory("serviceplus");
        // Files.walk lists the root first and each directory before its contents, so folders exist
        // before their files are copied in. The root is skipped because the temp directory already
        // exists.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.equals(from)) {
                    Files.copy(file, to.resolve(from.relativize(file).toString()));
                }
            }
        }
        ServicePlusServer server = ServicePlusServer.start(to.toFile());
        // Both the URL property and the fresh settings are in place before any activity launches,
        // so the app's client talks to this server.
        System.setProperty("serviceplus.url", server.url());
        ServicePlusSettings.instance = new ServicePlusSettings();
        // Static in the app: a config of an earlier test would add My Account to the drawer.
        WhiteLabelActivity.subscriptionApiEnabled = false;
        // A main-thread delivery dropped by a looper reset would stop the shared bus for later tests.
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        // The field and the HandlerPoster class are private to EventBus, so the new poster, bound
        // to this test's main looper, is built by reflection. It has to happen before the test
        // posts any event.
        ReflectionHelpers.setField(bus, "mainThreadPoster", ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(TestApp.class.getClassLoader(), "de.greenrobot.event.HandlerPoster"),
                ReflectionHelpers.ClassParameter.from(de.greenrobot.event.EventBus.class, bus),
                ReflectionHelpers.ClassParameter.from(Looper.class, Looper.getMainLooper()),
                ReflectionHelpers.ClassParameter.from(int.class, 10)));
        return server;
    }

    /** Builds WhiteLabelActivity with intent (null: none) and takes it through setup(). */
    public static ActivityController<WhiteLabelActivity> launch(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(WhiteLabelActivity.class, intent).setup();
    }

    /** As launch(intent), with favorites bound first: Robolectric binds no service by itself. */
    public static ActivityController<WhiteLabelActivity> launch(Intent intent, FavoritesService favorites) {
        // Must come before launch, since the activity binds the service during setup.
        bind(favorites);
        return launch(intent);
    }

    /** Registers favorites for bindService, as Android binds the app's FavoritesService. */
    static void bind(FavoritesService favorites) {
        Application app = RuntimeEnvironment.getApplication();
        // The binder from onBind is what Robolectric hands to the app's bindService call for that
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FavoritesService.class),
                favorites.onBind(null));
    }

    /** Ends the activity, then the server. */
    public static void close(ActivityController<?> controller, ServicePlusServer server) {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Waits for the app config, then lets the main thread handle what its arrival posted. */
    public static void waitForConfig() throws InterruptedException {
        waitFor(() -> ServicePlusSettings.instance.appConfigLoaded);
        // The flag can turn true before the arrival's main-thread work has been posted, so the
        // short sleep lets that work be queued before idle runs it.
        Thread.sleep(200);
        idle();
    }

    public static void idle() {
        // Runs every task on the main looper that is due now, without moving its clock forward, so
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline. Idling once first lets a condition met by already queued work
        // pass without any sleep.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // The short sleep gives background threads time to post their results between idles.
            Thread.sleep(20);
            idle();
        }
    }

    /** Plays the download manager's part in the issue's stored download: its zip arrives. */
    public static long finishDownload(Context context, long issueId) throws IOException {
        // The id is stored under the issue id plus _downloadID, so issue 103 reads 103_downloadID;
        // it is -1 when nothing was stored.
        long id = context.getSharedPreferences("AlvaVexStoreItemViewStates", 0).getLong(issueId + "_downloadID", -1);
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // Fetches the product's content from its contentUrl on the local server. Files.copy fails
        // if the destination file already exists.
        try (InputStream in = new URL(ProductStore.getInstance().catalog.findProduct(issueId, 0).contentUrl).openStream()) {
            Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath());
        }
        // Marking the request successful completes what the download manager would do; the id is
        // returned to the caller.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }
}
