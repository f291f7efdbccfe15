/*
 * Records app-open times, a deferral time and a blacklisted API version for rating reminders, and
 * saves the whole object under one key-value row after every change. A single instance is loaded
 * lazily by getInstance; trackAppOpen, defer and blacklistCurrentVersion change it, and
 * augmentsParams copies the state into handshake request params.
 */
package com.dorsalio.nudge;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.app.App;
import com.dorsalio.app.build.Build;
import com.dorsalio.util.DateTime;
import com.dorsalio.util.DbKeyValue;
import com.dorsalio.util.SelfTruncatingSet;
import com.dorsalio.util.io.http.Params;

import java.util.ArrayList;
import java.util.List;

public class RatingReminderTracker {
    public static final String ROW_KEY = "rating_reminder_tracker";
    private static RatingReminderTracker instance;
    /**
     * Values are in seconds: the exact time in testing builds, otherwise the start of the day of
     * the open; built with a limit argument of 10.
     */
    private SelfTruncatingSet<Long> datesOpened;
    /**
     * Stays null until defer runs and is sent as is, null included.
     */
    private Long deferedFrom;
    private Integer blacklistedVersion;

    private RatingReminderTracker() {
        datesOpened = new SelfTruncatingSet<Long>(10);
    }

    public void trackAppOpen() {
        // in testing every open is tracked, otherwise only the day of the open
        if(Build.INSTANCE.testingEnabled()) {
            datesOpened.add(getTimeInSeconds());
        } else {
            datesOpened.add(DateTime.now().beginningOfToday().inSeconds());
        }
        save();
    }

    /**
     * Mutates and returns the given params; the open times go out as a string array under the "[]"
     * key, in the set's iteration order.
     */
    public Params augmentsParams(Params params){
        params.put("handshake[defered_from]", deferedFrom);
        params.put("handshake[blacklisted_version]", blacklistedVersion);
        List<String> strings = new ArrayList<String>();
        for (long timeInSeconds : datesOpened) {
            strings.add(String.valueOf(timeInSeconds));
        }
        params.put("handshake[opened_ats][]", strings.toArray(new String[strings.size()]));
        return params;
    }

    public void defer() {
        deferedFrom = getTimeInSeconds();
        save();
    }

    public void blacklistCurrentVersion(){
        // Stores the API version of the running build at the moment of the call.
        this.blacklistedVersion = App.API_VERSION;
        save();
    }

    private void save(){
        DbKeyValue.set(ROW_KEY, this);
    }

    private long getTimeInSeconds(){
        return DateTime.now().inSeconds();
    }

    public static RatingReminderTracker getInstance() {
        if (instance == null) {
            // Storage is read only once; with nothing stored, a fresh tracker starts with an empty
            // set and null deferral and version.
            instance = DbKeyValue.get(ROW_KEY, new TypeToken<RatingReminderTracker>() {});
            if (instance == null)
                instance = new RatingReminderTracker();
        }
        return instance;
    }
}
