/*
 * Pairs each post report reason with the string resource of its option label and with the value
 * string returned by getValue.
 */
package com.dorsalio.domain.post.report;

import com.dorsalio.R;

/**
 * An enumeration of the various reasons that can be applied for a report on a post.
 */
public enum ReportReason {

    /**
     * UNSPECIFIED's value is uppercase, unlike the lowercase values of the other reasons.
     */
    UNSPECIFIED(R.string.option_post_report_reason_unspecified, "UNSPECIFIED"),
    PROFANE(R.string.option_post_report_reason_profane, "profane"),
    PROVOCATIVE(R.string.option_post_report_reason_provocative, "provocative"),
    SEXUAL(R.string.option_post_report_reason_sexual, "sexual"),
    SPAMMY(R.string.option_post_report_reason_spammy, "spammy"),
    VIOLENT(R.string.option_post_report_reason_violent,"violent");

    private int labelResId;
    private String value;

    ReportReason(int labelResId, String value) {
        this.labelResId = labelResId;
        this.value = value;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans reasons in declaration order and returns the first whose label resource matches, so a
     * chosen option's label id maps back to its reason; an id that matches none throws
     * IllegalArgumentException.
     */
    public static ReportReason fromLabelResId(int labelResId) {
        for (ReportReason reportReason : values()) {
            if (reportReason.getLabelResId() == labelResId) {
                return reportReason;
            }
        }
        throw new IllegalArgumentException("Cannot find a ReportReason matching labelResId: " + labelResId);
    }
}
