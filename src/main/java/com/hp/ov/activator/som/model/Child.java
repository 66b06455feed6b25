package com.hp.ov.activator.som.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The link from a parent item to one child item: how many times the child
 * occurs, its XFS label, and how parameters map between parent and child.
 * Input mappings go from the parent towards the child, output mappings from
 * the child to the parent.
 */
public class Child implements Serializable, Cloneable {

	private static final long serialVersionUID = -6287409310775394528L;

	private Item item;
	/** A plain child occurs exactly once unless a cardinality is given. */
	private Cardinality cardinality = new Cardinality(1, 1);
	private String xfsLabel;
	private LinkedHashMap<String, List<String>> inputParameterMappings;
	private LinkedHashMap<String, List<String>> outputParameterMappings;

	/**
	 * The child takes over the XFS label that an instance item carries.
	 */
	public Child(Item item) {
		this.item = item;
		if (item.isInstance()) {
			// A spec item has no label carried over, so the child's label stays null until set.
			xfsLabel = item.getXfsLabel();
		}
	}

	public Item getItem() {
		return item;
	}

	public Cardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(Cardinality cardinality) {
		this.cardinality = cardinality;
	}

	public String getXfsLabel() {
		return xfsLabel;
	}

	public void setXfsLabel(String xfsLabel) {
		this.xfsLabel = xfsLabel;
	}

	public LinkedHashMap<String, List<String>> getInputParameterMappings() {
		return inputParameterMappings;
	}

	public void setInputParameterMappings(LinkedHashMap<String, List<String>> inputParameterMappings) {
		this.inputParameterMappings = inputParameterMappings;
	}

	public LinkedHashMap<String, List<String>> getOutputParameterMappings() {
		return outputParameterMappings;
	}

	public void setOutputParameterMappings(LinkedHashMap<String, List<String>> outputParameterMappings) {
		this.outputParameterMappings = outputParameterMappings;
	}

	/**
	 * A deep copy: the item is cloned, the cardinality and mappings are shared. A cloned instance
	 * is labelled with this child's XFS label, which Item.clone does not copy.
	 */
	@Override
	public Child clone() throws CloneNotSupportedException {
		Item clone = item.clone();
		// The label is restored only on an instance, and only when this child has one.
		if (clone.isInstance() && xfsLabel != null) {
			clone.setXfsLabel(xfsLabel);
		}
		Child child = new Child(clone);
		// copyLinkTo then sets the new child's label to this child's, overwriting what the
		// constructor took, even with null.
		copyLinkTo(child);
		return child;
	}

	/**
	 * The instance tree of the item, linked as this child is, and labelled with this child's XFS
	 * label.
	 */
	public Child newInstanceTree() {
		Item instance = item.newInstanceTree();
		// Without a label here, the instance keeps whatever newInstanceTree gave it.
		if (xfsLabel != null) {
			instance.setXfsLabel(xfsLabel);
		}
		Child child = new Child(instance);
		copyLinkTo(child);
		return child;
	}

	private void copyLinkTo(Child child) {
		// References are shared, so changing a mapping list through one copy changes it in all of
		// them.
		child.cardinality = cardinality;
		child.xfsLabel = xfsLabel;
		child.inputParameterMappings = inputParameterMappings;
		child.outputParameterMappings = outputParameterMappings;
	}

}
