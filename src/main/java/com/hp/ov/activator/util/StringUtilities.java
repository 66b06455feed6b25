package com.hp.ov.activator.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * String utility class extending the apache one (org.apache.commons.lang.StringEscapeUtils).
 */
public class StringUtilities extends StringEscapeUtils
{	
}
