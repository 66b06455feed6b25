package com.hp.ov.activator.pooling.data;

import com.hp.ov.activator.pooling.PoolInvalidConfigurationException;

import java.io.Serializable;

/**
 * Configuration bean for pool's connection provider
 * 
 */
public class PoolConnectionProviderConfigurationDescriptor implements Serializable {
	
	private static final long serialVersionUID = 5789735319179695829L;

	/**
	 * These names are the values passed to PoolInvalidConfigurationException, so changing them
	 * changes what callers see as the failing attribute.
	 */
	public static final String ATT_PLUG_IN_NAME					= "PlugInName";
    public static final String ATT_POOL_NAME					= "PoolName";
    public static final String ATT_CONN_PROVIDER_INSTANCE		= "ConnProviderInstance";
    public static final String ATT_MAX_CONNECTIONS				= "MaxConnections";
    public static final String ATT_IDLE_CONNTIMEOUT				= "IdleConnTimeout";
    public static final String ATT_IN_USE_CONNTIMEOUT			= "InUseConnTimeout";
    public static final String ATT_PROVIDER_DESCRIPTION			= "Description";
    public static final String ATT_PROVIDER_CONNECTION_FACTORY	= "ConnectionFactory";
    public static final String ATT_PROVIDER_PARAMETERS			= "ProviderParameters";
	
    public static final String ATT_INIT_TOUT					= "InitTOut";
	public static final String ATT_CREATION_TOUT				= "CreationTOut";
	public static final String ATT_VERIFICATION_TOUT			= "VerificationTOut";
	public static final String ATT_CLEANDESTRUCTION_TOUT		= "CleanDestructionTOut";
	/**
	 * Unlike its neighbours, this value starts with a lowercase letter; keep it exactly if
	 * anything matches on it.
	 */
	public static final String ATT_FORCEDDESTRUCTION_TOUT		= "forcedDestructionTOut";	
	public static final String ATT_CLEANUP_DELAY				= "CleanUpDelay";

	/**
	 * Designation of connection plug-in
	 * that supports caching
	 */
	private String plugInName;

	/**
	 * Name of pool instance
	 */
	private String poolName;

	/**
	 * Name of the connection provider instance
	 */
	private String connProviderInstance;

	/**
	 * Maximum number of connections that will be held within the pool
	 * If negative, no limit on the number of connections is assumed
	 */
	private Long maxConnections;

	/**
     * Connection object timeout for idle connections
     */
    private Long idleConnTimeout;

    /**
     * Connection object timeout for connections in use
     */
    private Long inUseConnTimeout;
	
    /**
     * Human readable description
     */
    private String description;
    	    
	/**
	 * Name of the connection factory
	 */
	private String connectionFactory;
	
	/**
	 * Additional parameters for the connection provider, provided through the configuration
	 */
	
	private String providerParameters;

	
	/** Constructors */
	
    public PoolConnectionProviderConfigurationDescriptor() {
    	// No-op
    }
	
	/**
	 * Copy constructor
	 * @param o existing instance
	 * @throws NullPointerException if o = 'null'
	 */
	public PoolConnectionProviderConfigurationDescriptor(PoolConnectionProviderConfigurationDescriptor o) {
		if(o == null)
    		throw new NullPointerException(
    				"PoolConnectionProviderConfigurationDescriptor#PoolConnectionProviderConfigurationDescriptor: o");
    	// Every field is a String, boxed Long or primitive long, so plain assignment yields an
    	// independent copy.
    	this.plugInName = o.plugInName;
    	this.poolName = o.poolName;
    	this.connProviderInstance = o.connProviderInstance;
    	this.maxConnections = o.maxConnections;
    	this.idleConnTimeout = o.idleConnTimeout;
    	this.inUseConnTimeout = o.inUseConnTimeout;
    	this.description = o.description;
    	this.connectionFactory = o.connectionFactory;
    	this.providerParameters = o.providerParameters;
    	this.initTOut = o.initTOut;
		this.creationTOut = o.creationTOut;
		this.verificationTOut = o.verificationTOut;
		this.cleanDestructionTOut = o.cleanDestructionTOut;
		this.forcedDestructionTOut = o.forcedDestructionTOut;
		this.cleanupDelay = o.cleanupDelay;
	}
	
