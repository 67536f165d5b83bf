// App library (applib): the Feedback screen, Appboy's feedback form (stand-in) under the screen's title.
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appboy.ui.AppboyFeedbackFragment;

import texas.fish.game2013.R;

public class FeedbackFragment extends AppboyFeedbackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.feedback_title);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
