/*
 * Lists the specification and instance variants of the product, CFS, RFS and EWI model elements.
 * Each carries a flag saying which of the two it is and a display name resolved once from
 * MsgHandler.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

public enum Type{

	PRODUCT_SPEC (false, MsgHandler.getString("400", "Product Specification")),
	CFS_SPEC (false, MsgHandler.getString("401", "CFS Specification")),
	RFS_SPEC (false, MsgHandler.getString("402", "RFS Specification")),
	EWI_SPEC(false, MsgHandler.getString("503", "EWI Specification")),
	PRODUCT_INSTANCE (true, MsgHandler.getString("403", "Product")),
	CFS_INSTANCE (true, MsgHandler.getString("404", "CFS")),
	RFS_INSTANCE (true, MsgHandler.getString("405", "RFS")),
	EWI_INSTANCE(true, MsgHandler.getString("504", "EWI"));

	private boolean isInstance;
	private String localizedName;

	Type(boolean isInstance, String localizedName) {

		this.isInstance = isInstance;
		this.localizedName = localizedName;
	}

	/**
	 * Always the inverse of isInstance, so every constant is exactly one of the two.
	 */
	public boolean isSpecification() {

		return !this.isInstance;
	}

	public boolean isInstance() {

		return this.isInstance;
	}

	public String getLocalizedName() {
		return this.localizedName;
	}

}
