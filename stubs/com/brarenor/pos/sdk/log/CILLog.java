// Stand-in for the POS SDK's logger: writes to android.util.Log.
package com.brarenor.pos.sdk.log;

import android.util.Log;

public class CILLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
