/*
 * A single flag: true when search has just opened, false when it has closed.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Posted when the library's search opens and closes.
 */
public class SearchEvent {
    public boolean searchIsOpen;
}
