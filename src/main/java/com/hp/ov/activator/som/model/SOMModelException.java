/*
 * Checked exception for the som model package, offering the four standard Exception constructors
 * so callers can attach a message, a cause, both or neither.
 */
package com.hp.ov.activator.som.model;

public class SOMModelException extends Exception {

    private static final long serialVersionUID = -1568659792873367116L;

    public SOMModelException() {
        super();
    }

    public SOMModelException(String message) {
        super(message);
    }

    public SOMModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public SOMModelException(Throwable cause) {
        super(cause);
    }

}
