/*
 * Declares a checked exception with an optional message and cause, and one constructor for each
 * combination of the two.
 */
package com.hp.ov.activator.util;

public class WFDBSequenceException extends Exception {

  private static final long serialVersionUID = 3695469966124753143L;

  public WFDBSequenceException() {
    super();
  }

  public WFDBSequenceException(String msg) {
    super(msg);
  }

  public WFDBSequenceException(String msg, Throwable t) {
    super(msg, t);
  }

  public WFDBSequenceException(Throwable t) {
    super(t);
  }

}
