/*
 * Declares a single accessor for the containing RichActivity.
 */
package com.dorsalio.app;

public interface RichContainer {
  
  RichActivity getRichActivity();

}
