/*
 * Plain data holder for a page name, an event name and two flags.
 */
package com.veltezo.app.flutter.model;

public class FlutterTrackRequest {
    public String currentPageName;
    public String eventName;
    public boolean isReplace;
    public boolean isJump;
}
