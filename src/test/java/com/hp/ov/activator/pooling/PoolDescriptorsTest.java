/*
 * Builds pool configuration descriptors that hold a list of connection provider descriptors, and
 * checks validation, copying and the unlimited flag. A validation failure is a
 * PoolInvalidConfigurationException with reason code 400 whose message is the attribute constant
 * of the bad field.
 */
package com.hp.ov.activator.pooling;

import static org.junit.Assert.*;

import org.junit.Test;

import com.hp.ov.activator.pooling.data.PoolConfigurationDescriptor;
import com.hp.ov.activator.pooling.data.PoolConnectionProviderConfigurationDescriptor;

public class PoolDescriptorsTest {

	/**
	 * Every field is set to a valid value except max connections, which each test chooses, so a
	 * failure can only name that field.
	 */
	private static PoolConnectionProviderConfigurationDescriptor provider(Long max) {
		PoolConnectionProviderConfigurationDescriptor p = new PoolConnectionProviderConfigurationDescriptor();
		p.setPlugInName("plugin");
		p.setPoolName("pool");
		p.setConnProviderInstance("cp1");
		p.setMaxConnections(max);
		p.setIdleConnTimeout(10L);
		p.setInUseConnTimeout(10L);
		return p;
	}

	/**
	 * Providers are added through the list the getter returns, so the configuration's own list is
	 * changed in place.
	 */
	private static PoolConfigurationDescriptor config(PoolConnectionProviderConfigurationDescriptor... providers) {
		PoolConfigurationDescriptor c = new PoolConfigurationDescriptor();
		c.setPlugInName("plugin");
		c.setPoolName("pool");
		c.setPoolTimeout(5L);
		c.setBorrowingTimeout(5L);
		for (PoolConnectionProviderConfigurationDescriptor p : providers) {
			c.getConnectionProviderConfigurations().add(p);
		}
		return c;
	}

	@Test
	public void validConfigurationIsCopiedAndReportsUnlimited() throws Exception {
		// A max of -1 on every provider makes the pool unlimited.
		PoolConfigurationDescriptor c = config(provider(-1L), provider(-1L));
		c.validate();
		// The copy constructor also copies the provider descriptors: changing a provider in the
		// copy leaves the original unlimited.
		PoolConfigurationDescriptor copy = new PoolConfigurationDescriptor(c);
		assertEquals("pool", copy.getPoolName());
		assertTrue(copy.isUnlimited());
		copy.getConnectionProviderConfigurations().get(0).setMaxConnections(5L);
		assertFalse(copy.isUnlimited());
		assertTrue(c.isUnlimited());
		// A configuration with no providers does not count as unlimited.
		assertFalse(config().isUnlimited());
	}

	@Test
	public void invalidFieldIsNamedWithReason400() {
		// -2 is below the -1 that means unlimited, so it is rejected.
		PoolConfigurationDescriptor c = config(provider(-2L));
		try {
			c.validate();
			fail();
		} catch (PoolInvalidConfigurationException e) {
			assertEquals(400, e.getReasonCode());
			assertEquals(PoolConnectionProviderConfigurationDescriptor.ATT_MAX_CONNECTIONS, e.getMessage());
		}
		c = config();
		// An empty pool name is rejected.
		c.setPoolName("");
		try {
			c.validate();
			fail();
		} catch (PoolInvalidConfigurationException e) {
			assertEquals(PoolConfigurationDescriptor.ATT_POOL_NAME, e.getMessage());
		}
		// values never set are named as invalid too
		c = config();
		c.setPoolTimeout(null);
		try {
			c.validate();
			fail();
		} catch (PoolInvalidConfigurationException e) {
			assertEquals(PoolConfigurationDescriptor.ATT_POOL_TIMEOUT, e.getMessage());
		}
		try {
			config(provider(null)).validate();
			fail();
		} catch (PoolInvalidConfigurationException e) {
			assertEquals(PoolConnectionProviderConfigurationDescriptor.ATT_MAX_CONNECTIONS, e.getMessage());
		}
	}
}
