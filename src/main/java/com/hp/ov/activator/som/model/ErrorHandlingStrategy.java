/*
 * Five error-handling strategies, each with a display name and a flag marking it direct or not.
 * The direct ones (BEST_EFFORT, ATOMIC, PARTIAL) stand for themselves, while GLOBAL and REQUEST
 * must be turned into a concrete strategy through getDirectStrategy with values the caller
 * supplies. toString gives the display name, and fromString maps that name back to a constant.
 */
package com.hp.ov.activator.som.model;

import java.util.Arrays;
import java.util.List;

public enum ErrorHandlingStrategy {
    BEST_EFFORT("Best-Effort", true),
    ATOMIC("Atomic", true),
    PARTIAL("Partial", true),
    GLOBAL("Global", false),
    REQUEST("Request", false);
    /**
     * fromString compares against these constants, not the constructor literals, so a display name
     * changed in one place must also be changed here for the round trip to work.
     */
    private static final String BEST_EFFORT_NAME = "Best-Effort";
    private static final String ATOMIC_NAME = "Atomic";
    private static final String PARTIAL_NAME = "Partial";
    private static final String GLOBAL_NAME = "Global";
    private static final String REQUEST_NAME = "Request";

    private String name;
    private boolean direct_strategy;

    private ErrorHandlingStrategy(String name, boolean direct_strategy) {
        this.name = name;
        this.direct_strategy = direct_strategy;
    }

    public boolean isDirect_strategy() {
        return direct_strategy;
    }

    /**
     * (this is specially for {@link ErrorHandlingStrategy#GLOBAL} and {@link ErrorHandlingStrategy#REQUEST})
     * 
     * @param global_strategy
     *            - returned when this is {@link ErrorHandlingStrategy#GLOBAL}
     * @param request_strategy
     *            - returned when this is {@link ErrorHandlingStrategy#REQUEST}
     */
    public ErrorHandlingStrategy getDirectStrategy(ErrorHandlingStrategy global_strategy, ErrorHandlingStrategy request_strategy) {
        // The arguments come back unchecked, so getDirectStrategy(GLOBAL, ATOMIC) on GLOBAL still
        // returns GLOBAL, and a null argument returns null.
        switch (this) {
        case BEST_EFFORT:
        case ATOMIC:
        case PARTIAL:
            return this;
        case GLOBAL:
            return global_strategy;
        case REQUEST:
            return request_strategy;
        }
        // No constant reaches this line; Java needs it because the compiler does not treat an enum
        // switch as covering every case.
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "atomic" or " Atomic" returns null, as does null
     * input.
     */
    public static ErrorHandlingStrategy fromString(String value) {
        ErrorHandlingStrategy result = null;
        if (value != null) {
            if (value.equals(BEST_EFFORT_NAME)) {
                result = BEST_EFFORT;
            } else if (value.equals(ATOMIC_NAME)) {
                result = ATOMIC;
            } else if (value.equals(PARTIAL_NAME)) {
                result = PARTIAL;
            } else if (value.equals(GLOBAL_NAME)) {
                result = GLOBAL;
            } else if (value.equals(REQUEST_NAME)) {
                result = REQUEST;
            }
        }
        return result;
    }
    
    /**
     * Gives ["Best-Effort", "Atomic", "Partial"] as a fixed-size list from Arrays.asList, so add
     * and remove throw.
     */
    public static List<String> directOnesAsString() {
        return Arrays.asList(new String[]{
            BEST_EFFORT.toString(),
            ATOMIC.toString(),
            PARTIAL.toString()
        });
    }
    
    @Override
    public String toString() {
        return name;
    }
}
