// Stand-in for React Native (a JS engine and renderer, not rebuilt): see ReactInstanceManager.
package com.facebook.react.views.image;

import com.facebook.react.uimanager.events.Event;

public class ImageLoadEvent extends Event {
    public static final int ON_ERROR = 1;
    public static final int ON_LOAD = 2;
    public static final int ON_LOAD_END = 3;
    public static final int ON_LOAD_START = 4;

    private final int mEventType;

    public ImageLoadEvent(int viewId, int eventType) {
        super(viewId);
        mEventType = eventType;
    }

    @Override
    public String getEventName() {
        switch (mEventType) {
            case ON_ERROR:
                return "topError";
            case ON_LOAD:
                return "topLoad";
            case ON_LOAD_END:
                return "topLoadEnd";
            case ON_LOAD_START:
                return "topLoadStart";
            default:
                throw new IllegalStateException("Invalid image event: " + mEventType);
        }
    }
}
