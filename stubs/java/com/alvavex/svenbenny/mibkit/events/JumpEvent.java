// Reader library (mibkit) event: move the open issue to the vertical at mVerticalPosition.
package com.alvavex.svenbenny.mibkit.events;

public class JumpEvent {
    public int mVerticalPosition;
}
