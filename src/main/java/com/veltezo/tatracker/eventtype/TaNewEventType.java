package com.veltezo.tatracker.eventtype;

/**
 * The newer event types: the name leads the event info, and the index stands for the type when it
 * is passed to the tracking service of another process. NONE adds no name, so the caller's values
 * make up the event info alone.
 */
public enum TaNewEventType {
    NONE("", 0);

    private final String mName;

    private final int mIndex;

    TaNewEventType(String name, int index) {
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
