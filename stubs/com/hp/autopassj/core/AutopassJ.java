/*
 * Stand-in for the licensing library (com.hp.autopassj), which is the maker's own
 * and cannot be had. It always refuses: no licence is ever installed or reported.
 */
package com.hp.autopassj.core;

import java.util.ArrayList;
import java.util.Properties;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

public class AutopassJ {

	private static final String NO_LICENSE = "No license is installed.";

	public AutopassJ(Properties properties) throws AutopassJException {
	}

	public static void exitAutoPass() {
	}

	public ArrayList<License> reportLicenseSet(Lock lock, boolean instantOn) throws AutopassJException {
		throw new AutopassJException(NO_LICENSE);
	}

	public void installInstantOnLicense() throws AutopassJException {
		throw new AutopassJException(NO_LICENSE);
	}

	public void addLicenseFromFile(String file, boolean silent) throws AutopassJException {
		throw new AutopassJException(NO_LICENSE);
	}

}
