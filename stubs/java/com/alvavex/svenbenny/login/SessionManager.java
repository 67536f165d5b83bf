// Stand-in for the sign-in library's session manager: hands out the app's one sign-in session.
package com.alvavex.svenbenny.login;

public class SessionManager {

    /** One sign-in session for the whole process, as the sign-in library keeps it. */
    private static final Session SESSION = new Session();

    public Session getSession() {
        return SESSION;
    }
}
