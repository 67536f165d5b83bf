// App library (applib): base of the app's screens, setting the activity title and inflating their layouts.
package com.alvavex.svenbenny.applib.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected void setTitle(int titleId) {
        getActivity().setTitle(titleId);
    }

    protected View inflate(int layoutId, ViewGroup container, boolean attachToRoot) {
        return getActivity().getLayoutInflater().inflate(layoutId, container, attachToRoot);
    }
}
