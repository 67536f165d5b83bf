/*
 * Shows the import/export screen. Each of its two buttons retitles the screen and stacks the
 * matching wizard over it in the content frame.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.support.v4.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.ExportWizardFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.ImportWizardFragment;

public final class ImportExportFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(texas.fish.game2013.R.string.import_export_title);
        View v = inflater.inflate(texas.fish.game2013.R.layout.import_export_fragment, container, false);
        // Consuming every touch keeps taps on empty parts of this screen from passing through to
        // views drawn under it.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        Button importButton = (Button)v.findViewById(texas.fish.game2013.R.id.importButton);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(texas.fish.game2013.R.string.import_title);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Using add rather than replace keeps this screen under the wizard; with the
                // back-stack entry, Back pops the wizard and shows this screen again. One tag
                // names both the fragment and the entry.
                ft.add(texas.fish.game2013.R.id.content_frame, new ImportWizardFragment(), "import_wizard");
                ft.addToBackStack("import_wizard");
                ft.commit();
            }
        });
        Button exportButton = (Button)v.findViewById(texas.fish.game2013.R.id.exportButton);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(texas.fish.game2013.R.string.export_title);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Same pattern as the import button, under the tag export_wizard.
                ft.add(texas.fish.game2013.R.id.content_frame, new ExportWizardFragment(), "export_wizard");
                ft.addToBackStack("export_wizard");
                ft.commit();
            }
        });
        return v;
    }
}
