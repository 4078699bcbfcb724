/*
 * Mutable static settings read by the sender: the target URL and the flush period in milliseconds.
 */
package com.veltezo.apm;

public class StatConfig {

    public static String reportUrl = "https://api.travelapp.example/stat/apm";
    public static long reportIntervalMs = 60000;
}
