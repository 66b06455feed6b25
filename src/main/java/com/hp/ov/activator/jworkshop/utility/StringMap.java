/*
 * A small ordered map from string keys to values kept in two parallel Vectors, where index i of
 * one matches index i of the other; every add, insert and removal touches both to keep them
 * aligned. Keys may repeat, and lookups return the first match.
 */
package com.hp.ov.activator.jworkshop.utility;

import java.util.Vector;

public class StringMap<V> {
	
	/****************************************************************************************
	 * StringMap varaibles
	 ****************************************************************************************/

	Vector<String> nameList;
	Vector<V> valueList;

	/****************************************************************************************
	 * Constructor
	 ****************************************************************************************/
	
	public StringMap() {
		nameList = new Vector<String>();
		valueList = new Vector<V>();
	}

	/****************************************************************************************
	 * Add/Set Name Value Functions
	 ****************************************************************************************/
	
	public void add(String pname, V pvalue) {
		nameList.add(pname);
		valueList.add(pvalue);
	}

	/**
	 * Inserts before the first key that sorts after pname, case-sensitively, so equal keys follow
	 * existing ones; e.g. keys a, c plus b gives a, b, c. The order holds only if all entries came
	 * through here.
	 */
	public void addSort(String pname, V pvalue) {
		for (int i = 0; i < nameList.size(); i++) {
			if (pname.compareTo(nameList.get(i)) < 0) {
				nameList.insertElementAt(pname, i);
				valueList.insertElementAt(pvalue, i);
				return;
			}
		}
		add(pname, pvalue);
	}

	/**
	 * Replaces the value of the first case-insensitive match; adds nothing and returns false when
	 * the key is absent.
	 */
	public boolean set(String pname, V pvalue) {
		int idx = findKey(pname, false);
		if (idx >= 0) {
			valueList.set(idx, pvalue);
			return true;
		} else
			return false;
	}

	/****************************************************************************************
	 * Common Functions
	 ****************************************************************************************/
	
	public int size() {
		return nameList.size();
	}

	public String getKey(int idx) {
		if (idx >= 0 && idx < nameList.size())
			return nameList.get(idx);
		else
			return null;
	}

	public V getValue(int idx) {
		if (idx >= 0 && idx < valueList.size())
			return valueList.get(idx);
		else
			return null;
	}

	public int findKey(String pname, boolean bCaseSensitive) {
		for (int i = 0; i < nameList.size(); i++) {
			String key = nameList.get(i);
			if (bCaseSensitive) {
				if (key.equals(pname)) {
					return i;
				}
			} else {
				if (key.equalsIgnoreCase(pname)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void RemoveAt(int idx) {
		if (idx >= 0 && idx < nameList.size()) {
			nameList.removeElementAt(idx);
			valueList.removeElementAt(idx);
		}
	}

	public void RemoveAll() {
		nameList.removeAllElements();
		valueList.removeAllElements();
	}
    
}   // END CLASS StringMap
