/*
 * Enumerates five pool states; this enum defines no transitions between them.
 */
package com.hp.ov.activator.pooling;

public enum PoolState {
	STOPPED,
	RUNNING,
	SUSPENDED,
	KILLING,
	STOPPING
}
