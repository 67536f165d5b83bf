// App library (applib) event: open the issue in the folder mMIBPath in Now Reading.
package com.alvavex.svenbenny.applib.events;

public class LoadNewMIBEvent {
    public String mMIBPath;
    /** Position of the first vertical shown, unless mStartVerticalId names one. */
    public int mStartVertical;
    public String mStartVerticalId;
    public String mStartBlockId;
}
