// App library (applib) event: show the screen with this drawer title.
package com.alvavex.svenbenny.applib.events;

public class SwitchFragmentEvent {
    public final String fragment;

    public SwitchFragmentEvent(String fragment) {
        this.fragment = fragment;
    }
}
