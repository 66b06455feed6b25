package com.hp.ov.activator.som.model;

import java.io.Serializable;

/**
 * The error of the last action workflow run on a product.
 */
public class ActionWorkflowError implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as the class changes.
	 */
	private static final long serialVersionUID = 2715049823406174318L;

}
