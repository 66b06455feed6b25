/*
 * JSP tag that wraps its body in a div. The div gets the `sCentrado` class when `align` is
 * "center", the default, and no class otherwise.
 */
package com.hp.ov.activator.inventory.taglib.block;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class Space extends TagSupport {

	private static final long serialVersionUID = -6031946622374276750L;
	private String align = "center";


	public int doStartTag()  throws JspException{
		try {
			// Any value other than "center" produces the same plain div; left and right are not
			// distinguished.
			if (align.equals("center")) {
				pageContext.getOut().print("<div class=\"sCentrado\">");				
			} else {
				pageContext.getOut().print(
				"<div>");
			}

		} catch (Exception e) {
			throw new JspTagException("Start Table: "
					+ e.getMessage(), e);
		}

		return EVAL_BODY_INCLUDE;
	}


	public int doEndTag() throws JspException {

		try {
			pageContext.getOut().print("</div>");

		} catch (Exception e) {
			throw new JspTagException("End Table: "
					+ e.getMessage(), e);
		}

		return EVAL_PAGE;
	}

	public void setAlign(String align) {
		// Null or empty restores the centered default.
		if (align == null || align.equals("")) {
			this.align = "center";
		} else {
			this.align = align;
		}
	}


	public String getAlign() {
		return this.align;
	}

}
