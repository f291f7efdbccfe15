package com.dorsalio.app.analytics;

import com.dorsalio.util.system.CvLog;

/**
 * Records analytics events. There is no analytics service, so events only go to the log.
 */
public class Tracker {
    public void track(Event event) {
        CvLog.d(Tracker.class, "Track " + event);
    }
}
