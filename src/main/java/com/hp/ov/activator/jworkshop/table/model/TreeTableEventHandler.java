/*
 * Default callbacks for a tree table: no cell editor, every value change accepted (false from
 * valueChanged would make the model restore the old value), and expand events ignored.
 */
package com.hp.ov.activator.jworkshop.table.model;

import com.hp.ov.activator.jworkshop.table.cellsupport.CellSupport;

public class TreeTableEventHandler {
	public TreeTableEventHandler() {
	}
 
	public CellSupport getCellEditor(TreeTableItem item, boolean bPipelineMode) {
		return null;
	}

	public boolean valueChanged(TreeTableItem item, Object oldValue, Object newValue) {
		return true;
	}

    public void itemExpandStatusChanged(final TreeTableItem item) {
    }
}
