// Reader library (mibkit) event: an internal link, e.g. "issue/42/open" from internal://issue/42/open.
package com.alvavex.svenbenny.mibkit.events;

public class InternalLinkEvent {
    public String mDestination;
}
