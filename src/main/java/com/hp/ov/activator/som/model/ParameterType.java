/*
 * Six parameter types, each storing the text MsgHandler.getString gives for its arguments. Enums
 * are serializable already; Java writes only the constant's name, so localizedName is not sent and
 * comes from the receiving side's own initialization.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;

public enum ParameterType implements Serializable {
    STRING (MsgHandler.getString ("474", "string")),
    INTEGER (MsgHandler.getString ("475", "integer")),
    FLOAT (MsgHandler.getString ("476", "float")),
    DATE (MsgHandler.getString ("477", "date")),
    BOOLEAN (MsgHandler.getString ("478", "boolean")),
    UNKNOWN (MsgHandler.getString ("479", "unknown")),
    ;

    private String localizedName;
    
    ParameterType(String name) {
        this.localizedName = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
