// Stand-in for React Native (a JS engine and renderer, not rebuilt): view events go to JS as
// ("RCTEventEmitter", "receiveEvent", [view tag, event name]) through the CatalystInstance.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

public class EventDispatcher {
    private final ReactApplicationContext mReactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        mReactContext.getCatalystInstance().callFunction("RCTEventEmitter", "receiveEvent",
                new Object[]{event.getViewTag(), event.getEventName()});
    }
}
