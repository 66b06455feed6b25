/*
 * Supplies per-thread HTTP credentials to the JDK's HTTP client. When the class is first
 * initialised, the static block installs, for the whole JVM, an authentication cache that stores
 * nothing and a default Authenticator. That authenticator looks up userPasswdNames by the current
 * thread's name. A caller runs put on the thread that will make the request, performs the request,
 * and then calls remove.
 */
package com.hp.ov.activator.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.concurrent.ConcurrentHashMap;

import sun.net.www.protocol.http.AuthCache;
import sun.net.www.protocol.http.AuthCacheValue;

/**
 * Disables the HTTP authentication cache and installs an authenticator
 * that supplies the credentials registered for the current thread.
 *
 */
public class HTTPAuthCache {


	/**
	 * Keyed by thread name, so threads with the same name share one entry; each value is {user,
	 * password} and stays until remove runs on that thread.
	 */
	public static ConcurrentHashMap<String, String[]> userPasswdNames = new ConcurrentHashMap<String, String[]>();

	static {
		// With a cache that stores nothing, the authenticator is asked again on each challenge, so
		// one thread's login is never reused for another.
		AuthCacheValue.setAuthCache(new MyCache());
		Authenticator.setDefault(new PluginAuthenticator());
	}

	// keeps no user information in the authentication cache
	static class MyCache implements AuthCache {

		@Override
		public void put(String pkey, AuthCacheValue value) {
		}

		@Override
		public AuthCacheValue get(String pkey, String skey) {
			return null;
		}

		@Override
		public void remove(String pkey, AuthCacheValue value) {
		}

	}

	static class PluginAuthenticator extends Authenticator {
		@Override
		protected PasswordAuthentication getPasswordAuthentication(){
			String userName = null;
			String passwd = null;
			if (HTTPAuthCache.userPasswdNames.containsKey(Thread.currentThread().getName())) {
				String[] temp = HTTPAuthCache.userPasswdNames.get(Thread.currentThread().getName());
				userName = temp[0];
				passwd = temp[1];
			}
			// Returning null lets the connection go on without credentials.
			if (passwd == null) {
				// no credentials registered for this thread
				return null;
			}

			return new PasswordAuthentication(userName, passwd.toCharArray());
		}
	}

	/**
	 * Replaces any earlier entry for this thread.
	 */
	public static void put(String name,String passwd) {
		String [] paraList = new String[2];
		paraList[0] = name;
		paraList[1] = passwd;
		userPasswdNames.put(Thread.currentThread().getName(),paraList);
	}

	public static void remove() {
		userPasswdNames.remove(Thread.currentThread().getName());
	}

}
