package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

/**
 * Unzip progress of the Help demo issue, apart from the app's other unzips.
 */
public class DecompressProgressEvent extends DecompressEvent {
}
