/*
 * Reports whether os.name is longer than seven characters and starts with "windows" in any letter
 * case.
 */
package com.hp.ov.activator.util;

public class OS {
	public static boolean OSisWindows()
	{
		String osName = System.getProperty("os.name");
		if(osName.length() > 7)
			return osName.substring(0, 7).equalsIgnoreCase("windows");
		return false;
	}
}
