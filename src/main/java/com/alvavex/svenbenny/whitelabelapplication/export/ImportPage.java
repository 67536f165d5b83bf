/*
 * When selected, scans the shared folder that ExportExportPage also uses, copies every file ending
 * in .zip into the archive folder, and stores the copies' new paths under "zips" for
 * ImportDecompressionPage. The work runs on the calling thread. A failed copy is logged and left
 * out of the list, so later steps only see archives that arrived.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Copies the zips found in the shared folder into the archive folder and shows where the shared
 * folder is. Its data holds "zips", the archive paths of the copies.
 */
public final class ImportPage extends DescribedPage
{
    private static final String TAG = ImportPage.class.getSimpleName();

    public ImportPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        TextView folder = new TextView(inflater.getContext());
        folder.setText(ExportExportPage.sharedFolder(provider.context).getPath());
        return folder;
    }

    @Override
    public void onSelected()
    {
        File archive = new File(ServicePlusSettings.instance.archivePath);
        ArrayList<String> zips = new ArrayList<String>();
        for (File file : ExportExportPage.sharedFolder(provider.context).listFiles()) {
            // The check is case-sensitive, so a file named abc.ZIP is skipped.
            if (file.getName().endsWith(".zip")) {
                try {
                    FileUtils.copyFileToDirectory(file, archive);
                    // Records the archive copy, not the shared one, so unpacking reads from the
                    // app's own folder.
                    zips.add(new File(archive, file.getName()).getPath());
                } catch (IOException e) {
                    MibLogger.logException(TAG, "Could not import " + file, e);
                }
            }
        }
        // Written even when empty. An empty list lets the decompression page finish at once.
        getData().putStringArrayList("zips", zips);
    }
}
