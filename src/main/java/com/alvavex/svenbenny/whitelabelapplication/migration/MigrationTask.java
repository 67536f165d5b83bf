/*
 * Migrates legacy issues in the background, one map entry at a time. For each issue whose hidden
 * legacy folder exists, it reads the remote ZIP's central directory and fetches only issue.xml
 * first. If that file's GUID matches the local one, it fetches the other .xml entries, renames the
 * folder into the issues directory and records a view state in preferences. Titles of issues that
 * fail are collected and, back on the UI thread, listed in a summary dialog. finishMigration is
 * then called to clean up. Progress messages pass the title and the entry count to the shared
 * progress dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;


import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import guru.benson.pinch.ExtendedZipEntry;
import guru.benson.pinch.Pinch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import texas.fish.game2013.R;

final class MigrationTask extends AsyncTask<Void, String, Void> {

    final LegacyDatabaseMigrator owner;
    /**
     * Weak references keep the task from holding the Activity and the dialog alive; either can be
     * null by the time it is read.
     */
    final WeakReference<Context> contextRef;
    final WeakReference<ProgressDialog> dialogRef;
    /**
     * Titles of issues whose GUID check or download failed, listed in the final dialog.
     */
    ArrayList<String> failedIssues;
    Map<Integer,Pair<String,String>> issuesToMigrate;

    String clientId;

    public MigrationTask(LegacyDatabaseMigrator owner, Context context, ProgressDialog dialog, Map<Integer,Pair<String,String>> issues){
        super();

        this.owner = owner;
        this.contextRef = new WeakReference<Context>(context);
        this.dialogRef = new WeakReference<ProgressDialog>(dialog);
        this.failedIssues = new ArrayList<String>();
        issuesToMigrate = issues;

        this.clientId = ServicePlusSettings.instance.clientId;
    }

    /**
     * Each entry is processed in turn. Issues without a legacy folder, with a bad URL, or with no
     * central directory are skipped without being added to failedIssues.
     */
    @Override protected Void doInBackground(Void... params) {
        final Set<Map.Entry<Integer,Pair<String,String>>> rawSet = issuesToMigrate.entrySet();
        final String sessionToken = ServicePlusSettings.instance.sessionToken;
        // Reset at the start of each entry, so one issue's result never carries over to the next.
        boolean success = false;
        for (Map.Entry<Integer, Pair<String, String>> entry : rawSet){

            success = false;
            final String issueId = entry.getKey().toString();
            final String issueGUID = entry.getValue().first;
            final String issueTitle = entry.getValue().second;
            Log.d(LegacyDatabaseMigrator.LOG_TAG,"Entry contains key: "+entry.getKey()+ " and value: "+issueGUID);
            // For example, GUID "g" gives the folder mibsPath + "/.g".
            final File issuePath = new File(this.owner.mibsPath + File.separator +"."+ issueGUID);
            if (issuePath.exists()){
                // serviceUrl is used as a prefix directly, so it must end with a slash; for
                // example, issue 12 with token T gives serviceUrl +
                // "v5/issues/12/content?session_token=T".
                final StringBuffer buffer = new StringBuffer(this.owner.serviceUrl);
                buffer.append("v5/issues/")
                        .append(issueId)
                        .append("/content")
                        .append(sessionToken != null ? "?session_token="+sessionToken: "");

                URL url;
                try {
                    url = new URL(buffer.toString());
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    continue;
                }

                final Pinch mibDownloader = new Pinch(url, ServicePlusSettings.instance.clientId);

                // Only the ZIP's directory listing is read here; individual entries are fetched
                // later with downloadFile.
                List<ExtendedZipEntry> zipEntries = mibDownloader.parseCentralDirectory();
                if (zipEntries != null){
                    final ProgressDialog pd = dialogRef.get();
                    // Sets the bar's maximum to the full entry count, before issue.xml is removed
                    // from the list.
                    publishProgress("Migrating issue "+issueTitle, String.valueOf(zipEntries.size()));
                    // only the first issue.xml entry is fetched; its GUID decides whether the issue gets migrated
                    for (ExtendedZipEntry zipEntry : zipEntries){
                        if (zipEntry.getName().contains("issue.xml")){
                            try {
                                mibDownloader.downloadFile(zipEntry, issuePath.getAbsolutePath());
                            } catch (IOException e) {
                                MibLogger.error(LegacyDatabaseMigrator.LOG_TAG, "error downloading: " + zipEntry.getName(), e);
                            }
                            // The loop breaks right after this removal, so the iteration never
                            // continues over the changed list.
                            zipEntries.remove(zipEntry); // already fetched, skip it when downloading the other xml files
                            if (pd != null)
                                pd.incrementProgressBy(1);
                            final File issueXML = new File(issuePath.getAbsolutePath()+File.separator+"issue.xml");
                            if (issueXML.exists()){
                                final String guid = readIssueGuid(issueXML);
                                // TextUtils.equals treats two nulls as equal and a null against
                                // text as unequal, so a file without an issue-guid element fails
                                // when the local GUID is set.
                                success = TextUtils.equals(guid, issueGUID);

                                MibLogger.log(LegacyDatabaseMigrator.LOG_TAG, "local issueGUID: "+issueGUID+" remote issueGUID: "+guid);
                            }
                            break;
                        }
                    }

                    if (success){
                        // Only entries whose name contains ".xml" are downloaded, but every entry
                        // advances the bar. With 5 entries, issue.xml gives 1 step and the other 4
                        // give 4, which reaches the maximum of 5.
                        for (ExtendedZipEntry zipEntry : zipEntries){
                            if (zipEntry.getName().contains(".xml")){
                                try {
                                    mibDownloader.downloadFile(zipEntry, issuePath.getAbsolutePath());
                                } catch (IOException e){
                                    Log.e(LegacyDatabaseMigrator.LOG_TAG, "error downloading: " + zipEntry.getName());
                                    // The first failed download marks the whole issue as failed
                                    // and stops fetching its other files.
                                    success = false;
                                    break;
                                }
                            }

                            if (pd != null)
                                pd.incrementProgressBy(1);
                        }
                    }

                    if (success){
                        // The target is issuesPath followed directly by the id, for example
                        // issuesPath + "12", so issuesPath must end with a separator.
                        issuePath.renameTo(new File(this.owner.issuesPath+issueId));
                        final SharedPreferences store = contextRef.get().getSharedPreferences(ProductStore.VIEW_STATES, Context.MODE_PRIVATE);
                        // Stores the value 3 under the issue id in the VIEW_STATES preferences;
                        // apply writes it asynchronously.
                        store.edit().putInt(issueId,3).apply();
                    }
                    else
                        this.failedIssues.add(issueTitle);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param){
        // Runs on the UI thread. The summary appears only if the dialog is still up and the
        // context is still alive, but finishMigration is called in every case.
        final ProgressDialog pd = dialogRef.get();
        final Context context = contextRef.get();
        if (pd != null && pd.isShowing() && context != null){
            pd.dismiss();
            final StringBuilder bldr = new StringBuilder();
            if (!this.failedIssues.isEmpty()){
                bldr.append(context.getResources().getString(R.string.migration_done_failed_prefix));
                for (String failed : failedIssues){
                    // Each failed title is written in double quotes on its own line, between the
                    // prefix and suffix texts.
                    bldr.append('"').append(failed).append('"').append('\n');
                }
                bldr.append(context.getResources().getString(R.string.migration_done_failed_suffix));
            }
            else{
                bldr.append(context.getResources().getString(R.string.migration_done_title));
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(bldr.toString());
            builder.setTitle(context.getResources().getString(R.string.migration_done_title));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        // Cleanup always runs after the task, so the legacy files are removed even when issues
        // failed.
        owner.finishMigration();
    }

    @Override
    protected void onProgressUpdate(String... values){
        // The values follow the publishProgress order: the message first, then the maximum as a
        // decimal string, which is parsed back into an int.
        final String message = values[0];
        final String max = values[1];
        final ProgressDialog pd = dialogRef.get();
        pd.setMessage(message);
        pd.setMax(Integer.parseInt(max));
        pd.setProgress(0);
    }

    /**
     * Pull-parses issue.xml and returns the text of the last issue-guid element, matched without
     * regard to case. It returns null if there is no such element, or if parsing fails before one
     * is found.
     */
    private static String readIssueGuid(File issueXML){
        String issueGUID = null;
        FileInputStream in = null;

        try{
            in = new FileInputStream(issueXML);
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT){
                if (eventType == XmlPullParser.START_TAG){
                    if (parser.getName().equalsIgnoreCase("issue-guid")){
                        // nextText leaves the parser on the matching END_TAG, and the next call to
                        // next moves on from there.
                        issueGUID = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
        }
        catch(final XmlPullParserException ex){
            MibLogger.error(LegacyDatabaseMigrator.LOG_TAG, "error parsing issue.xml", ex);
        }
        catch(final IOException ex){
            MibLogger.error(LegacyDatabaseMigrator.LOG_TAG, "error parsing issue.xml", ex);
        } finally{
            if (in != null){
                try{
                    in.close();
                }
                catch(IOException ex){}
            }
        }
        return issueGUID;
    }
}
