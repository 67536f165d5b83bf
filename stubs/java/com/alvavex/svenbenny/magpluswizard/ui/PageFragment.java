// Stand-in for the magplus wizard library's page fragment: shows its page's own controls.
package com.alvavex.svenbenny.magpluswizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Child of a WizardFragment; finds its page by the key in its arguments. */
public class PageFragment extends Fragment {
    public static PageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WizardFragment wizard = (WizardFragment) getParentFragment();
        return wizard.pageTreeProvider.findByKey(getArguments().getString("key")).createView(inflater, container);
    }
}
