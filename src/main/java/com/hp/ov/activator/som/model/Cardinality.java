package com.hp.ov.activator.som.model;

import java.io.Serializable;

/**
 * How many instances of a child a parent holds: at least min, at most max.
 */
public class Cardinality implements Serializable {

	private static final long serialVersionUID = -2301417284939461203L;

	private int minOccurrences;
	private int maxOccurrences;

	/**
	 * Stored as given; a Child without its own cardinality uses 1..1.
	 */
	public Cardinality(int minOccurrences, int maxOccurrences) {
		this.minOccurrences = minOccurrences;
		this.maxOccurrences = maxOccurrences;
	}

	public int getMinOccurrences() {
		return minOccurrences;
	}

}
