// Stand-in for the sign-in library's helper: keeps the last activity result handed to it.
package com.alvavex.svenbenny.login;

import android.content.Intent;
import android.util.Log;

public final class LoginHelper {

    /** The last result handed on; request code -1 while none came. */
    public static int lastRequestCode = -1;
    public static int lastResultCode;
    public static Intent lastData;

    private LoginHelper() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("LoginHelper", "Activity result " + requestCode + "/" + resultCode);
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }
}
