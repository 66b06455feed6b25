/*
 * Computes message digests over bytes, strings and streams by wrapping one MessageDigest per
 * instance. The constructors pick the algorithm, either by enum or by name and provider. The
 * update calls feed data in any order, and digest returns the hash. Each static digest helper
 * builds a fresh instance with DEFAULT_TYPE, so one call hashes one input.
 */
package com.hp.ov.activator.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

public class SignatureCore 
{ 	 

	public static enum Type
	{
		MD5, SHA1, SHA256, SHA384, SHA512;

		// Algorithm name as expected by MessageDigest.getInstance
		@Override
		public String toString()
		{
			switch (this)
			{
				case MD5:
					return "MD5";
				case SHA1:
					return "SHA1";
				case SHA256:
					return "SHA-256";
				case SHA384:
					return "SHA-384";
				case SHA512:
					return "SHA-512";
				default:
					return "MD5";
			}
		}
	};			
	/**
	 * Not final: reassigning it changes the algorithm used by the no-argument constructor and by
	 * every static digest helper.
	 */
	public static Type DEFAULT_TYPE = Type.SHA1; // default type
	public static Charset DEFAULT_CHARSET = Charset.forName("UTF-8") ;
	
	private static final int byteBufferSize = 1024 ;
	private MessageDigest hash ;
    		
	
	public SignatureCore () throws NoSuchAlgorithmException
	{
		this (DEFAULT_TYPE) ;
	}
	
	public SignatureCore (Type type) throws NoSuchAlgorithmException
	{		
		hash = MessageDigest.getInstance (type.toString()) ;		
	}
	
	public SignatureCore (String algorithm, Provider provider) throws NoSuchAlgorithmException
	{	
		hash = MessageDigest.getInstance (algorithm, provider) ;
	}

	public SignatureCore (String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		hash = MessageDigest.getInstance (algorithm, provider) ;
	}

	public String getAlgorithm ()
	{
		return hash.getAlgorithm () ;
	}
	
	public void update (byte[] input, int offset, int len)
	{
		hash.update (input, offset, len) ;
	}
	
	public void update (byte[] input)
	{
		hash.update (input) ;
	}

	public void update (String string) 
	{				
		// Strings are hashed as their UTF-8 bytes, so the result does not depend on the platform
		// encoding.
		byte bytes[] = string.getBytes (DEFAULT_CHARSET) ;		
		hash.update (bytes) ;		
	}
	
	public void update (InputStream input) throws IOException
	{
		byte buffer[] = new byte[byteBufferSize];		
		int numRead = 0 ;
		
		// Reads up to 1024 bytes per pass until read returns -1. The stream is left open and is
		// not reset.
		while ((numRead = input.read(buffer)) > 0)
		{
			hash.update (buffer, 0, numRead) ;
		}			
	}
	
	public byte[] digest ()
	{
		// MessageDigest.digest also resets the state, so later update calls start a new hash.
		return hash.digest () ;
	}

	public static byte[] digest (InputStream input) throws NoSuchAlgorithmException, IOException
	{
		SignatureCore sc = new SignatureCore () ;
		sc.update (input) ;	
		return sc.digest () ;
	}
	
	public static byte[] digest (String string) throws NoSuchAlgorithmException
	{
		SignatureCore sc = new SignatureCore () ;
		sc.update (string) ;
		return sc.digest () ;
	}
	
	public static byte[] digest (byte[] input, int offset, int len) throws NoSuchAlgorithmException
	{
		SignatureCore sc = new SignatureCore () ;
		sc.update (input, offset, len) ;
		return sc.digest () ;
	}
	
	public static byte[] digest (byte[] input) throws NoSuchAlgorithmException
	{
		SignatureCore sc = new SignatureCore () ;
		sc.update (input) ;
		return sc.digest () ;
	}
}
