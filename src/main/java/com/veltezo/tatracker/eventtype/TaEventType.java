package com.veltezo.tatracker.eventtype;

/**
 * The older event types: each has a name, sent in the event path, and an index, which stands for
 * the type when it is passed to the tracking service of another process.
 */
public enum TaEventType {
    ;

    private final String mName;

    private final int mIndex;

    TaEventType(String name, int index) {
        mName = name;
        mIndex = index;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }
}
