/*
 * Serializable wrapper for a vanity-name string, built only through fromString so it can travel in
 * a Bundle.
 */
package com.dorsalio.common.model;

import java.io.Serializable;

public class VanityName implements Serializable {

    private String value;

    private VanityName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static VanityName fromString(String value) {
        return new VanityName(value);
    }
}
