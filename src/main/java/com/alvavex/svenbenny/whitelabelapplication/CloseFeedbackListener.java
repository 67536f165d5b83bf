/*
 * Feedback listener that pops the top entry off WhiteLabelActivity's fragment back stack. It
 * returns to the previous screen only if the feedback fragment was added to the back stack.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.appboy.ui.AppboyFeedbackFragment;

/**
 * Leaves the feedback screen once the feedback is sent or cancelled.
 */
final class CloseFeedbackListener implements AppboyFeedbackFragment.FeedbackFinishedListener {
    final WhiteLabelActivity activity;

    CloseFeedbackListener(WhiteLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFeedbackFinished() {
        activity.fragmentManager.popBackStack();
    }
}
