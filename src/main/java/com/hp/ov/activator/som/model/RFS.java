/*
 * An RFS item, spec or instance, that accepts only RFS and EWI children and sorts by its name
 * joined with its version.
 */
package com.hp.ov.activator.som.model;

public class RFS extends Item implements Comparable<RFS> {
	private static final long serialVersionUID = -943513277952034513L;
	
	public RFS(boolean instance, String name, String version) {
		super(name, version);
		if (instance) {
			setType(Type.RFS_INSTANCE);
		} else {
			setType(Type.RFS_SPEC);
		}
	}

	public void addChild(Item child) throws SOMModelException {
		switch (child.getType()) {
			case RFS_INSTANCE:
			case RFS_SPEC:
			case EWI_INSTANCE:
			case EWI_SPEC:
				super.addChild(child);
				break;
			default:
				// Unlike the other item types, a wrong child type here throws an unchecked
				// RuntimeException, so callers catching only SOMModelException will not catch it.
				throw new RuntimeException("Incompatible child type; RFSs can only have RFS or EWI children");
		}
	}

	public RFS newInstanceTree() {
		return (RFS)super.newInstanceTree();
	}
	
	public RFS clone() throws CloneNotSupportedException {
		return (RFS)super.clone();
	}

	public int compareTo(RFS rfs) {
		// Null sorts after every RFS; otherwise the joined name and version strings are compared
		// as text.
		if (rfs == null) {
			return -1;
		} else {
			return (getName() + getVersion()).compareTo(rfs.getName() + rfs.getVersion());
		}
	}
}
