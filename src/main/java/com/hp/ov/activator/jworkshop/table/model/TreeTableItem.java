/*
 * A node of a tree table holding one value and one editable flag per column, an optional icon and
 * user object, an expanded flag, and an ordered child list. The protected methods that add, insert
 * or remove children keep each child's parent link in step with that list, so TreeTableModel,
 * which calls them, can walk the tree both ways. Out-of-range column reads return null or false
 * rather than fail.
 */
package com.hp.ov.activator.jworkshop.table.model;

import com.hp.ov.activator.jworkshop.table.TreeTableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class TreeTableItem implements Cloneable{
	private TreeTableItem parent;
	private List<TreeTableItem> children = new ArrayList<TreeTableItem>();
    private Object[] columnValues;
    private boolean[] columnEditable;
    private Object userObject;
    private ImageIcon icon;
    private boolean bExpanded;
    
    /**
     * The column arrays are sized here to the column count and keep that length; new items start
     * expanded and read-only, with no icon or user object.
     */
    protected TreeTableItem(TreeTableItem aparent, int capacity) {
    	parent = aparent;
    	icon = null;
    	bExpanded = true;
    	userObject = null;
    	columnValues = new Object[capacity];
    	columnEditable = new boolean[capacity];
    	for (int i = 0; i < columnEditable.length; i++) {
    		columnEditable[i] = false;
    	}
    }
    
    public Object clone() {
    	Object cloneObj = null;
    	try {
			ThrowException("CloneNotSupportedException");
		} catch (TreeTableException e) {
		}
    	return cloneObj;
    }
    
    //-------------------------------------------------------------------------
    public void ThrowException(String msg) throws TreeTableException {
        throw new TreeTableException(msg);
    }    
    //-------------------------------------------------------------------------
    public TreeTableItem getParent() {
    	return parent;
    }
    //-------------------------------------------------------------------------
    private void setParent(TreeTableItem parentItem) {
    	parent = parentItem;
    }
    //-------------------------------------------------------------------------
    public Object getUserObject() {
    	return userObject;
    }    
    public void setUserObject(Object userObj) {
    	userObject = userObj;
    }
    //-------------------------------------------------------------------------
    public ImageIcon getIcon() {
    	return icon;
    }
    public void setIcon(ImageIcon anIcon) {
    	icon = anIcon;
    }
    //-------------------------------------------------------------------------
    public boolean isExpanded() {
    	return bExpanded;
    }
    public void setExpanded(boolean bIsExpanded) {
    	bExpanded = bIsExpanded;
    }
    //-------------------------------------------------------------------------
    public boolean isEditable(int column) {
        if (column >= 0 && column < columnEditable.length) {
            return columnEditable[column];
        }else {
            return false;
        }      
    }        
    /**
     * A column outside 0..length-1 leaves all flags unchanged; the exception raised for it is
     * caught at once, so callers see nothing.
     */
    public void setEditable(int column, boolean bEditable) {
        if (column >= 0 && column < columnEditable.length) {
        	columnEditable[column] =  bEditable;
        } else {
        	try {
				ThrowException("IndexOutOfBoundsWarning");
			} catch (TreeTableException e) {
			}
        }
    }    
    //-------------------------------------------------------------------------
    public Object[] getValue() {
    	// The item's own array is returned, not a copy, so writes to it change the item.
    	return columnValues;
    }
    /**
     * Equal length: the given array itself becomes the store. Shorter: only the leading columns
     * are overwritten, e.g. three columns and {x, y} set columns 0 and 1 and keep column 2, and
     * the warning is swallowed. Longer: nothing changes and TreeTableException is thrown.
     */
    public void setValue(Object[] values) throws TreeTableException {
        if (columnValues.length == values.length) {
            columnValues = values;
        }
        else {
            if (columnValues.length > values.length) {
                for(int i=0; i<values.length; i++) {
                    columnValues[i] = values[i];
                }
                try {
                    ThrowException("SizeOfArrayWarning");
                } catch (TreeTableException e) {
                }
            }
            else {
                ThrowException("IndexOutOfBoundsException");
            }
        }
    }      
    public Object getValue(int column) {
        if (column >= 0 && column < columnValues.length) {
        	return columnValues[column];
        } else {
        	return null;
        }
    }    
    /**
     * Unlike getValue(int), an out-of-range column throws here; setItemValue in TreeTableModel
     * catches it.
     */
    protected void setValue(int column, Object value) throws TreeTableException {
        if (column >= 0 && column < columnValues.length) {
        	columnValues[column] = value;
        }
        else {
        	ThrowException("IndexOutOfBoundsException");
        }
    } 
    //-------------------------------------------------------------------------
    static public int getDepth(TreeTableItem item) {
    	if (item.getParent() == null) {
    		return 0;
    	}
    	return 1 + getDepth(item.getParent());
    }
    //-------------------------------------------------------------------------
    public int getChildrenNum() {
    	return children.size();
    }
    public TreeTableItem[] getChildren() {
    	// A new array on each call, so callers may loop over it while children are added or
    	// removed.
    	return children.toArray(new TreeTableItem[children.size()]);
    }    
    /**
     * Detaches the subtree depth first: each descendant loses its own children and its parent
     * link, then this list is emptied.
     */
    protected void removeAllChildren() {
    	for (TreeTableItem item : children) {
	    	if (item instanceof TreeTableItem) {
	    		item.removeAllChildren();
	    		item.setParent(null);
	    	}
    	}
        children.clear();
    }
    /**
     * Appends the items, then points every child in the list, old ones included, at this item as
     * parent.
     */
    protected void addChildren(Collection<TreeTableItem> items) {
    	children.addAll(items);
    	for (TreeTableItem item : children) {
	    	if (item instanceof TreeTableItem) {
	    		item.setParent(this);
	    	}
    	}
    }      
    protected void addChildren(TreeTableItem[] items) {
    	addChildren(Arrays.asList(items));
    	for(int i=0; i<items.length; i++) {
    		items[i].setParent(this);
    	}
    }
    protected void addChild(TreeTableItem child) {
    	children.add(child);
    	child.setParent(this);
    }
    /**
     * idx must lie between 0 and the child count; otherwise the list throws
     * IndexOutOfBoundsException before any parent link changes.
     */
    protected void insertChild(int idx, TreeTableItem child) {
    	children.add(idx, child);
    	child.setParent(this);
    }    
    public int getChildIndex(TreeTableItem child) {
    	for (int i = 0; i < children.size(); i ++) {
    		if (children.get(i) == child) {
    			return i;
    		}
    	}
    	return -1;
    }
    public TreeTableItem getChild(int idx) {
        if (idx >= 0 && idx < children.size()) {
            return children.get(idx);
        }else {
            return null;
        }
    }
    /**
     * Matches by identity; returns false and changes nothing when child is not a direct child.
     */
    protected boolean removeChild(TreeTableItem child) {
        for (int i = 0; i < children.size(); i ++) {
        	if (children.get(i) == child) {
        		children.remove(child);
        		child.setParent(null);
        		return true;
        	}
        }
        return false;
    }    
    //-------------------------------------------------------------------------
    public static boolean compareValues(Object oValue1, Object oValue2) {
        return oValue1 != null ? oValue1.equals(oValue2) : (oValue2 == null);
    }    
}   // END CLASS TreeTableItem
