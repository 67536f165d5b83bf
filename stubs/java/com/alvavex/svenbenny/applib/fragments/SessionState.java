// App library (applib): headless fragment holding the reading session, the issue open in Now Reading.
package com.alvavex.svenbenny.applib.fragments;

import android.support.v4.app.Fragment;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;

public class SessionState extends Fragment {
    /** An empty issue (null path) until Now Reading opens one. */
    public MIBIssue currentIssue = new MIBIssue();
}
