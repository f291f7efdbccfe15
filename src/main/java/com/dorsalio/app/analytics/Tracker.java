package com.dorsalio.app.analytics;

import com.dorsalio.util.system.CvLog;

/**
 * Records analytics events. There is no analytics service, so events only go to the log.
 */
public class Tracker {
    public void track(Event event) {
        CvLog.d(Tracker.class, "Track " + event);
    }

    /**
     * Specs tracked on resume are tracked on every resume, the others once per screen instance.
     */
    public void track(TrackingSpec spec, boolean resumedBefore) {
        if (spec != null && (spec.isTrackedOnResume() || !resumedBefore))
            track(spec.getEvent());
    }
}
