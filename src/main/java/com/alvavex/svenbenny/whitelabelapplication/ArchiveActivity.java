/*
 * Hosts the archive page on its own screen, titled archive_title, and closes when the archive's
 * confirm dialog goes away. onCreate adds ArchiveFragment under its TAG. It then registers a
 * lifecycle callback that watches for an ArchiveDialogFragment being detached.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.ArchiveDialogFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.pages.ArchiveFragment;

import texas.fish.game2013.R;

/**
 * Shows the archive on its own, from the library's archive button.
 */
public class ArchiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.archive_title);
        // Adds the fragment only on a first start, since a restored activity gets its fragments
        // back from the saved state and would otherwise show the archive twice.
        if (savedInstanceState == null) {
            new FragmentManager(getFragmentManager()).beginTransaction()
                    .add(android.R.id.content, new ArchiveFragment(), ArchiveFragment.TAG).commit();
        }
        // The archive ends with its choice: once the confirm dialog is answered, back to the library.
        getFragmentManager().registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(android.app.FragmentManager fm, android.app.Fragment f) {
                // isRemoving tells a dismissed dialog from one detached only because the activity
                // itself is being torn down. The false flag keeps the callback to top-level
                // fragments, so the dialog must be shown from this activity's own fragment
                // manager.
                if (f instanceof ArchiveDialogFragment && f.isRemoving()) {
                    finish();
                }
            }
        }, false);
    }
}