	// Public methods
    
    /**
     * Validate configuration settings
     * @throws PoolInvalidConfigurationException if configuration is invalid
     */
    public void validate() throws PoolInvalidConfigurationException {
    	// Checks stop at the first failure, so only one attribute name is reported per call.
    	if(getPlugInName() == null || getPlugInName().length() == 0 )
    		throw new PoolInvalidConfigurationException(ATT_PLUG_IN_NAME);
    	if(getPoolName() == null || getPoolName().length() == 0 )
    		throw new PoolInvalidConfigurationException(ATT_POOL_NAME);
    	if(getConnProviderInstance() == null || getConnProviderInstance().length() == 0 )
    		throw new PoolInvalidConfigurationException(ATT_CONN_PROVIDER_INSTANCE);
    	// -1 is the lowest value accepted, so any negative maxConnections meaning "unlimited" must
    	// be exactly -1 to pass. A value of -2 is rejected even though isUnlimited would report
    	// true for it.
    	// A value never set is as invalid as one out of range.
    	if(getMaxConnections() == null || getMaxConnections() < -1)
    		throw new PoolInvalidConfigurationException(ATT_MAX_CONNECTIONS);
    	if(getIdleConnTimeout() == null || getIdleConnTimeout() < 0)
    		throw new PoolInvalidConfigurationException(ATT_IDLE_CONNTIMEOUT);
    	if(getInUseConnTimeout() == null || getInUseConnTimeout() < 0)
    		throw new PoolInvalidConfigurationException(ATT_IN_USE_CONNTIMEOUT);
    }
	
	// Getters / Setters
	
	/*
	 *  Connection Provider Timeouts
	 */
	
	 /**
	  * Initialize connection timeout
	  */ 
	private long initTOut = -1L;
	
	 /** 
	  * Create connection timeout
	  */
	private long creationTOut = -1L;
	
	 /**
	  * Verify connection timeout
	  */
	private long verificationTOut = -1L;
	
	 /**
	  * Clean connection termination timeout
	  */
	private long cleanDestructionTOut = -1L;
	
	 /**
	  * Forced connection termination timeout
	  */
	private long forcedDestructionTOut = -1L;
	
	/**
	 * Cleanup delay
	 */
	private long cleanupDelay = -1L;

	
	/** 
	 * @return plugInName 
	 */
	public String getPlugInName() {
		return plugInName;
	}

	/** 
	 * @return poolName 
	 */
	public String getPoolName() {
		return poolName;
	}

	/** 
	 * @return connProviderInstance 
	 */
	public String getConnProviderInstance() {
		return connProviderInstance;
	}

	/** 
	 * @return maxConnections 
	 */
	public Long getMaxConnections() {
		return maxConnections;
	}

	/** 
	 * @return idleConnTimeout 
	 */
	public Long getIdleConnTimeout() {
		return idleConnTimeout;
	}

	/** 
	 * @return inUseConnTimeout 
	 */
	public Long getInUseConnTimeout() {
		return inUseConnTimeout;
	}

	/** 
	 * @return description 
	 */
	public String getDescription() {
		return description;
	}
	
	/** 
	 * @return connectionFactory
	 */
	public String getConnectionFactory() {
		return connectionFactory;
	}
	
