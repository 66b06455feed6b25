package com.hp.ov.activator.util;

import org.jboss.crypto.CryptoUtil;

public class EncryptDecryptJBoss {
	/**
	 * Hashes "username:realm:passwd" with MD5 and returns the hash as a hex
	 * string.
	 */
	public static String encryptCli(String username, String realm,
			String passwd) {
		// The order and the colon separator are part of the hash input; changing either alters
		// every stored hash.
		String password = CryptoUtil.createPasswordHash("MD5", "hex", null,
				null, username + ":" + realm + ":" + passwd);
		return password;
	}

}
