package com.dorsalio.util;

/**
 * Interface for models that contains ordering column
 *
 */
public interface DbOrder {

    /**
     * Returns the next value for the model's ordering column.
     */
    public int nextVal();

}
