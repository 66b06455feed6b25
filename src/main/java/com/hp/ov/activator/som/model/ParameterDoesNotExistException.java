/*
 * A ParameterException subtype whose constructors only pass message and cause upward, so it
 * differs from other parameter errors by class alone; handlers for ParameterException or
 * SOMModelException also catch it.
 */
package com.hp.ov.activator.som.model;

public class ParameterDoesNotExistException extends ParameterException {

    private static final long serialVersionUID = -3162449883049979926L;

    public ParameterDoesNotExistException() {
        super();
    }

    public ParameterDoesNotExistException(String message) {
        super(message);
    }

    public ParameterDoesNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterDoesNotExistException(Throwable cause) {
        super(cause);
    }

}
