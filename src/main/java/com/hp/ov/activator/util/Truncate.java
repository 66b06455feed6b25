package com.hp.ov.activator.util;

import java.io.UnsupportedEncodingException;

/**
 * This class contains methods used to truncate strings to fit them into database rows.
 */
public class Truncate
{
	/** Text to prefix the truncated information text. */
	protected static final  String PREFIX = "#!#!#!#";

	/** Text to suffix the truncated information text. */
	protected static final  String SUFFIX = " characters left out by HP Service Activator#!#!#!#";
	
	/** Encoding used in the database. */
	private static String ENCODING = "UTF-8";

	// Static initialization block.
	static
	{  
		// Read once when the class loads; later changes to the system property have no effect.
		String prop = System.getProperty("HPSA_DB_ENCODING");
		if (prop != null)
		{
			ENCODING = prop;
		}
	  
	}
	
	/**
	 * Truncate a string.  The middle of the given string is replaced by a note
	 *   telling how many characters were left out.
	 * 
	 * @param stringBuffer String Buffer to truncate.
	 * @param maxLength Number of original characters to keep.  If 1 or less
	 *   then the string is not truncated.
	 * 
	 * @return Truncated string or original string if not longer than
	 *   the specified length.
	 */
	public static String truncateStringBuffer(final StringBuffer stringBuffer, final int maxLength) 
	{
		if (maxLength <= 1)
		{
			return stringBuffer.toString();
		}
		else 
		{
			if (stringBuffer.length() <= maxLength)
			{
				return stringBuffer.toString();
			}
			else 
			{
				// maxLength / 2 characters are kept at each end, so an odd maxLength keeps one
				// fewer. For a 12-character string and maxLength 5, 2 are kept at each end and the
				// note reports 8. The result includes the marker text, so it can be longer than
				// maxLength.
				int length   = maxLength / 2;									
				int leftOut = stringBuffer.length() - (2 * length);				
				
				return stringBuffer.substring(0, length) + PREFIX + leftOut + SUFFIX + stringBuffer.substring(stringBuffer.length() - length);
			}
		}		
	}
	
	/**
	 * Truncate a string.  The middle of the given string is replaced by a note
	 *   telling how many characters were left out.
	 * 
	 * @param string String to truncate.
	 * @param maxLength Number of original characters to keep.  If 1 or less
	 *   then the string is not truncated.
	 * 
	 * @return Truncated string or original string if not longer than
	 *   the specified length.
	 */
	public static String truncateString(final String string, final int maxLength) 
	{
		if (maxLength <= 1)
		{
			return string;
		}
		else 
		{
			if (string.length() <= maxLength)
			{
				return string;
			}
			else 
			{
				// Same split as truncateStringBuffer; a 12-character string with maxLength 4 keeps
				// 2 at each end and reports 8.
				int length   = maxLength / 2;									
				int leftOut = string.length() - (2 * length);				
				
				return string.substring(0, length) + PREFIX + leftOut + SUFFIX + string.substring(string.length() - length);
			}
		}		
	}

	/**
	 * Truncates the String based on the number of bytes required to store it in the database encoding.
	 * The boolean is true if truncation occurred, otherwise false; the integer is the
	 * number of bytes of the resulting string.
	 * 
	 * @param body String to check truncation.
	 * @param max_bytes Max number of bytes.
	 * @return A pair of pair (string, (true | false, number-of-bytes)), or null if the encoding is unsupported.
	 */
	public static Pair<String, Pair<Boolean, Integer>> byteTruncate(String body, int max_bytes)
	{
		return byteTruncate(body, max_bytes, false);
	}
	
	private static Pair<String, Pair<Boolean, Integer>> byteTruncate(String truncated, int max_bytes, boolean isTrunc) 
	{
		int bytesInBlobField = -1;
		try 
		{
			bytesInBlobField = truncated.getBytes(ENCODING).length; 
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			// An unsupported ENCODING gives null instead of a pair.
			return null;
		}
				
		if (bytesInBlobField > max_bytes) 
		{ 
			// Estimate the character count that fits from the average bytes per character.
			float ratio = (float)bytesInBlobField / (float)truncated.length(); 		
			// For 10 characters taking 20 bytes and max_bytes 15, the ratio is 2.0, so 7
			// characters are kept and measured again in the next pass.
			int officialLength = (int)(max_bytes / ratio); 		
			// Forces at least one character off in each pass, so the recursion always ends.
			if (officialLength >= truncated.length()) 
			{ 
				officialLength = officialLength - 1; 
			} 			
			return byteTruncate(truncated.substring(0, officialLength), max_bytes, true); 
		}		
				
		// The flag is true if any pass cut the string; the count is the byte length of the
		// returned string.
		return new Pair<String, Pair<Boolean, Integer>>(truncated, new Pair<Boolean, Integer> (isTrunc, bytesInBlobField));				
	} 
}
