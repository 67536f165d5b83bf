// Reader library (mibkit) event: progress of an unzip by the Decompressor.
package com.alvavex.svenbenny.mibkit.events;

public class DecompressEvent {
    /** True on the first event of an unzip, before any entry is written. */
    public boolean isStarted;
    /** True on the last event; result tells whether the unzip succeeded. */
    public boolean isDone;
    public boolean result;
    /** Entries written so far, of mNumOfEntries. */
    public int mProgress;
    public int mNumOfEntries;
    /** The directory the unzip was asked to write into. */
    public String mDecompressPath;
}
