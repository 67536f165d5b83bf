// Reader library (mibkit) event: a favourite (bookmarked vertical of an issue) changed.
package com.alvavex.svenbenny.mibkit.events;

public class FavoriteEvent {
    public String mIssueID;
    public String mVerticalID;
    public int mVerticalPosition;
}
