package com.hp.ov.activator.pooling.data;

import com.hp.ov.activator.pooling.PoolInvalidConfigurationException;
import com.hp.ov.activator.pooling.PoolState;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Pool status descriptor
 * 
 */
public class PoolStatusDescriptor implements Serializable {

	private static final long serialVersionUID = 1627705130680291448L;

	public static final String ATT_RES_MGR_NODE_NAME	= "ResMgrNodeName";
	public static final String ATT_POOL_STATE			= "PoolState";
    public static final String ATT_ACTIVE_CONN_COUNT	= "ActiveConnCount";
    public static final String ATT_MAX_CONN_COUNT		= "MaxConnCount";
    public static final String ATT_INTERNAL_QUEUE_REQ_COUNT	=	"InternalQueueReqCount";
    public static final String ATT_SUSPENDED_QUEUE_REQ_COUNT	= "SuspendedQueueReqCount";
    public static final String ATT_LAST_RELEASE_TIME	= "LastReleaseTime";

    /** State of the pool **/
    private PoolState poolState;
    
    /** Number of currently active connections */
	private long activeConnCount;

	/** Number of actual connections handled by the pool */
	private long maxConnCount;

	/** Number of requests in the Internal Queue waiting for free connection */
	private long internalQueueReqCount;
	
	/** Number of requests in the Suspended Queue */
	private long suspendedQueueReqCount;

	/** Latest release time */
	private GregorianCalendar lastReleaseTime;

	// Constructors
	
    public PoolStatusDescriptor() {
    	// No-op
    }

    /**
     * Copy constructor
     * @param o existing instance
     * @throws NullPointerException if o = 'null'
     */
    public PoolStatusDescriptor(PoolStatusDescriptor o) {
    	
    	if(o == null)
    		throw new NullPointerException("PoolStatusDescriptor#PoolStatusDescriptor: o");
    	// poolState is shared by reference.
    	this.poolState = o.poolState;
    	this.activeConnCount = o.activeConnCount;
    	this.maxConnCount = o.maxConnCount;
    	this.internalQueueReqCount = o.internalQueueReqCount;
    	this.suspendedQueueReqCount = o.suspendedQueueReqCount;
    	// The calendar is mutable, so it is cloned to keep later changes to the source's time out
    	// of the copy; null stays null.
    	this.lastReleaseTime = o.lastReleaseTime == null ? null : (GregorianCalendar) o.lastReleaseTime.clone();
    }
    
    /**
     * Validate configuration settings
     * @throws PoolInvalidConfigurationException if configuration is invalid
     */
    public void validate() throws PoolInvalidConfigurationException {
    }
    
	// Getters / Setters

	/**
	 * Returns pool state
	 * @return pool state
	 */
	public PoolState getPoolState() {
		return poolState;
	}
	
	/**
	 * Returns currently active connections across the whole pool.
	 * @return currently active connections
	 */
	public Long getActiveConnCount() {
		// Autoboxes the primitive, so the result is never null.
		return activeConnCount;
	}

	/**
	 * Returns Number of requests in the Internal Queue waiting for free connection
	 * @return number of requests in the Internal Queue
	 */
	public Long getInternalQueueReqCount() {
		return internalQueueReqCount;
	}

	/**
	 * Returns Number of requests in the Suspended Queue
	 * @return number of requests in the Suspended Queue
	 */
	public Long getSuspendedQueueReqCount() {
		return suspendedQueueReqCount;
	}

	/**
	 * Returns number of actual connections handled from this pool.
	 * @return actual number of connections inside this pool
	 */
	public Long getMaxConnCount() {
		return maxConnCount;
	}

	/**
	 * Returns latest pool (connection) release time.
	 * @return latest pool (connection) release time
	 */
	public GregorianCalendar getLastReleaseTime() {
		// Returns the stored calendar itself, so changes made through it alter this status.
		return lastReleaseTime;
	}
	
	/**
	 * Sets pool state
	 * @param poolState pool state
	 */
	public void setPoolState(PoolState poolState) {
		this.poolState = poolState;
	}

	/**
	 * Sets currently active resources across the whole pool.
	 * @param activeConnCount currently active resources
	 */
	public void setActiveConnCount(Long activeConnCount) {
		// Unboxing means a null argument throws NullPointerException; the same holds for the other
		// count setters.
		this.activeConnCount = activeConnCount.longValue();
	}

	/**
	 * Sets Number of requests in the Internal Queue waiting for free connection
	 * @param internalQueueReqCount Number of requests in the Internal Queue waiting for free connection
	 */
	public void setInternalQueueReqCount(Long internalQueueReqCount) {
		this.internalQueueReqCount = internalQueueReqCount.longValue();
	}
	
	/**
	 * Sets Number of requests in the Suspended Queue
	 * @param suspendedQueueReqCount Number of requests in the Suspended Queue
	 */
	public void setSuspendedQueueReqCount(Long suspendedQueueReqCount) {
		this.suspendedQueueReqCount = suspendedQueueReqCount.longValue();
	}

	/**
	 * Sets actual number of resources inside pool
	 * @param maxConnCount actual number of resources inside pool
	 */
	public void setMaxConnCount(Long maxConnCount) {
		this.maxConnCount = maxConnCount.longValue();
	}
	
	/**
	 * Sets pool (connection) release time.
	 * @param lastReleaseTime pool (connection) release time.
	 */
	public void setLastReleaseTime(GregorianCalendar lastReleaseTime) {
		// Stores the caller's calendar by reference, unlike the copy constructor, which clones it.
		this.lastReleaseTime = lastReleaseTime;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolStatusDescriptor [activeConnCount=");
		sb.append(activeConnCount);
		sb.append(", internalQueueReqCount=");
		sb.append(internalQueueReqCount);
		sb.append(", lastReleaseTime=");
		sb.append(lastReleaseTime);
		sb.append(", maxConnCount=");
		sb.append(maxConnCount);
		sb.append(", poolState=");
		sb.append(poolState);
		sb.append(", suspendedQueueReqCount=");
		sb.append(suspendedQueueReqCount);
		sb.append("]");
		return sb.toString();
	}
}
