/*
 * Three parameter annotations, each storing the text MsgHandler.getString returns for its pair of
 * arguments, fixed at class initialization and not refreshed later.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

public enum ParameterAnnotation {
    CONSTANT (MsgHandler.getString ("468", "constant")),
    SET_ONCE (MsgHandler.getString ("469", "set-once")),
    MODIFIABLE (MsgHandler.getString ("470", "modifiable")),
    ;

    private String localizedName;
    
    ParameterAnnotation(String name) {
        this.localizedName = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
