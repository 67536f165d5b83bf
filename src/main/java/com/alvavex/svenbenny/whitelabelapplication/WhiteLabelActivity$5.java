package com.alvavex.svenbenny.whitelabelapplication;

import com.appboy.ui.AppboyFeedbackFragment;

/**
 * Leaves the feedback screen once the feedback is sent or cancelled.
 */
final class WhiteLabelActivity$5 implements AppboyFeedbackFragment.FeedbackFinishedListener {
    final WhiteLabelActivity activity;

    WhiteLabelActivity$5(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFeedbackFinished() {
        activity.fragmentManager.popBackStack();
    }
}
