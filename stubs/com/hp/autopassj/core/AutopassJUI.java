/*
 * Stand-in for the licensing library (com.hp.autopassj), which is the maker's own
 * and cannot be had. It always refuses: no licence is ever installed or reported.
 */
package com.hp.autopassj.core;

public class AutopassJUI {

	public AutopassJUI(AutopassJ autopassJ) {
	}

	public void UIManager() {
	}

}
