/*
 * When selected, reads the folders chosen on the page keyed "select_albums_page" and zips each one
 * on a worker thread, one archive per folder. The results return to the main thread through a
 * Handler, which writes "zips" and "done" and notifies, so the page data is only changed on the
 * main thread. A folder that fails to zip is logged and left out of "zips". addFolder walks a
 * folder recursively and names each entry by its path inside that folder.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips each chosen issue folder into the archive folder as "folder name".zip, in the background.
 * Its data holds "zips" (the archive paths), "done" when all are written, and "triggered" once the
 * wizard has moved on by itself.
 */
public final class ExportCompressionPage extends DescribedPage
{
    private static final String TAG = ExportCompressionPage.class.getSimpleName();

    public ExportCompressionPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }

    @Override
    public boolean isCompleted()
    {
        // False from the start of onSelected until the worker's results are posted back, so the
        // page counts as incomplete while zipping runs.
        return getData().getBoolean("done");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        // Only a spinner. No progress for each file is shown.
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onSelected()
    {
        // The chosen issue folders, read once here on the main thread before the worker starts.
        final List<String> issues = provider.findByKey("select_albums_page").getData().getStringArrayList("issues");
        final File archive = new File(ServicePlusSettings.instance.archivePath);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Reset before the work starts, so selecting the page again clears the completion of an
        // earlier run.
        getData().putBoolean("done", false);
        getData().putBoolean("triggered", false);
        notifyDataChanged();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                final ArrayList<String> zips = new ArrayList<String>();
                for (String issue : issues) {
                    File folder = new File(issue);
                    // Example: a folder named abc becomes abc.zip in the archive folder. A later
                    // run over the same folder overwrites it.
                    File zip = new File(archive, folder.getName() + ".zip");
                    try {
                        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                        try {
                            addFolder(out, folder, "");
                        } finally {
                            // Closing in finally writes the zip's central directory and releases
                            // the file, even when a copy fails part way.
                            out.close();
                        }
                        // Added only after a clean close, so a failed archive is never listed.
                        zips.add(zip.getPath());
                    } catch (IOException e) {
                        MibLogger.logException(TAG, "Could not zip " + folder, e);
                    }
                }
                // Page data and notifyDataChanged are handled on the main thread, not on this
                // worker.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        getData().putStringArrayList("zips", zips);
                        getData().putBoolean("done", true);
                        notifyDataChanged();
                    }
                });
            }
        }).start();
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException
    {
        // listFiles returns no fixed order, so the order of entries in the zip follows the file
        // system.
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                // A directory adds no entry of its own; its files carry the path instead. Example:
                // a file 1.jpg in pages becomes pages/1.jpg. Empty subfolders therefore leave
                // nothing in the zip.
                addFolder(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                FileUtils.copyFile(file, out);
                out.closeEntry();
            }
        }
    }
}
