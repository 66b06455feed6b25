/*
 * A ParameterException subtype that adds no state or behaviour, so only its class sets it apart;
 * catching ParameterException or SOMModelException also catches it.
 */
package com.hp.ov.activator.som.model;

public class ParameterValidationException extends ParameterException {
    private static final long serialVersionUID = -143868438610126926L;

    public ParameterValidationException() {
        super();
    }

    public ParameterValidationException(String message) {
        super(message);
    }

    public ParameterValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterValidationException(Throwable cause) {
        super(cause);
    }
}
