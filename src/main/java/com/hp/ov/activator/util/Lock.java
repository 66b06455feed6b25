package com.hp.ov.activator.util;

/**
 * A new Lock starts blocked and not killed; it only holds these two flags.
 */
public class Lock {
	// variable to control the call
	private boolean blocked = true;
	// variable to kill the call
	private boolean killed = false;

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isKilled() {
		return killed;
	}

	public void setKilled(boolean killed) {
		this.killed = killed;
	}

}
