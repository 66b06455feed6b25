package com.hp.ov.activator.pooling.data;

import com.hp.ov.activator.pooling.PoolInvalidConfigurationException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool configuration bean
 * 
 */
public class PoolConfigurationDescriptor implements Serializable {
	
	private static final long serialVersionUID = -450969851520930067L;

	public static final String ATT_PLUG_IN_NAME		= "PlugInName";
    public static final String ATT_POOL_NAME		= "PoolName";
    public static final String ATT_POOL_TIMEOUT		= "PoolTimeout";
    public static final String ATT_BORROWING_TIMEOUT= "BorrowingTimeout";
    public static final String ATT_DESCRIPTION		= "Description";
    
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
     * Pool activity monitoring timeout for un-borrowed connection pools [msecs].
     * Must not be negative.
     */
	private Long poolTimeout;
		
    /**
     * Maximum timeout in milliseconds how long a request will wait
     * if it cannot be immediately serviced. Must not be negative.
     */
    private Long borrowingTimeout;
    
    /**
     * Human readable description
     */
    private String description;

    // Constructors
    
    public PoolConfigurationDescriptor() {
    	// No-op
    }
    
    /**
     * Copy constructor
     * @param o existing instance
     * @throws NullPointerException if o = 'null'
     */
    public PoolConfigurationDescriptor(PoolConfigurationDescriptor o) {
    	// Rejects null explicitly so the failure names this constructor instead of surfacing later
    	// as a field access.
    	if(o == null)
    		throw new NullPointerException("PoolConfigurationDescriptor#PoolConfigurationDescriptor: o");
    	// Scalar fields are shared with the source, while the two lists below get fresh elements,
    	// so edits to the copy's providers or states never reach the source.
    	this.plugInName = o.plugInName;
    	this.poolName = o.poolName;
    	this.poolTimeout = o.poolTimeout;
    	this.borrowingTimeout = o.borrowingTimeout;
    	this.description = o.description;
    	
    	// Copy connection provider configurations
    	for(PoolConnectionProviderConfigurationDescriptor c : o.getConnectionProviderConfigurations())
    		connProviderConfigurations.add(new PoolConnectionProviderConfigurationDescriptor(c));
    	
    	// Copy pool states (if any defined)
    	for(PoolStateDescriptor s : o.getStates())
    		states.add(new PoolStateDescriptor(s));
    }
    
    // Public methods
    
    /**
     * Validate configuration settings
     * @throws PoolInvalidConfigurationException if configuration is invalid
     */
    public void validate() throws PoolInvalidConfigurationException {
    	// Checks run in field order and stop at the first failure, so the exception carries only
    	// the first bad attribute name.
    	if(getPlugInName() == null || getPlugInName().length() == 0 )
    		throw new PoolInvalidConfigurationException(ATT_PLUG_IN_NAME);
    	if(getPoolName() == null || getPoolName().length() == 0 )
    		throw new PoolInvalidConfigurationException(ATT_POOL_NAME);
    	// A timeout never set is as invalid as a negative one.
    	if(getPoolTimeout() == null || getPoolTimeout() < 0)
    		throw new PoolInvalidConfigurationException(ATT_POOL_TIMEOUT);
    	if(getBorrowingTimeout() == null || getBorrowingTimeout() < 0)
    		throw new PoolInvalidConfigurationException(ATT_BORROWING_TIMEOUT);
    	
    	// Validate connection providers
    	for(PoolConnectionProviderConfigurationDescriptor provider : getConnectionProviderConfigurations()) {
    		if(provider == null)
    			throw new PoolInvalidConfigurationException("PoolConfigurationBean.validate: provider");
    		// Provider errors propagate unchanged and report the provider's own attribute name.
    		provider.validate();
    	}
    }
    
    // Getters / Setters
    
	/**
	 * Connection provider configurations of the pool
	 */
    private List<PoolConnectionProviderConfigurationDescriptor> connProviderConfigurations = new LinkedList<PoolConnectionProviderConfigurationDescriptor>();

	/**
	 * Pool states
	 */
    private List<PoolStateDescriptor> states = new LinkedList<PoolStateDescriptor>();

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
	 * @return poolTimeout 
	 */
	public Long getPoolTimeout() {
		return poolTimeout;
	}

	/** 
	 * @return borrowingTimeout 
	 */
	public Long getBorrowingTimeout() {
		return borrowingTimeout;
	}

	/** 
	 * @return description 
	 */
	public String getDescription() {
		return description;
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
	 * @param poolTimeout set an instance of poolTimeout
	 */
	public void setPoolTimeout(Long poolTimeout) {
		this.poolTimeout = poolTimeout;
	}

	/** 
	 * @param borrowingTimeout set an instance of borrowingTimeout
	 */
	public void setBorrowingTimeout(Long borrowingTimeout) {
		this.borrowingTimeout = borrowingTimeout;
	}

	/** 
	 * @param description set an instance of description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** 
	 * @return connProviderConfigurations 
	 */
	public List<PoolConnectionProviderConfigurationDescriptor> getConnectionProviderConfigurations() {
		// Returns the live list, not a copy; callers that change it change this configuration.
		return connProviderConfigurations;
	}

	/** 
	 * @param connProviderConfigurations set an instance of connProviderConfigurations
	 */
	public void setConnectionProviderConfigurations(
			List<PoolConnectionProviderConfigurationDescriptor> connProviderConfigurations) {
		// Stores the given list by reference, so later changes by the caller show up here.
		this.connProviderConfigurations = connProviderConfigurations;
	}

	/** 
	 * @return states 
	 */
	public List<PoolStateDescriptor> getStates() {
		return states;
	}

	/** 
	 * @param states set an instance of states
	 */
	public void setStates(List<PoolStateDescriptor> states) {
		this.states = states;
	}
	
	/**
	 * Checks whether the connection providers of this configuration
	 * define an unlimited number of connections
	 * @return true if every provider is unlimited and at least one exists, false otherwise
	 */
	public boolean isUnlimited() {
		
		// Stays null when the list is empty, which makes the result false.
		PoolConnectionProviderConfigurationDescriptor providerConfiguration = null;
    	
		List<PoolConnectionProviderConfigurationDescriptor> configurations = getConnectionProviderConfigurations();
		// Locking the list only excludes other code that synchronizes on the same list object.
		synchronized(configurations) {
			Iterator<PoolConnectionProviderConfigurationDescriptor> i = configurations.iterator();
			// Advances until the first provider that is not unlimited, so providerConfiguration
			// ends as either that provider or the last one. With providers [-1, 5, -1] it stops at
			// the one with 5 and the result is false.
			while(i.hasNext() && (providerConfiguration = i.next()).isUnlimited())
				;
		}
		
		// Return last examined provider's setting or 'false' if none found
		return providerConfiguration != null && providerConfiguration.isUnlimited();
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolConfigurationDescriptor [borrowingTimeout=");
		sb.append(borrowingTimeout);
		sb.append(", description=");
		sb.append(description);
		sb.append(", plugInName=");
		sb.append(plugInName);
		sb.append(", poolName=");
		sb.append(poolName);
		sb.append(", poolTimeout=");
		sb.append(poolTimeout);
		sb.append(", connProviderConfigurations=");
		sb.append(connProviderConfigurations);
		sb.append(", states=");
		sb.append(states);
		sb.append("]");
		return sb.toString();
	}
}
