/*
 * Static helpers that format the maximum heap size for display, hash an object through its
 * serialized bytes, and look up the local host name once and cache it in a static field.
 */
package com.hp.ov.activator.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

public class ActivatorUtils {

	private static String hostName = null;
	
	public static String getRuntimeMaxMemory()
	{
		long maxMem =  Runtime.getRuntime().maxMemory();
		long displayMem = maxMem;
		int units = 0;
		String uStr = null;
		
		// Divides by 1024 at most three times, so Gb is the largest unit; 3,221,225,472 bytes
		// becomes 3 Gb, and integer division drops any remainder.
		while (displayMem > 1024 && units < 3)
		{
			displayMem /= 1024;	
			units++;
		}
		switch (units)
		{
			case 0:
				uStr =  " bytes";
				break;
			case 1:
				uStr =  " Kb";
				break;
			case 2:
				uStr =  " Mb";
				break;
			case 3:
				uStr =  " Gb";
				break;
		}
		return (String.valueOf(displayMem) + uStr);
	}
	
	public static int calculateHashValue(Object obj) {
		
		if (obj == null) return -1;
		
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		
		// Serialize the object 
		try
		{
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);

			oos.writeObject(obj);
			oos.close();
		}
		catch (Exception e)
		{
			return -1;
		}
		

		String text = bos.toString();
		
		if (text == null) return -1;
		return text.hashCode();
	}

	public static String getHostName() {
		// A failed lookup leaves hostName null, so the next call tries again.
		if (hostName == null) {
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				// nothing to do
			}
		}
		return hostName;
	}

}
