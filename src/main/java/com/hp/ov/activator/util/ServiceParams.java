/*
 * Splits and builds parameter names of up to three parts joined by "#:#": a parameter name, a
 * calling-task name and an optional value. The split helpers find the first and last separator.
 * The builder trims the task and the value.
 */
package com.hp.ov.activator.util;

/**
 * Helpers for parameter names of the form name#:#callingTask[#:#value].
 */
public class ServiceParams 
{
	static String sep = "#:#";
	
	public static String getCallingTaskParamName(String name)
	{
		if(getCTparamName(name)==null)
			return name;
		return getCTparamName(name);
	}
	
	public static String getParamValue(String name)
	{
		// A value exists only when there are two or more separators, so "p#:#t#:#v" gives "v" and
		// "p#:#t" gives null.
		if(name.lastIndexOf(sep)==-1 || name.lastIndexOf(sep)==name.indexOf(sep))
			return null;
		return name.substring(name.lastIndexOf(sep) + sep.length());
	}
	
	public static String getParamName(String name)
	{
		int i = name.indexOf(sep,0);
		if(i==-1)
			return name;
		return name.substring(0,i);
	}
	
	public static String getCTparamName(String name)
	{
		int i = name.indexOf(sep,0);
		if(i==-1)
			return null;
		int j = name.lastIndexOf(sep);
		String token;
		// With one separator the task is the rest of the string, so "p#:#t" gives "t".
		if(i==j)
			token=name.substring(i + sep.length());
		else
			token=name.substring(i + sep.length(), j);
		return token;
	}
	
	public static String buildparamName(String paramName, String taskName, String paramValue)
	{
		StringBuffer sbuf = new StringBuffer(64);
		if (paramName == null)
		{
			return null;
		}
		
		sbuf.append(paramName);
		// A null or blank task repeats the parameter name, so ("p", null, null) gives "p#:#p".
		if (taskName == null)
		{
			sbuf.append(sep).append(paramName);
		}
		else
		{
			if (taskName.trim().length() == 0)
			{
				sbuf.append(sep).append(paramName);
			}
			else
			{
				sbuf.append(sep).append(taskName.trim());
			}			
		}

		if (paramValue != null && paramValue.trim().length() != 0)
		{
			sbuf.append(sep).append(paramValue.trim());
		}
		
		return sbuf.toString();
	}
}
