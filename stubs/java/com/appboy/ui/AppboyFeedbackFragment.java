// Stand-in for Appboy's feedback form: a text field with Send and Cancel; logs the text, sends nothing.
package com.appboy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import texas.fish.game2013.R;

public class AppboyFeedbackFragment extends android.support.v4.app.Fragment {

    /** Told when the user sends or cancels the form. */
    public interface FeedbackFinishedListener {
        void onFeedbackFinished();
    }

    public FeedbackFinishedListener feedbackFinishedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(24, 24, 24, 24);
        form.setClickable(true);
        form.setBackgroundColor(Color.WHITE);
        final EditText text = new EditText(getActivity());
        text.setId(R.id.appboy_feedback_text);
        text.setHint(R.string.appboy_feedback_hint);
        text.setMinLines(4);
        form.addView(text);
        LinearLayout buttons = new LinearLayout(getActivity());
        form.addView(buttons);
        Button cancel = new Button(getActivity());
        cancel.setId(R.id.appboy_feedback_cancel);
        cancel.setText(R.string.appboy_feedback_cancel);
        buttons.addView(cancel);
        Button send = new Button(getActivity());
        send.setId(R.id.appboy_feedback_send);
        send.setText(R.string.appboy_feedback_send);
        buttons.addView(send);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Appboy", "Feedback (stand-in, not sent): " + text.getText());
                finish();
            }
        });
        return form;
    }

    private void finish() {
        feedbackFinishedListener.onFeedbackFinished();
    }
}
