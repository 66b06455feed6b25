/*
 * Three parameter scopes, each storing the text MsgHandler.getString returns for its pair of
 * arguments, evaluated once when this enum is first loaded.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

public enum ParameterScope {
    INTERNAL (MsgHandler.getString ("471", "internal")),
    VISIBLE (MsgHandler.getString ("472", "visible")),
    EXTERNAL (MsgHandler.getString ("473", "external")),
    ;

    private String localizedName;

    ParameterScope(String name) {
        this.localizedName = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
