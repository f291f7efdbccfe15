package com.dorsalio.app.analytics;

/**
 * What a screen tracks when it is shown: its event, and whether that happens on every resume
 * (lists and views) or only when the screen is created (forms and actions).
 */
public class TrackingSpec {
    private final boolean trackedOnResume;
    private final Event event;

    public TrackingSpec(boolean trackedOnResume, Event event) {
        this.trackedOnResume = trackedOnResume;
        this.event = event;
    }

    public boolean isTrackedOnResume() {
        return trackedOnResume;
    }

    public Event getEvent() {
        return event;
    }
}
