/*
 * Static helpers that forward messages straight to android.util.Log at debug, info or warn level,
 * with no filtering or formatting of their own.
 */
package com.ey.sdk.base.common.log;

/**
 * SDK log over android.util.Log; the one-argument forms use the SDK tag.
 */
public class Log {
    private static final String TAG = "EasySDK";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
