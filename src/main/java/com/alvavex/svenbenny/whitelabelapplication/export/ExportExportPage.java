/*
 * When selected, copies each archive path listed under "zips" on the page keyed "compression_page"
 * into the shared folder. A copy that fails is logged and skipped. The page's view only shows that
 * folder's path. ImportPage uses sharedFolder too, so both wizards meet in the same directory.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** Copies the compressed issues to the shared folder and shows where that folder is. */
public final class ExportExportPage extends DescribedPage
{
    private static final String TAG = ExportExportPage.class.getSimpleName();

    public ExportExportPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }

    /** The folder on external storage, seen from a connected computer, that export fills and import reads. */
    public static File sharedFolder(Context context)
    {
        // getExternalFilesDir creates the directory when needed, and the same call gives the same
        // path in both wizards.
        return context.getExternalFilesDir("export");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        TextView folder = new TextView(inflater.getContext());
        folder.setText(sharedFolder(provider.context).getPath());
        return folder;
    }

    @Override
    public void onSelected()
    {
        // Relies on the compression page having posted its "zips" list before this page is
        // selected. The copying runs on the calling thread.
        for (String zip : provider.findByKey("compression_page").getData().getStringArrayList("zips")) {
            try {
                // The file name is kept, so a new export of the same issue overwrites the earlier
                // copy.
                FileUtils.copyFileToDirectory(new File(zip), sharedFolder(provider.context));
            } catch (IOException e) {
                MibLogger.logException(TAG, "Could not export " + zip, e);
            }
        }
    }
}
