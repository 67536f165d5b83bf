// Reader library (mibkit) unzipper: unpacks issue zips with java.util.zip and posts its progress.
package com.alvavex.svenbenny.mibkit.utils;

import android.content.Context;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Each unzip runs on the executor and posts events of eventClass: started, one per entry, done.
 * A zip that can't be read gets only the done event, result false.
 */
public class Decompressor {

    private static final String TAG = "Decompressor";

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Class of the posted events; it needs a public no-argument constructor. */
    public Class<? extends DecompressEvent> eventClass = DecompressEvent.class;

    private final AtomicInteger pending = new AtomicInteger();

    public Decompressor(Context context) {
    }

    /**
     * Unpacks a downloaded issue zip into its own folder of the issue directory: issueFolder, or
     * when null the zip's file name without extension (".../42.zip" goes to issues/42). The events
     * name the issue directory itself as mDecompressPath.
     */
    public void decompress(String zipPath, String issueFolder) {
        String issues = ServicePlusSettings.instance.issuesDirectory;
        if (issueFolder == null) {
            issueFolder = new File(zipPath).getName().replaceFirst("\\.[^.]*$", "");
        }
        submit(zipPath, new File(issues, issueFolder), issues, true);
    }

    /** Unpacks zipPath into dir, replacing files already there. */
    public void decompressZipFile(String zipPath, String dir) {
        submit(zipPath, new File(dir), dir, true);
    }

    /** Unpacks zipPath into dir; files already there are kept unless overwrite is true. */
    public void decompressToDirectory(String zipPath, String dir, boolean overwrite) {
        submit(zipPath, new File(dir), dir, overwrite);
    }

    /** True while an unzip is queued or running. */
    public boolean isRunning() {
        return pending.get() > 0;
    }

    /** Stops the running unzip (it reports failure) and takes no more work. */
    public void cancel() {
        executor.shutdownNow();
    }

    private void submit(final String zipPath, final File dir, final String eventPath, final boolean overwrite) {
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                int[] progress = {0, 0};
                try {
                    unzip(zipPath, dir, eventPath, overwrite, progress);
                    result = true;
                } catch (IOException e) {
                    MibLogger.error(TAG, "Unable to unzip " + zipPath, e);
                } finally {
                    pending.decrementAndGet();
                    DecompressEvent done = event(eventPath, progress[0], progress[1]);
                    done.isDone = true;
                    done.result = result;
                    EventBus.getDefault().post(done);
                }
            }
        });
    }

    private void unzip(String zipPath, File dir, String eventPath, boolean overwrite, int[] progress) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            progress[1] = zip.size();
            DecompressEvent started = event(eventPath, 0, progress[1]);
            started.isStarted = true;
            EventBus.getDefault().post(started);

            String root = dir.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("Cancelled");
                }
                ZipEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (overwrite || !out.exists()) {
                    FileUtils.copyInputStreamToFile(zip.getInputStream(entry), out);
                }
                progress[0]++;
                EventBus.getDefault().post(event(eventPath, progress[0], progress[1]));
            }
        } finally {
            zip.close();
        }
    }

    private DecompressEvent event(String path, int progress, int entries) {
        DecompressEvent event;
        try {
            event = eventClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + eventClass, e);
        }
        event.mDecompressPath = path;
        event.mProgress = progress;
        event.mNumOfEntries = entries;
        return event;
    }
}
