package com.dorsalio.util.system;

import android.util.Log;

import java.util.ArrayDeque;

/**
 * Logs through android.util.Log, tagged with the simple name of the given class. Every line is
 * also kept in a small in-memory buffer, which error reports send along.
 */
public final class CvLog {
    private static final int MAX_LINES = 200;
    private static final ArrayDeque<String> LINES = new ArrayDeque<String>(MAX_LINES);

    private CvLog() {}

    /**
     * Trace: the noisiest level.
     */
    public static void t(Class<?> tag, String msg) {
        Log.v(tag.getSimpleName(), msg);
        keep("T", tag, msg);
    }

    public static void d(Class<?> tag, String msg) {
        Log.d(tag.getSimpleName(), msg);
        keep("D", tag, msg);
    }

    public static void i(Class<?> tag, String msg) {
        Log.i(tag.getSimpleName(), msg);
        keep("I", tag, msg);
    }

    public static void w(Class<?> tag, String msg, Throwable t) {
        Log.w(tag.getSimpleName(), msg, t);
        keep("W", tag, msg + ": " + t);
    }

    public static void e(Class<?> tag, String msg) {
        Log.e(tag.getSimpleName(), msg);
        keep("E", tag, msg);
    }

    public static void e(Class<?> tag, String msg, Throwable t) {
        Log.e(tag.getSimpleName(), msg, t);
        keep("E", tag, msg + ": " + t);
    }

    private static void keep(String level, Class<?> tag, String msg) {
        synchronized (LINES) {
            if (LINES.size() == MAX_LINES) {
                LINES.removeFirst();
            }
            LINES.addLast(level + "/" + tag.getSimpleName() + ": " + msg);
        }
    }

    /**
     * Gives the recent log lines of this process, for error reports.
     */
    public static class Reader {
        private static int processId;

        /**
         * Records the id of this process, which heads the text of getLog().
         */
        public static void registerProcessId() {
            processId = android.os.Process.myPid();
        }

        public static String getLog() {
            StringBuilder log = new StringBuilder("pid " + processId + "\n");
            synchronized (LINES) {
                for (String line : LINES) {
                    log.append(line).append('\n');
                }
            }
            return log.toString();
        }
    }
}
