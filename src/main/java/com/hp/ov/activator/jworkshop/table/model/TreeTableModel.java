/*
 * Adapts a forest of TreeTableItem nodes to a Swing table. itemsList holds every inserted item,
 * itemsRoot the top-level items in order, and itemsPublished the visible rows, built by a
 * depth-first walk that shows each item but descends only into expanded ones. Each change to the
 * tree or to an expanded flag calls buildModel, which rebuilds the rows and fires
 * tableDataChanged, so row indexes hold only until the next change. Edits pass from setValueAt to
 * the item and then to the TreeTable's event handler, which may veto them.
 */
package com.hp.ov.activator.jworkshop.table.model;

import com.hp.ov.activator.jworkshop.table.TreeTable;
import com.hp.ov.activator.jworkshop.table.TreeTableException;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TreeTableModel extends AbstractTableModel {
	/** Generated serialVersionUID */
	private static final long serialVersionUID = -4304757801300295655L;
	/**
	 * Set by setTreeTable; expend needs it, and setItemValue skips the handler while it is null.
	 */
	TreeTable table = null;
	private String[] columnNames;
    private ArrayList<TreeTableItem> itemsList;
    private ArrayList<TreeTableItem> itemsRoot;
    private ArrayList<TreeTableItem> itemsPublished;
    //=========================================================================
    public TreeTableModel(String[] anames) {
		super();
		columnNames = anames;
		itemsList = new ArrayList<TreeTableItem>();
		itemsRoot = new ArrayList<TreeTableItem>();
		itemsPublished = new ArrayList<TreeTableItem>();
	}
    public void setTreeTable(TreeTable atable) {
    	table = atable;
    }    
    //=========================================================================
    public int getRootItemsNum() {
    	return itemsRoot.size();
    }       
    public TreeTableItem getRootItem(int idx) throws TreeTableException {
        if (idx >=0 && idx < itemsRoot.size()) {
            return itemsRoot.get(idx);
        }        
        throw new TreeTableException("IndexOutOfBoundsException");
    }
	//=========================================================================
	//TableModel
	public int getColumnCount() {        
		return columnNames.length;
	}

	public String getColumnName(int idx) {
		if (idx >=0 && idx < columnNames.length ) {
			return columnNames[idx];
		}else {
			return null;
		}		
	}    

	public int getRowCount() {
		return itemsPublished.size();
	}
	
	public boolean isCellEditable(int rowIdx, int columnIdx) {
		TreeTableItem item = getRowAt(rowIdx);
		if (item != null)
			return item.isEditable(columnIdx);
		else
			return false;		
	}
	
	public Object getValueAt(int rowIdx, int columnIdx) {
		TreeTableItem item = getRowAt(rowIdx);
		if (item != null)
			return item.getValue(columnIdx);
		else
			return null;
	}
	
	public void setValueAt(Object anObject, int row, int col) {
		setItemValue(row, col, anObject);
	}

	//=========================================================================
	public TreeTableItem getRowAt(int rowIdx) {
        try {
            if (rowIdx >= 0 && rowIdx < itemsPublished.size()) {
                return itemsPublished.get(rowIdx);
            }else {
                throw new TreeTableException("IndexOutOfBoundsException, idx=" + rowIdx);
            }
        } catch (TreeTableException ex) {
            ex.printStackTrace();
        }
        return null;                		
	}

	/**
	 * Unlinks each root's subtree before the lists are cleared; the final rebuild fires the table
	 * event.
	 */
	public void removeAllItem() {
		for (int i = 0; i < itemsRoot.size(); i++) {
			itemsRoot.get(i).removeAllChildren();
		}
		itemsRoot.clear();
		itemsList.clear();		
		itemsPublished.clear();
		buildModel(null);
	}	

	/**
	 * Compares by identity over all inserted items, hidden ones too; the first in insertion order
	 * wins.
	 */
	public TreeTableItem findItemByUserObject(Object uo) {
		for (int i = 0; i < itemsList.size(); i++) {
			if (itemsList.get(i).getUserObject() == uo)
				return itemsList.get(i);
		}
		return null;
	}	
	
	public int getItemRowIdx(TreeTableItem item) {
        for(int i=0; i<itemsPublished.size(); i++) {
            if (itemsPublished.get(i) == item)
                return i;
        }
        return -1;		
	}
		
	public TreeTableItem newItem() {
		return new TreeTableItem(null, columnNames.length);
	}

	/**
	 * Returns the new item's visible row, or -1 when a collapsed ancestor hides it: with root A
	 * expanded over a1 and a2, inserting root B with idx -1 gives rows A, a1, a2, B and returns 3.
	 * A negative idx appends; a non-null parent must already be in the model, and an item already
	 * inserted is refused.
	 */
	public int insertItem(TreeTableItem item, TreeTableItem parent, int idx) throws TreeTableException {
        if (itemsList.contains(item)) {
            throw new TreeTableException("ItemAlreadyExistException");
        }
        
        if (parent == null) {
            if (idx < 0) {
            	itemsRoot.add(item);
            } else {
            	itemsRoot.add(idx, item);
            }
            itemsList.add(item);
            itemsPublished.add(item);
            
            return buildModel(item);                
        } else {
            if (itemsList.contains(parent)) {
                if (idx < 0) { 
                    parent.addChild(item);
                } else {
                	parent.insertChild(idx, item);
                }                
                itemsList.add(item);                    
                return buildModel(item);
            } else {
                throw new TreeTableException("ParentNotFoundException");
            }
        }
	}

	/**
	 * Drops the item with its whole subtree; returns false without change when the item is not in
	 * the model.
	 */
	public boolean removeItem(TreeTableItem item) {
        if (!itemsList.contains(item)) {
        	return false;
        }

        _removeItem(item);
        buildModel(null);
        return true;
	}
	
	/**
	 * Children go first, so every descendant is unlinked and leaves itemsList before the item
	 * itself.
	 */
	private void _removeItem(TreeTableItem item) {
		TreeTableItem children[] = item.getChildren();

		for (int i = 0; i < children.length; i++) {
			_removeItem(children[i]);
		}

        TreeTableItem parent = item.getParent();
        if (parent == null) {
        	itemsRoot.remove(item);
            
        } else {
            if (!itemsList.contains(parent)) {
               // parent is not in list, think of it as removed already.
            }            
            parent.removeChild(item);
        }
        itemsList.remove(item);
	}

	/**
	 * Toggles only items with children. Collapsing rebuilds the rows before the handler hears of
	 * it, expanding tells the handler first; both need setTreeTable to have been called.
	 */
	public void expend(TreeTableItem item) {
		if (item == null)
			return;
        
        if (item.isExpanded()) {
            if (item.getChildrenNum() > 0) {
            	item.setExpanded(!item.isExpanded());
            	buildModel(null);
                table.getTreeTableEventHandler().itemExpandStatusChanged(item);
            }            
        }else {
            if (item.getChildrenNum() > 0) {
            	item.setExpanded(!item.isExpanded());
                table.getTreeTableEventHandler().itemExpandStatusChanged(item);
                buildModel(null);
            }            
        }
	}

	/**
	 * An uneditable cell, or a row outside the published rows, aborts quietly because the
	 * exception is caught below.
	 */
	public void setItemValue(int row, int col, Object anObject) {
		try {
			TreeTableItem row_item = getRowAt(row);
			if (row_item == null) {
				TreeTableException.Throw("SetValueOutsideRowsException, row=" + row);
			}
			if (row_item.isEditable(col) == false) {
				TreeTableException.Throw("SetUneditableValueException, item="
						+ row_item.getValue(0));
			}
			Object old_value = row_item.getValue(col);
			Object new_value = anObject;

			// SetValue only when value realy changed
			if (TreeTableItem.compareValues(old_value, new_value) == false) {
				row_item.setValue(col, new_value);

				// To handle the change on ITD
				if (table != null && table.getTreeTableEventHandler() != null) {
					// False from the handler puts the old value back; this method fires no table
					// event either way.
					if (table.getTreeTableEventHandler().valueChanged(row_item,
							old_value, new_value) == false) {
						row_item.setValue(col, old_value);
					}
				}
			}
		} catch (TreeTableException ex) {
		}
	}		
	//=========================================================================
    private int buildModel(TreeTableItem selectedItem) {
        itemsPublished.clear();
        int selection = -1;
        
        for (TreeTableItem item : itemsRoot) {
        	int tmp = buildModel(item, selectedItem);
            if (tmp != -1)
            	selection = tmp;
        }
        
        // Inform all observers that the table have changed.
        fireTableDataChanged();
        return selection;
    }
    
    /**
     * A collapsed item is published but its subtree is skipped: with roots A (collapsed, child a1)
     * and B the rows are A, B, and selecting a1 yields -1.
     */
    private int buildModel(TreeTableItem item, TreeTableItem selectedItem) {
        int selection = -1;

        // Surface the item
        itemsPublished.add(item);
        if (item == selectedItem)
        	selection = itemsPublished.size() - 1;

        // Check if it should break
        if (item.isExpanded()) {
        	// Surface all the children
            TreeTableItem[] children = item.getChildren();
            for(int i=0; i<children.length; i++) {
            	int tmp = buildModel(children[i], selectedItem);
                if (tmp != -1)
                	selection = tmp;
            }
        }else {
            return selection;            
        }
        return selection;
    }    
}   // END CLASS TreeTableModel
