// Stand-in for the SafeDK Logger, written for this project from its callers; not SafeDK's code.
package com.safedk.android.utils;

import android.util.Log;

/** Debug logging under the "SafeDK" tag. */
public final class Logger {
    private Logger() { }

    public static void d(String message) {
        Log.d("SafeDK", message != null ? message : "null");
    }
}
