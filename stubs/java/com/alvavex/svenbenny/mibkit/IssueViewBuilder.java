// Reader library (mibkit) renderer stand-in: a plain view listing the issue's title and verticals.
package com.alvavex.svenbenny.mibkit;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the issue title, one row per vertical (the current one highlighted) and the current
 * vertical's text. {@link #showVertical(int)} moves to another vertical.
 */
public class IssueViewBuilder {

    private final List<TextView> rows = new ArrayList<TextView>();
    private TextView body;
    private MIBIssue issue;
    private int current = -1;

    /**
     * @param startVerticalId id of the vertical to show first; when null or unknown, startVertical
     *                        (a position) is used
     */
    public View createView(Fragment fragment, String startVerticalId, int startVertical, MIBIssue issue) {
        Context context = fragment.getActivity();
        this.issue = issue;
        rows.clear();
        ScrollView scroll = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        scroll.addView(layout);
        if (issue == null) {
            return scroll;
        }
        TextView title = new TextView(context);
        title.setText(issue.getTitle());
        title.setTextSize(24);
        layout.addView(title);
        for (int i = 0; i < issue.getVerticals().size(); i++) {
            TextView row = new TextView(context);
            row.setText((i + 1) + ". " + issue.getVerticals().get(i).getTitle());
            row.setPadding(0, 8, 0, 8);
            rows.add(row);
            layout.addView(row);
        }
        body = new TextView(context);
        body.setPadding(0, 24, 0, 0);
        layout.addView(body);
        int byId = startVerticalId == null ? -1 : issue.indexOfVertical(startVerticalId);
        showVertical(byId >= 0 ? byId : startVertical);
        return scroll;
    }

    /** Highlights the vertical at position and shows its text; out-of-range positions are ignored. */
    public void showVertical(int position) {
        if (issue == null || position < 0 || position >= rows.size()) {
            return;
        }
        if (current >= 0) {
            rows.get(current).setTypeface(Typeface.DEFAULT);
            rows.get(current).setBackgroundColor(Color.TRANSPARENT);
        }
        current = position;
        rows.get(position).setTypeface(Typeface.DEFAULT_BOLD);
        rows.get(position).setBackgroundColor(Color.LTGRAY);
        body.setText(issue.getVerticals().get(position).getText());
    }

    /** Position of the vertical shown, -1 when none. */
    public int getCurrentVertical() {
        return current;
    }
}
