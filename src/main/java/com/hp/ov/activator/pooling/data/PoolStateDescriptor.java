package com.hp.ov.activator.pooling.data;

import com.hp.ov.activator.pooling.PoolInvalidConfigurationException;

import java.io.Serializable;

/**
 * Pool state bean
 * 
 */
public class PoolStateDescriptor implements Serializable {
	
	private static final long serialVersionUID = 2914560371782064903L;

	public static final String ATT_PLUG_IN_NAME		= "PlugInName";
    public static final String ATT_POOL_NAME		= "PoolName";
    public static final String ATT_STATE			= "State";
    public static final String ATT_REASON			= "Reason";
      
    private String plugInName;
    private String poolName;
    private String state;
    private String reason;
    
    // Constructors
    
    public PoolStateDescriptor() {
    	// No-op
    }
    
    /**
     * Copy constructor
     * @param o existing instance
     * @throws NullPointerException if o = 'null'
     */
    public PoolStateDescriptor(PoolStateDescriptor o) {
    	
    	// Rejects null explicitly so the failure names this constructor.
    	if(o == null)
    		throw new NullPointerException("PoolStateDescriptor#PoolStateDescriptor: o");
    	// All four fields are Strings, so field assignment fully copies the descriptor.
    	this.plugInName = o.plugInName;
    	this.poolName = o.poolName;
    	this.state = o.state;
    	this.reason = o.reason;
    }
    
	/**
	 * Validate configuration settings
	 * @throws PoolInvalidConfigurationException if configuration is invalid
	 */
	public void validate() throws PoolInvalidConfigurationException {
		
		// All four fields are mandatory and non-empty. The first missing one, in the order
		// plug-in, pool, state, reason, names the exception.
		if(getPlugInName() == null || getPlugInName().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_PLUG_IN_NAME);
		if(getPoolName() == null || getPoolName().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_POOL_NAME);
		if(getState() == null || getState().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_STATE);
		// A state with an empty reason fails validation.
		if(getReason() == null || getReason().length() == 0 )
			throw new PoolInvalidConfigurationException(ATT_REASON);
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
	 * @return the state of the pool
	 */
	public String getState() {
		return state;
	}

	/** 
	 * @return the reason why the state was entered.
	 */
	public String getReason() {
		return reason;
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
	 * Sets state of the pool
	 * @param state new state of the pool
	 */
	public void setState(String state) {
		this.state = state;
	}
	
	/** 
	 * Sets reason why the state was entered
	 * @param reason reason why the state was entered
	 */
	public void setReason(String reason) {
		this.reason = reason; 
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolStateDescriptor [plugInName=");
		sb.append(plugInName);
		sb.append(", poolName=");
		sb.append(poolName);
		sb.append(", reason=");
		sb.append(reason);
		sb.append(", state=");
		sb.append(state);
		sb.append("]");
		return sb.toString();
	}
}
