/*
 * Holds four Product trees, the partial, new, old and delta trees, set once in the constructor and
 * only read afterwards. toString prints each tree with its node count, or NULL when that tree is
 * absent.
 */
package com.hp.ov.activator.som.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductTrees implements Serializable {
	
	private static final long serialVersionUID = 8469394861789563742L;
	
	private Product partialTree = null;
	private Product newTree = null;
	private Product oldTree = null;
	private Product deltaTree = null;
	
	public ProductTrees(Product partialTree, Product newTree, Product oldTree, Product deltaTree) {
		this.partialTree = partialTree;
		this.newTree = newTree;
		this.oldTree = oldTree;
		this.deltaTree = deltaTree;
	}
	
	public Product getPartialTree() {
		return partialTree;
	}
	
	public Product getNewTree() {
		return newTree;
	}
	
	public Product getOldTree() {
		return oldTree;
	}
	
	public Product getDeltaTree() {
		return deltaTree;
	}
	
	public String toString() {
		String result = toString(partialTree) + " -- ";
		result += toString(newTree) + " -- ";
		result += toString(oldTree) + " -- ";
		result += toString(deltaTree);
		return result;
	}
	
	private String toString(Product tree) {
		if (tree == null) {
			return "NULL";
		}
		return tree.toString() + " " + "count:" + countNodes(tree);
	}

	/**
	 * Walks the tree breadth-first using the list as a queue and counts the root plus every
	 * descendant; a node reachable through two parents is counted twice.
	 */
	private int countNodes(Item tree) {
		int count = 0;
		List<Item> itemList = new ArrayList<Item>();
		itemList.add(tree);

		while (itemList.size() > 0) {
			Item item = itemList.remove(0);
			count++;
			for (Child child: item.getChildren()) {
				itemList.add(child.getItem());
			}
		}
		return count;
	}

}
