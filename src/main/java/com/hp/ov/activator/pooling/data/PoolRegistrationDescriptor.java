package com.hp.ov.activator.pooling.data;

import com.hp.ov.activator.pooling.PoolInvalidConfigurationException;

import java.io.Serializable;

/**
 * This class represents all the data that are needed
 * to register a pool on the cluster.
 * 
 */
public class PoolRegistrationDescriptor implements Serializable {
	
	/**
	 * A registration also requires the resource manager node name, which the configuration
	 * descriptors do not carry.
	 */
	private static final long serialVersionUID = -3426489956721691374L;
	
    public static final String ATT_PLUG_IN_NAME		= "PlugInName";
    public static final String ATT_POOL_NAME		= "PoolName";
    public static final String ATT_RES_MGR_NODE_NAME		= "ResMgrNodeName";
    
    /** Designation of connection plug-in **/
    private String plugInName;

    /** Name of pool instance **/
    private String poolName;

	/** Node name of the resource manager in the cluster **/
    private String resMgrNodeName;
    
    // Constructors
    
    public PoolRegistrationDescriptor() {
    	// No-op
    }
    
    /**
     * Copy constructor
     * @param o existing instance
     * @throws NullPointerException if o = 'null'
     */
    public PoolRegistrationDescriptor(PoolRegistrationDescriptor o) {
    	
    	// Rejects null explicitly so the failure names this constructor.
    	if(o == null)
    		throw new NullPointerException("PoolRegistrationDescriptor#PoolRegistrationDescriptor: o");
    	// All fields are Strings, so field assignment fully copies the descriptor.
    	this.plugInName = o.plugInName;
    	this.poolName = o.poolName;
    	this.resMgrNodeName = o.resMgrNodeName;
    }
 
	/**
	 * Validate configuration settings
	 * @throws PoolInvalidConfigurationException if configuration is invalid
	 */
	public void validate() throws PoolInvalidConfigurationException {
		// Checks run in order and stop at the first failure. A registration missing both names
		// reports only PlugInName.
		if(getPlugInName() == null || getPlugInName().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_PLUG_IN_NAME);
		if(getPoolName() == null || getPoolName().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_POOL_NAME);
		// An empty node name is rejected just like null.
		if (getResMgrNodeName() == null || getResMgrNodeName().length() == 0)
			throw new PoolInvalidConfigurationException(ATT_RES_MGR_NODE_NAME);
	}

	// Getters / Setters
	
	/** 
	 * @return the plugInName 
	 */
	public String getPlugInName() {
		return plugInName;
	}

	/** 
	 * @return the poolName 
	 */
	public String getPoolName() {
		return poolName;
	}

	/** 
	 * @param plugInName set an instance of plugInName
	 */
	public void setPlugInName(String plugInName) {
		this.plugInName = plugInName;
	}

	/** 
	 * @param poolName set an instance of poolName
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
	/**
	 * Sets node name of the resource manager in the cluster
	 * @param resMgrNodeName node name of the resource manager
	 */
	public void setResMgrNodeName(String resMgrNodeName) {
		this.resMgrNodeName = resMgrNodeName;
	}
	
	/** 
	 * Returns node name of the resource manager in the cluster
	 * @return node name of the resource manager in the cluster
	 */
	public String getResMgrNodeName() {
		return resMgrNodeName;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolRegistrationDescriptor [plugInName=");
		sb.append(plugInName);
		sb.append(", poolName=");
		sb.append(poolName);
		sb.append(", resMgrNodeName=");
		sb.append(resMgrNodeName);
		sb.append("]");
		return sb.toString();
	}
}
