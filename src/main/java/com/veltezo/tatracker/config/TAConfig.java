package com.veltezo.tatracker.config;

/**
 * Switches and settings of page tracking. They are plain static fields, so the app (or a test) can
 * change them before tracking starts.
 */
public class TAConfig {

    /**
     * The stat server that receives the gzip-compressed TAInfos batches.
     */
    public static String URL_TA_PATH = "https://stat.m.travelapp.example/ta/app";

    /**
     * Wait in milliseconds before a failed batch is sent again.
     */
    public static long TA_SEND_INTERVAL = 30 * 1000;

    /**
     * Records are sent in batches of this many; a smaller queue waits unless a flush is asked for.
     */
    public static int SEND_COUNT = 5;

    /**
     * Whether records are sent at all.
     */
    public static boolean SEND_ON = true;

    /**
     * Log lines and on-screen toasts of each record.
     */
    public static boolean LOG_ON = false;

    /**
     * Whether each record is also written to a text file on external storage.
     */
    public static boolean SAVE_TO_SD = false;
}