	/** 
	 * @return providerParameters
	 */
	public String getProviderParameters() {
		return providerParameters;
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
	 * @param connProviderInstance set an instance of connProviderInstance
	 */
	public void setConnProviderInstance(String connProviderInstance) {
		this.connProviderInstance = connProviderInstance;
	}

	/** 
	 * @param maxConnections set an instance of maxConnections
	 */
	public void setMaxConnections(Long maxConnections) {
		this.maxConnections = maxConnections;
	}

	/** 
	 * @param idleConnTimeout set an instance of idleConnTimeout
	 */
	public void setIdleConnTimeout(Long idleConnTimeout) {
		this.idleConnTimeout = idleConnTimeout;
	}

	/** 
	 * @param inUseConnTimeout set an instance of inUseConnTimeout
	 */
	public void setInUseConnTimeout(Long inUseConnTimeout) {
		this.inUseConnTimeout = inUseConnTimeout;
	}

	/** 
	 * @param description set an instance of description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/** 
	 * @param connectionFactory set an instance of connectionFactory
	 */
	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
	
	/** 
	 * @param providerParameters set an instance of providerParameters
	 */
	public void setProviderParameters(String providerParameters) {
		this.providerParameters = providerParameters;
	}

	/**
	 * @return the initTOut
	 */
	public long getInitTOut() {
		return initTOut;
	}

	/**
	 * @param initTOut the initTOut to set
	 */
	public void setInitTOut(long initTOut) {
		this.initTOut = initTOut;
	}

	/**
	 * @return the creationTOut
	 */
	public long getCreationTOut() {
		return creationTOut;
	}

	/**
	 * @param creationTOut the creationTOut to set
	 */
	public void setCreationTOut(long creationTOut) {
		this.creationTOut = creationTOut;
	}

	/**
	 * @return the verificationTOut
	 */
	public long getVerificationTOut() {
		return verificationTOut;
	}

	/**
	 * @param verificationTOut the verificationTOut to set
	 */
	public void setVerificationTOut(long verificationTOut) {
		this.verificationTOut = verificationTOut;
	}

	/**
	 * @return the cleanDestructionTOut
	 */
	public long getCleanDestructionTOut() {
		return cleanDestructionTOut;
	}

	/**
	 * @param cleanDestructionTOut the cleanDestructionTOut to set
	 */
	public void setCleanDestructionTOut(long cleanDestructionTOut) {
		this.cleanDestructionTOut = cleanDestructionTOut;
	}

	/**
	 * @return the forcedDestructionTOut
	 */
	public long getForcedDestructionTOut() {
		return forcedDestructionTOut;
	}

	/**
	 * @param forcedDestructionTOut the forcedDestructionTOut to set
	 */
	public void setForcedDestructionTOut(long forcedDestructionTOut) {
		this.forcedDestructionTOut = forcedDestructionTOut;
	}

	/**
	 * @return the cleanupDelay
	 */
	public long getCleanupDelay() {
		return cleanupDelay;
	}

	/**
	 * @param cleanupDelay the cleanupDelay to set
	 */
	public void setCleanupDelay(long cleanupDelay) {
		this.cleanupDelay = cleanupDelay;
	}
	
	/**
	 * @return true in case this configuration indicates infinite number of connections, false otherwise
	 */
	public boolean isUnlimited() {
		// Unboxes maxConnections, so this throws NullPointerException if it was never set.
		return maxConnections < 0;
	}
	
	@Override
	public String toString() {
		return "PoolConnectionProviderConfigurationDescriptor [plugInName=" + plugInName + ", poolName=" + poolName
				+ ", connProviderInstance=" + connProviderInstance + ", maxConnections=" + maxConnections + ", idleConnTimeout="
				+ idleConnTimeout + ", inUseConnTimeout=" + inUseConnTimeout + ", description=" + description
				+ ", connectionFactory=" + connectionFactory + ", providerParameters=" + providerParameters
				+ ", initTOut=" + initTOut + ", creationTOut=" + creationTOut
				+ ", verificationTOut=" + verificationTOut + ", cleanDestructionTOut=" + cleanDestructionTOut
				+ ", forcedDestructionTOut=" + forcedDestructionTOut + ", cleanupDelay=" + cleanupDelay + "]";
	}
}
