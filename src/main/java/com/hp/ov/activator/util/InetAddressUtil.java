package com.hp.ov.activator.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import sun.net.util.IPAddressUtil;

public class InetAddressUtil {
	/**
	 * 
	 * @Deprecated in order to improve performance it is better to use
	 *             #isIPv4LiteralHostAddress
	 */
	@Deprecated
	public static boolean isValidIPv4Address(String hostName) {
		// A null host name is reported as invalid instead of throwing.
		if (hostName == null) {
			return false;
		}
		try {
			// only an IPv4 literal is an IPv4 address; no name is looked up
			return IPAddressUtil.isIPv4LiteralAddress(hostName);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 
	 * @Deprecated in order to improve performance it is better to use
	 *             #isIPv6LiteralHostAddress
	 */
	@Deprecated
	public static boolean isValidIPv6Address(String hostName) {
		if (hostName == null) {
			return false;
		}
		try {
			// only an IPv6 literal is an IPv6 address; no name is looked up
			return IPAddressUtil.isIPv6LiteralAddress(hostName);
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isValidPrefixLength(String mask) {
		int maskNumber = -1;
		try {
			// part of prefix, from 0 to 128
			maskNumber = Integer.parseInt(mask);
		} catch (NumberFormatException e) {
			// invalid prefix number
			return false;
		}
		
		// 128 is the IPv6 limit; the address family is not checked, so "64" is accepted even for
		// IPv4.
		if ((maskNumber < 0) || (maskNumber > 128)) {
			// invalid prefix number
			return false;
		}

		return true;
	}
	
	/**
	 * May do a DNS lookup; returns null when the name cannot be resolved.
	 */
	public static String toLiteralAddress(String hostName) {
		try {
			InetAddress addr = InetAddress.getByName(hostName);
			return addr.getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * IPv4-Mapped IPv6 Address is not supported.
	 * 
	 * @see {@link sun.net.util.IPAddressUtil.isIPv4LiteralAddress} {@link sun.net.util.IPAddressUtil.isIPv6LiteralAddress}
	 */
	public static boolean isIPv4LiteralHostAddress(String hostName) {
		//check literal IPv4 address first
		if (IPAddressUtil.isIPv4LiteralAddress(hostName)) {
			try {
				// Resolving a literal does no DNS lookup; this only rejects loopback (127.x),
				// multicast and the any address 0.0.0.0.
				InetAddress addr = InetAddress.getByName(hostName);
				if (addr.isLoopbackAddress())
					return false;
				if (addr.isMulticastAddress())
					return false;
				if (addr.isAnyLocalAddress())
					return false;
				return true;
			} catch  (UnknownHostException e) {
				return false;
			}
		}

		return false;
	}

	/**
	 * IPv4-Mapped IPv6 Address is not supported.
	 * 
	 * @see {@link sun.net.util.IPAddressUtil.isIPv4LiteralAddress} {@link sun.net.util.IPAddressUtil.isIPv6LiteralAddress}
	 */
	public static boolean isIPv6LiteralHostAddress(String hostName) {
		//check literal IPv6 address first
		if (IPAddressUtil.isIPv6LiteralAddress(hostName)) {
			try {
				// Rejects "::1" as loopback, "ff00::/8" as multicast and "::" as any-local.
				InetAddress addr = InetAddress.getByName(hostName);
				if (addr.isLoopbackAddress())
					return false;
				if (addr.isMulticastAddress())
					return false;
				if (addr.isAnyLocalAddress())
					return false;
				return true;
			} catch  (UnknownHostException e) {
				return false;
			}
		}

		return false;
	}

	//it works both with literal addresses and hostname
	//it works also with IPv4-Mapped IPv6 Address
	public static boolean isIPv4HostAddress(String hostName) {
		try {
			// A host name may trigger a DNS lookup, and only the first resolved address is
			// checked.
			InetAddress addr = InetAddress.getByName(hostName);
			String string = addr.getHostAddress();
			if (string == null) {
				return false;
			}
			return isIPv4LiteralHostAddress(string);
		} catch  (UnknownHostException e) {
			return false;
		}
	}

	//it works both with literal addresses and hostname
	//it works also with IPv4-Mapped IPv6 Address
	public static boolean isIPv6HostAddress(String hostName) { 
		try {
			InetAddress addr = InetAddress.getByName(hostName);
			String string = addr.getHostAddress();
			if (string == null) {
				return false;
			}
			return isIPv6LiteralHostAddress(string);
		} catch  (UnknownHostException e) {
			return false;
		}
	}
	
	/**
	 * Wrap the address IPv6 if literal form is needed
	 */
	public static String wrapInetAddress(String address) {
		String hostName = unwrapInetAddress(address.trim()).trim();
		if (IPAddressUtil.isIPv6LiteralAddress(hostName)) {
			return "[" + hostName + "]";
		}
		else {
			return hostName;
		}
	}


	private static String unwrapInetAddress(String address) {
		if (address.startsWith("[") && address.endsWith("]")) {
			return address.substring(1,address.length()-1);
		}
		else {
			return address;
		}
	}

}
