/*
 * Two operational states, each holding the string that MsgHandler.getString returns for its
 * arguments, worked out once when the enum class initializes.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

public enum OperationalState {
    CONSTRUCTION (MsgHandler.getString ("458", "construction")),
    AVAILABLE (MsgHandler.getString ("413", "available")),
    ;

    private String localizedName;
    
    OperationalState (String name) {
        this.localizedName = name;
    }
    
    public String getLocalizedName() {
        return localizedName;
    }
}
