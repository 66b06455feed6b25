package com.hp.ov.activator.som.model;

import java.io.Serializable;

/**
 * Holds a workflow name and a flag for skipping when nothing changed, as a mutable serializable
 * bean. clone builds a new object through the two-argument constructor instead of Object.clone, so
 * it never actually throws CloneNotSupportedException.
 */
public class Workflow implements Serializable, Cloneable {

    private static final long serialVersionUID = -1097119574355616321L;

    private String name;
    private boolean skipIfNoChanges;

    public Workflow() {
        super();
    }

    public Workflow(String name, boolean skipIfNoChanges) {
        super();
        this.name = name;
        this.skipIfNoChanges = skipIfNoChanges;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSkipIfNoChanges() {
        return skipIfNoChanges;
    }

    public void setSkipIfNoChanges(boolean skipIfNoChanges) {
        this.skipIfNoChanges = skipIfNoChanges;
    }
    
    /**
     * Protected, so only this package and subclasses can call it.
     */
    @Override
    protected Workflow clone() throws CloneNotSupportedException {
        return new Workflow(getName(), isSkipIfNoChanges());
    }

    @Override
    public String toString() {
        return "Workflow [name=" + name + ", skipIfNoChanges=" + skipIfNoChanges + "]";
    }

}
