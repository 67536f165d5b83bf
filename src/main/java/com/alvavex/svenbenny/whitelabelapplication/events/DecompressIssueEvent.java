/*
 * Carries the source archive path and the target folder for one unpack request. The fields are
 * filled one by one before posting.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Asks the activity to unpack an issue zip into a directory.
 */
public class DecompressIssueEvent {
    public String mMIBFilePath;
    public String mDestinationDirectory;
}
