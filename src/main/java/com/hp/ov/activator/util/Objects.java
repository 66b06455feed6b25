/*
 * Tests equality without failing on null: two nulls are equal, and a single null is not.
 */
package com.hp.ov.activator.util;

/**
 * "Hollow" implementation of equivalent java.util.Objects
 *
 */
public class Objects {

	protected Objects() { 
    }
	
	public static boolean equals(Object a, Object b) {
	    return (a == b) || (a != null && b != null && a.equals(b));
	}
}
