/*
 * Serializable holder pairing a filter's display name with its XSLT file path, filled in by
 * LogFileFilter.
 */
package com.hp.ov.activator.util;

import java.io.Serializable;

/*
 * This class is used to store the xslt info
 */
public class LogFileFilterInfo implements Serializable {

    /**
     * A fixed serialization id keeps serialized instances readable across compatible class
     * changes.
     */
    private static final long serialVersionUID = -2636292226117070790L;
    
    private String filterName = null;
    private String filterFilePath = null;

	// Constructor
	public LogFileFilterInfo(String filterName, String filterFilePath) {
		this.filterName = filterName;
		this.filterFilePath = filterFilePath;		
	}

	// Constructor
	public LogFileFilterInfo() {		
	}

	// get and set methods
	public String getFilterName() {
		return filterName;
	}
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
	public String getFilterFilePath() {
		return filterFilePath;
	}
	public void setFilterFilePath(String filterFilePath) {
		this.filterFilePath = filterFilePath;
	}
}
