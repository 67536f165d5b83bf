// Stand-in for the app library's reader (Now Reading): the open issue through mibkit's IssueViewBuilder, and a scrubber line.
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.ServiceLocator;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.mibkit.IssueViewBuilder;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.ScrubberEvent;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;

import org.xml.sax.SAXException;

public class NowReadingFragment extends BaseFragment {
    private LoadNewMIBEvent opened;
    private MIBIssue issue;
    public IssueViewBuilder builder;
    private FrameLayout page;
    public TextView scrubber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        page = new FrameLayout(getActivity());
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        scrubber = new TextView(getActivity());
        root.addView(scrubber);
        show();
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Opens the issue of the event; it shows once the view exists. */
    public void open(LoadNewMIBEvent event) {
        opened = event;
        show();
    }

    private void show() {
        if (page == null || opened == null) {
            return;
        }
        issue = null;
        try {
            issue = IssueParser.parse(opened.mMIBPath, getResources());
            ((SessionState) getSupportFragmentManager().findFragmentByTag(ServiceLocator.sessionStateTag)).currentIssue = issue;
        } catch (SAXException e) {
            MibLogger.error("NowReading", "Unable to open " + opened.mMIBPath, e);
        }
        builder = new IssueViewBuilder();
        page.removeAllViews();
        page.addView(builder.createView(this, opened.mStartVerticalId, opened.mStartVertical, issue));
        showScrubber();
    }

    private void showScrubber() {
        scrubber.setText(issue == null ? "" : (builder.getCurrentVertical() + 1) + " / " + issue.getVerticals().size());
    }

    public void onEventMainThread(JumpEvent event) {
        if (builder != null) {
            builder.showVertical(event.mVerticalPosition);
            showScrubber();
        }
    }

    public void onEventMainThread(ScrubberEvent event) {
        scrubber.setVisibility("off".equals(event.mAction) ? View.GONE : View.VISIBLE);
    }
}
