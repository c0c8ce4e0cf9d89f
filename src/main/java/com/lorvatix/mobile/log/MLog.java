package com.lorvatix.mobile.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keypad trace log: to logcat and, once init() names a file, appended to it (started afresh when
 * it grows past the given size). setMLogClose(true) turns it off.
 */
public final class MLog {

    private static String path;
    private static int maxBytes;
    private static boolean closed;

    public static void init(String logPath, int maxSize) {
        path = logPath;
        maxBytes = maxSize;
    }

    public static void setMLogClose(boolean close) {
        closed = close;
    }

    public static void traceInfo(String message) {
        trace(Log.INFO, message);
    }

    public static void traceError(String message) {
        trace(Log.ERROR, message);
    }

    /**
     * Synchronized so that concurrent traces neither interleave in the file nor race on the size
     * check.
     */
    private static synchronized void trace(int priority, String message) {
        // When closed, the message goes neither to logcat nor to the file.
        if (closed) return;
        Log.println(priority, "MLog", message);
        if (path == null) return;
        File file = new File(path);
        // Past maxBytes the file is deleted and started afresh; with maxBytes 0, any nonempty file
        // is dropped before each write.
        if (file.length() > maxBytes) file.delete();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write((priority == Log.ERROR ? "E " : "I ") + message + "\n");
        } catch (IOException e) {
            // A failed write reaches logcat only; the caller never sees it.
            Log.e("MLog", "write failed", e);
        }
    }
}
