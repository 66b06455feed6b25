/*
 * JSP tag that renders a styled button: an input element overlaid by a dark bar and a label div.
 * The label is either set directly or resolved from a Struts message bundle through `key` and
 * `bundle`. The same `onclick` script is attached to the input and to the label. The tag ignores
 * its body.
 */
package com.hp.ov.activator.inventory.taglib.button;

import com.hp.ov.activator.inventory.facilities.StringFacility;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

public class Button  extends TagSupport {

	private static final long serialVersionUID = 7341908762123297222L;
	private static final int DEFAULT_SIZE 					= 17;
	private static final int DEFAULT_FONT_SIZE 				= 13;
	private static final String DEFAULT_VALUE 				= "&raquo;&nbsp;";
	private static final String BUTTON_TYPE 				= "button";
	private static final String SUBMIT_TYPE 				= "submit";

	private String value 									= DEFAULT_VALUE;
	private String key 										= null;
	private String bundle 									= null;
	private int width 										= DEFAULT_SIZE;
	private String onclick									= "";
	private boolean noRaquo									= false;
	private String type										= BUTTON_TYPE;
	private int fontsize									= DEFAULT_FONT_SIZE;
	
	public int doStartTag()  throws JspException {

		try {

			pageContext.getOut().print("<div style=\"position:relative; top:1px; left:0px;\">");
			// onclick is placed inside a double-quoted attribute, which is why setOnclick turns
			// double quotes into &quot;.
			pageContext.getOut().print("<input type=\""+type+"\" class=\"buttonA\" style=\"border:double #333333; width:"+width+";\" onclick=\""+onclick+"\">");
			// Overlay divs are 10 pixels narrower than the button; at the minimum width of 17 that
			// leaves 7px.
			pageContext.getOut().print("<div style=\"position:absolute; top:5px; left:5px; width:"+(width-10)+"px; height:13px; background-color:#333333; font-size:6pt; cursor:pointer;\"></div>");
			pageContext.getOut().print("<div style=\"position:absolute; top:2px; left:5px; width:"+(width-10)+"px; height:15px; font-size:"+this.fontsize+"; font-family:Arial; cursor:pointer; color:#ffffff; overflow:hidden; text-align:center;\" onclick=\""+onclick+"\">"+raquoValue(value)+"</div>");
			pageContext.getOut().print("</div>");

		} catch (Exception e) {
			throw new JspTagException("Exception writing button taglib: " + e.getMessage(), e);
		}
		// The body is skipped, so any content between the tags is not output.
		return SKIP_BODY;
	}


	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}	


	public String getKey() {
		return key;
	}


	/**
	 * Whichever of `key` and `bundle` is set second triggers the lookup. An invalid key or bundle
	 * falls back to the default label and logs to standard output. A lookup result replaces any
	 * value set earlier.
	 */
	public void setKey(String key) {
		this.key = key;
		if (this.bundle != null) {
			try {
				// The third argument is the Struts session attribute name under which the user
				// locale is stored.
				setValue(TagUtils.getInstance().message(pageContext, this.bundle, "org.apache.struts.action.LOCALE", key));
			} catch (Exception e) {
				setValue(DEFAULT_VALUE);
				System.out.println("key: "+key+" for bundle: "+this.bundle+" not valid.");
			}
		}
	}


	public String getBundle() {
		return bundle;
	}


	public void setBundle(String bundle) {
		this.bundle = bundle;
		if (this.key != null) {
			try {
				setValue(TagUtils.getInstance().message(pageContext, bundle, "org.apache.struts.action.LOCALE", this.key));
			} catch (Exception e) {
				setValue(DEFAULT_VALUE);
				System.out.println("key: "+key+" for bundle: "+this.bundle+" not valid.");
			}
		}
	}


	public int getWidth() {
		return width;
	}


	public void setWidth(int width) {
		// Widths below 17 are raised to 17, e.g. 10 becomes 17 while 40 stays 40.
		this.width = width<DEFAULT_SIZE?DEFAULT_SIZE:width;
	}


	public String getOnclick() {
		return onclick;
	}


	public void setOnclick(String onclick) {
		this.onclick = StringFacility.replaceQuotesByApostrophes(onclick);
	}


	public boolean getNoRaquo() {
		return noRaquo;
	}


	public void setNoRaquo(boolean noRaquo) {
		this.noRaquo = noRaquo;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		// Only "button" and "submit" are kept; any other string, such as "reset", becomes
		// "button".
		this.type = (!type.equals(BUTTON_TYPE)) && (!type.equals(SUBMIT_TYPE)) ? BUTTON_TYPE : type;
	}

	
	/**
	 * Prefixes the default raquo marker unless noRaquo is set or the label already contains
	 * "&raquo", so the default value itself is not doubled.
	 */
	private String raquoValue(String value) {
		// Example: value "Save" yields `&raquo;&nbsp;Save`, while the default value already holds
		// `&raquo` and is output once.
		return noRaquo ? value : (value.indexOf("&raquo")!=-1?"":DEFAULT_VALUE) + value;
	}


	public int getFontsize() {
		return this.fontsize;
	}


	public void setFontsize(int fontsize) {
		this.fontsize=fontsize;
	}		 

}
