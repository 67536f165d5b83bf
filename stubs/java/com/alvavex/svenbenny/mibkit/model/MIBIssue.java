// Reader library (mibkit) model of an issue as read from its issue.xml.
package com.alvavex.svenbenny.mibkit.model;

import java.util.ArrayList;
import java.util.List;

public class MIBIssue {

    /** One vertical (a column of pages) of the issue. */
    public static class Vertical {
        final String id;
        final String title;
        final StringBuilder text = new StringBuilder();

        public Vertical(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text.toString().trim();
        }

        public void appendText(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }
    }

    /** The directory the issue was read from. */
    public String path;
    public String guid;
    public String title;
    public final List<Vertical> verticals = new ArrayList<Vertical>();

    public String getTitle() {
        return title;
    }

    public List<Vertical> getVerticals() {
        return verticals;
    }

    /** Position of the vertical with this id, or -1. */
    public int indexOfVertical(String id) {
        for (int i = 0; i < verticals.size(); i++) {
            if (verticals.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
