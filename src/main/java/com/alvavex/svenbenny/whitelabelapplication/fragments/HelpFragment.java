/*
 * Shows a bundled demo issue as a help screen. On first use, it copies the first demo zip from the
 * assets into app storage, unzips it in the background, and reports progress through EventBus.
 * Once the zip is extracted, it parses issue.xml and adds the issue's view to the layout. onCreate
 * starts this work only if the extract directory is missing. onCreateView picks between the
 * loading state, an error message and the issue. onEventMainThread moves the bar and shows the
 * issue when extraction ends. getExtractDir derives one path from the asset name, so the copy, the
 * unzip and the display all agree on it.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.IssueViewBuilder;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;
import com.alvavex.svenbenny.mibkit.utils.Decompressor;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public final class HelpFragment extends BaseFragment {

    /**
     * Created in onCreate and shared by the background unzip, onCreateView and onDestroy; its
     * state decides whether the view shows progress, an error or the issue.
     */
    Decompressor decompressor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for event delivery. The matching unregister call in onDestroy() unregisters.
        EventBus.getDefault().register(this);
        decompressor = new Decompressor(getActivity().getApplicationContext());
        // The decompressor is given the event type that onEventMainThread subscribes to.
        decompressor.eventClass = DecompressProgressEvent.class;
        // Extraction starts only when the extract directory is absent, so once it is unpacked,
        // later openings reuse it.
        if (!new File(getExtractDir(getActivity())).exists()) {
            // The copy and the unzip run off the main thread. Only progress events reach the UI.
            // They keep the application context, as getActivity() returns null once the fragment leaves.
            final Context context = getActivity().getApplicationContext();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    String assetName = findDemoAsset(context);
                    // The fragment has left: there is no asset to copy.
                    if (assetName == null) return null;
                    try {
                        // The zip is copied out of the assets first, because the decompressor
                        // takes a file path, not an asset stream.
                        copyAsset(context, assetName);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    // The zip is unpacked from <filesDir>/demo/<name> into the directory that
                    // getExtractDir gives, which is the same path without the extension.
                    decompressor.decompressZipFile(new File(context.getFilesDir(), assetName).getAbsolutePath(),
                            getExtractDir(context));
                    return null;
                }
            }.execute(new Void[0]);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(texas.fish.game2013.R.string.help_title);
        ViewGroup v = (ViewGroup)inflater.inflate(texas.fish.game2013.R.layout.help_fragment, container, false);
        // Nothing is extracted yet, so an indeterminate bar waits for the first progress event to
        // give it a range.
        if (!new File(getExtractDir(getActivity())).exists()) {
            ProgressBar pb = (ProgressBar)v.findViewById(texas.fish.game2013.R.id.progress_bar);
            pb.setIndeterminate(true);
            TextView progressText = (TextView)v.findViewById(texas.fish.game2013.R.id.progress_text);
            progressText.setText(texas.fish.game2013.R.string.loading_help_mib);
        }
        else {
            // A shut-down executor can take no more work, and the view shows the decompress error
            // instead of the issue.
            if (decompressor.executor.isShutdown()) {
                TextView progressText = (TextView)v.findViewById(texas.fish.game2013.R.id.progress_text);
                progressText.setText(texas.fish.game2013.R.string.decompress_error_notification_message);
            }
            else if (!decompressor.isRunning() && !isRemoving() && !isDetached()) {
                showHelpIssue(v);
            }
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A running unzip is cancelled, so it stops posting events to a fragment that is gone.
        if (decompressor != null && decompressor.isRunning()) {
            decompressor.cancel();
        }
    }

    /**
     * Returns full path of the directory to extract issue into.
     * @param context Context
     * @return Full path of the directory to extract issue into.
     */
    String getExtractDir(Context context) {
        // For the asset demo/help.zip this gives <filesDir>/demo/help: the copied zip's path with
        // its last four characters cut off.
        String assetName = findDemoAsset(context);
        String outName = context.getFilesDir() + File.separator + assetName;
        // Remove the file extension.
        return new File(outName.substring(0, outName.length() - 4)).getAbsolutePath();
    }

    /**
     * Returns the path of the demo asset which should be extracted as an issue.
     * @param context Context
     * @return Path of the demo asset, or null if the fragment is not added or is being removed.
     */
    String findDemoAsset(Context context) {
        String assetNames[] = {};
        // If listing fails, the array stays empty.
        try {
            assetNames = context.getAssets().list("demo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> assets = Arrays.asList(assetNames);
        // The check comes before sorting because the comparator needs getResources(), which
        // requires an attached fragment; the background task stops on this null.
        if (!isAdded() || isRemoving() || isDetached()) return null;

        Collections.sort(assets, new com.alvavex.svenbenny.applib.util.AssetNameComparator(getResources()));
        // The first name in the comparator's order is used, and since list() returns bare names,
        // the folder is put back in front.
        String filename = assets.get(0);

        return "demo/" + filename;
    }

    /**
     * Copies the asset to the same relative path under the app's files directory, creating the
     * parent folders, e.g. demo/help.zip to <filesDir>/demo/help.zip; open and write errors go to
     * the caller.
     */
    static void copyAsset(Context context, String assetName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open(assetName);
            final File outputFile = new File(context.getFilesDir(), assetName);
            FileUtils.forceMkdir(outputFile.getParentFile());
            os = new FileOutputStream(outputFile);
            IOUtils.copy(is, os);
        } finally {
            // From KitKat on, close errors are swallowed; below it, a failing close throws out of
            // this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(os);
            } else {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    private void showHelpIssue(ViewGroup v) {
        String decompressPath = getExtractDir(getActivity());
        // Load demo issue, if it's available.
        File tempFile = new File(decompressPath + File.separator + "issue.xml");
        // Without issue.xml nothing happens, and the progress view stays in place.
        if (tempFile.exists()) {
            MIBIssue issue = null;
            try {
                // A NullPointerException or SAXException from the parser leaves issue null.
                issue = IssueParser.parse(decompressPath, getResources());
            }
            catch (NullPointerException e) {
                MibLogger.error("HelpFragment", "Unable to display help mib", e);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            // An issue that can't be read is reported, not shown empty.
            if (issue == null) {
                ((TextView) v.findViewById(texas.fish.game2013.R.id.progress_text)).setText(texas.fish.game2013.R.string.decompress_error_notification_message);
                return;
            }
            // populate the activity with the demo issue
            v.findViewById(texas.fish.game2013.R.id.progress_container).setVisibility(View.GONE);
            // The progress area is hidden and the built issue view is added as the root's last
            // child.
            IssueViewBuilder demoIssue = new IssueViewBuilder();
            View demoIssueView = demoIssue.createView(this, null, 0, issue);
            v.addView(demoIssueView);
        }
    }

    public void onEventMainThread(DecompressProgressEvent progress) {
        // Events that arrive while the view is null are dropped.
        ViewGroup v = (ViewGroup)getView();
        if (v != null) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(texas.fish.game2013.R.id.progress_bar);
            TextView progressText = (TextView)v.findViewById(texas.fish.game2013.R.id.progress_text);
            // A successful finish shows the issue; a failure shows the error and returns, leaving
            // the bar as it was.
            if (progress.isDone) {
                if (!progress.result){
                    progressText.setText(texas.fish.game2013.R.string.decompress_error_notification_message);
                    return;
                }
                else {
                    showHelpIssue(v);
                }
            }
            // The percentage uses float division and then truncates: 30 of 120 entries gives 30 *
            // 100 / 120.0 = 25.0, shown as the title followed by " 25 %".
            if (!progress.isStarted) {

                progressBar.setProgress(progress.mProgress);
                progressBar.setMax(progress.mNumOfEntries);
                progressBar.setIndeterminate(false);

                progressText.setText(
                        getResources().getString(texas.fish.game2013.R.string.decompressProgressBarTitle) +
                                String.format(" %d",(int)(progress.mProgress * 100 / (1.0f * progress.mNumOfEntries))) + " %"
                );
            }
        }
    }
}
