package com.hp.ov.activator.som.model;

/**
 * this represents a CFS type or a CFS instance item
 * 
 * @see Item
 */
public class CFS extends Item {

	private static final long serialVersionUID = 5824315905640322194L;

	public CFS(boolean instance, String name, String version) {
		super(name, version);
		// The instance flag chooses CFS_INSTANCE; otherwise the type is CFS_SPEC.
		if (instance) {
			setType(Type.CFS_INSTANCE);
		} else {
			setType(Type.CFS_SPEC);
		}
	}
}
