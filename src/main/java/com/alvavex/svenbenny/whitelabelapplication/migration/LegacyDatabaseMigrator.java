/*
 * Moves issues downloaded by an older app version into the current layout. loadLegacyIssues reads
 * the issue table of the old elMorro.sqlite into a map from numeric slug to a GUID and title pair,
 * which the caller stores in issues. MigrateListener starts a MigrationTask with that map and the
 * prepared progress dialog when a session token exists, and otherwise shows the login dialog. When
 * the task ends it calls finishMigration, which deletes the old database and MIBs folder and
 * unlocks the orientation. The context must be an Activity, because it is cast to one to unlock
 * the orientation.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import texas.fish.game2013.R;

public class LegacyDatabaseMigrator {
	
	public static final String LOG_TAG = LegacyDatabaseMigrator.class.getSimpleName();
	
	public final Context context;
	
	String 		serviceUrl;
	String		issuesPath;
	String		mibsPath;
	/**
	 * Filled by the caller, usually from loadLegacyIssues, and read by MigrateListener when the
	 * migration starts; a key is a slug parsed as an int.
	 */
	public Map<Integer,Pair<String,String>> issues;
	/**
	 * Created here, shown by MigrateListener, then updated and dismissed by MigrationTask.
	 */
	ProgressDialog progressDialog;
	
	public LegacyDatabaseMigrator(final Context context){
		this.context = context;

        // A determinate horizontal bar that cannot be cancelled; MigrationTask sets its maximum
        // again for each issue.
        progressDialog = new ProgressDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL );
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(this.context.getResources().getString(R.string.migrate_progress_msg));
		progressDialog.setCancelable(false);
		
		this.serviceUrl = ServicePlusSettings.instance.serviceUrl;
		this.issuesPath = ServicePlusSettings.instance.issuesDirectory;
		
		// Folder of legacy issues, for example the external files directory followed by "/MIBs";
		// each issue sits in a hidden sub-folder named "." plus its GUID.
		this.mibsPath = this.context.getExternalFilesDir(null) + File.separator +"MIBs";
	}

	/**
	 * Returns null when the database cannot be opened or the issue table is empty. Rows without a
	 * slug are skipped, and a duplicate slug overwrites the earlier entry. For example, slug "12"
	 * with GUID "g" and title "T" becomes 12 mapped to the pair ("g", "T").
	 */
	public Map<Integer,Pair<String,String>> loadLegacyIssues(){
		SQLiteDatabase legacyDB = null;
		try{
			final String legacyDBPath = this.context.getDatabasePath("elMorro.sqlite").toString();
			// Opened read-only, because the file is only read here and deleted later.
			legacyDB = SQLiteDatabase.openDatabase(legacyDBPath, null, SQLiteDatabase.OPEN_READONLY);
			Map<Integer,Pair<String,String>> issues = null;
			Cursor issuesCursor = legacyDB.rawQuery("select * from issue", null);
			// moveToFirst returns false on an empty table, so issues stays null and the method
			// returns null.
			if (issuesCursor.moveToFirst()){ // at least one entry in issue table.
				issues = new HashMap<Integer, Pair<String,String>>();
				while (!issuesCursor.isAfterLast() ) {
					final String slug = issuesCursor.getString(issuesCursor.getColumnIndex("slug"));
					final String uid= issuesCursor.getString(issuesCursor.getColumnIndex("issueGUID"));
					final String title = issuesCursor.getString(issuesCursor.getColumnIndex("title"));
					if (slug != null){
						issues.put(Integer.parseInt(slug), new Pair<String, String>(uid,title));
					}
					issuesCursor.moveToNext();
				}
			}
			issuesCursor.close();
			legacyDB.close();
			return issues;
		}
		catch(SQLException ex){
			// The database is closed on failure too, when it was opened before the query failed.
			if (legacyDB != null) legacyDB.close();
			Log.e(LOG_TAG, "No migration possible");
			return null;
		}
	}
	
	public boolean deleteLegacyDatabase(){
		final File dbPath = this.context.getDatabasePath("elMorro.sqlite");
		// Returns false when the file is absent or could not be removed.
		return dbPath.delete();
	}

	/**
	 * removes the legacy database and MIB folder and releases the orientation lock
	 */
	void finishMigration(){
		// Runs after every migration, whatever failed, so legacy files of failed issues are
		// deleted as well; folders that migrated have already been renamed out of mibsPath.
		if (deleteLegacyDatabase())
			Log.i(LOG_TAG,"database deleted");
		deleteRecursive(new File(this.mibsPath));
		((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * Depth-first: children are deleted before their parent, because File.delete fails on a
	 * directory that is not empty.
	 */
	static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	        final File[] children = fileOrDirectory.listFiles();
	        if (children != null) {
	            for (File child : children) {
	                deleteRecursive(child);
	            }
	        }
	    }
	
	    // Deletion failures are ignored; a leftover entry only means its parent directory stays.
	    fileOrDirectory.delete();
	}

	/**
	 * Button of the login-required dialog: releases the orientation lock and keeps the legacy data
	 * for the next time.
	 */
	public static class LoginRequiredListener implements DialogInterface.OnClickListener {
		final LegacyDatabaseMigrator migrator;

		public LoginRequiredListener(LegacyDatabaseMigrator migrator){
			this.migrator = migrator;
		}

		/**
		 * Only unlocks the orientation; the legacy database and folders are left alone, so a later
		 * run can offer the migration again.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which){
			((Activity) migrator.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/** Cancel of the migrate dialog: the same as the login-required button. */
	public static class CancelListener extends LoginRequiredListener {
		/**
		 * Inherits onClick unchanged, so cancelling behaves exactly like the login-required
		 * button.
		 */
		public CancelListener(LegacyDatabaseMigrator migrator){
			super(migrator);
		}
	}

	/** OK of the migrate dialog: migrates with a session token, else asks to log in. */
	public static class MigrateListener implements DialogInterface.OnClickListener {
		final LegacyDatabaseMigrator migrator;
		final AlertDialog.Builder loginDialogBuilder;

		public MigrateListener(LegacyDatabaseMigrator migrator, AlertDialog.Builder loginDialogBuilder){
			this.migrator = migrator;
			this.loginDialogBuilder = loginDialogBuilder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which){
			// The progress dialog is shown before the task starts, because onPostExecute only
			// shows its summary while the dialog is still showing.
			if (ServicePlusSettings.instance.sessionToken != null){
				migrator.progressDialog.show();
				// migrator.issues must already be set, since the task iterates over it in the
				// background.
				new MigrationTask(migrator, migrator.context, migrator.progressDialog, migrator.issues).execute();
			}
			else
				loginDialogBuilder.show();
		}
	}
}
