/*
 * Stand-in for AndroidVideoCache's Logger (com.danikula.videocache), which no registry here
 * serves: the switch for its debug log.
 */
package com.danikula.videocache;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

}
