// Reader library (mibkit) event: turns the reader's page scrubber on or off ("on"/"off").
package com.alvavex.svenbenny.mibkit.events;

public class ScrubberEvent {
    public String mAction;
}
