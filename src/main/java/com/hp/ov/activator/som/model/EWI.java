package com.hp.ov.activator.som.model;

/**
 * this represents an EWI type or an EWI instance item
 * 
 * @see Item
 * 
 * 
 */
public class EWI extends Item implements Comparable<EWI> {

    private static final long serialVersionUID = -943513277952034513L;

    public static final String PARAM_STATE = "SOM_status";
    
    static {
        // Registering the state name in the shared special_parameters set happens once, when the
        // class loads, so it takes effect only after EWI is first touched.
        special_parameters.add(PARAM_STATE);
    }

    /**
     * constructor for an EWI Type or an EWI Instance
     * 
     * @param isInstance
     *            (set to <code>false</code> to create an EWI Type, set to <code>true</code> to create an EWI Instance)
     * @param name
     *            - the name of the EWI
     * @param version
     *            - the version of the EWI
     */
    public EWI(boolean isInstance, String name, String version) {
        super(name, version);
        if (isInstance) {
            setType(Type.EWI_INSTANCE);
        } else {
            setType(Type.EWI_SPEC);
        }
    }

    @Override
    public void addChild(Item child) throws SOMModelException {
        // This throws an unchecked exception rather than SOMModelException, so callers catching
        // only the declared type will not catch it.
        throw new RuntimeException("EWI types do not allow children");
    }

    /**
     * same as super's newInstanceTree() but casts the result to EWI
     */
    @Override
    public EWI newInstanceTree() {
        return (EWI) super.newInstanceTree();
    }

    @Override
    public EWI clone() throws CloneNotSupportedException {
        return (EWI) super.clone();
    }

    /**
     * The ordering uses only name and version, never whether this is a spec or an instance.
     */
    @Override
    public int compareTo(EWI o) {
        if (o == null) {
            return -1;
        } else {
            // Name first, then version; a null other sorts after this one.
            int byName = getName().compareTo(o.getName());
            return byName != 0 ? byName : getVersion().compareTo(o.getVersion());
        }
    }
}
