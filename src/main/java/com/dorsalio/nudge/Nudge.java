package com.dorsalio.nudge;

/**
 * One nudge entry: a count and the message that goes with it. Saved with Gson inside Nudges, so
 * the field names are the stored keys.
 */
public class Nudge {

    private int count;
    private String message;

    public Nudge(int count, String message) {
        this.count = count;
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return count + ":" + message;
    }
}
