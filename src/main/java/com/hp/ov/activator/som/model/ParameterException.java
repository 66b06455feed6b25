/*
 * Sits between SOMModelException and the specific parameter exceptions, so callers can catch all
 * parameter errors at once; each constructor hands its message and cause unchanged to the
 * superclass.
 */
package com.hp.ov.activator.som.model;

/**
 * Exception that groups all parameter-related exceptions
 * 
 * 
 */
public class ParameterException extends SOMModelException {

    private static final long serialVersionUID = 1481392697987256759L;

    public ParameterException() {
        super();
    }

    public ParameterException(String message) {
        super(message);
    }

    public ParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterException(Throwable cause) {
        super(cause);
    }
}
