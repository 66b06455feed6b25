package com.hp.ov.activator.som.model;

/**
 * Whether a specification or profile is still being edited or is released for use.
 */
public enum AdministrativeState {
    /**
     * Only AVAILABLE makes a profile operationally available.
     */
    EDITABLE,
    AVAILABLE,
    ;
}
