/*
 * Turns each zip listed on the page keyed "import_page" into a DecompressIssueEvent on the event
 * bus and records its target folder in pending. It then listens for DecompressEvent replies on the
 * main thread. Each finished reply for a pending folder removes that folder. When pending is
 * empty, the page unregisters from the bus and marks itself done. Calling finishWhenNonePending
 * right after posting also covers an empty zip list, which finishes at once.
 */
package com.alvavex.svenbenny.whitelabelapplication.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.PageTreeProvider;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks for each imported zip to be unpacked into its own folder of the issue directory, named as
 * the zip, and is completed (data "done") when every unpacking has finished. An unpacked issue
 * is stored as downloaded.
 */
public final class ImportDecompressionPage extends DescribedPage
{
    /**
     * Target folders still waiting for a finished DecompressEvent. While it is non-empty, a run is
     * in progress.
     */
    private final Set<File> pending = new HashSet<File>();

    public ImportDecompressionPage(ModelCallbacks callbacks, PageTreeProvider provider, String title, String key)
    {
        super(callbacks, provider, title, key);
    }

    @Override
    public boolean isCompleted()
    {
        return getData().getBoolean("done");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onSelected()
    {
        // Selecting the page again during a run starts nothing new, so the same zips are not
        // posted twice.
        if (!pending.isEmpty()) {
            return;
        }
        getData().putBoolean("done", false);
        EventBus bus = EventBus.getDefault();
        // Registered before any request is posted, so no reply can arrive before this page is
        // listening.
        bus.register(this);
        for (String zip : provider.findByKey("import_page").getData().getStringArrayList("zips")) {
            String name = new File(zip).getName();
            DecompressIssueEvent event = new DecompressIssueEvent();
            event.mMIBFilePath = zip;
            // Strips the 4-character ".zip" ending: abc.zip unpacks into issuesDirectory followed
            // by abc. The two are joined without a separator, so issuesDirectory must end with
            // one.
            event.mDestinationDirectory = ServicePlusSettings.instance.issuesDirectory + name.substring(0, name.length() - 4);
            // File equality compares paths, so a reply's mDecompressPath must spell the folder the
            // same way to match.
            pending.add(new File(event.mDestinationDirectory));
            bus.post(event);
        }
        finishWhenNonePending();
    }

    public void onEventMainThread(DecompressEvent event)
    {
        File folder = new File(event.mDecompressPath);
        // Progress replies with isDone false, and replies for folders not in pending, leave
        // pending unchanged.
        if (event.isDone && pending.remove(folder)) {
            // Like a migrated issue, an unpacked one is stored as downloaded
            if (event.result) {
                // The preference key is the folder name, for example abc. The value 3 is the
                // downloaded state that ExportSelectAlbumsPage looks for.
                provider.context.getSharedPreferences(ProductStore.VIEW_STATES, Context.MODE_PRIVATE).edit().putInt(folder.getName(), 3).apply();
            }
            // A failed unpack also counts as finished, so the page completes either way.
            finishWhenNonePending();
        }
    }

    private void finishWhenNonePending()
    {
        if (pending.isEmpty()) {
            // Unregisters so that later decompressions no longer reach this page.
            EventBus.getDefault().unregister(this);
            getData().putBoolean("done", true);
            notifyDataChanged();
        }
    }
}
