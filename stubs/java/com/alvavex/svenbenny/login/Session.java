// Stand-in for the sign-in library's session: closed unless a test opens it.
package com.alvavex.svenbenny.login;

public class Session {

    private volatile boolean open;

    public boolean isOpen() {
        return open;
    }

    /** Opens or closes the session; only tests call this, nothing signs in here. */
    public void setOpen(boolean open) {
        this.open = open;
    }
}
