/*
 * Stand-in for the licensing library (com.hp.autopassj), which is the maker's own
 * and cannot be had. It always refuses: no licence is ever installed or reported.
 */
package com.hp.autopassj.ui;

import java.awt.Frame;
import java.awt.Window;

public class UIManager {

	public static Window getDisplayFrame() {
		return new Frame();
	}

}
