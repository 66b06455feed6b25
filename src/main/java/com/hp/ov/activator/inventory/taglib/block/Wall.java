/*
 * JSP container tag for `Block` tags. It resets the page-scope `blockInThisWall` counter to 0
 * before its body runs and removes it after. Each wall's blocks are therefore positioned from the
 * top again.
 */
package com.hp.ov.activator.inventory.taglib.block;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class Wall extends TagSupport {

	private static final long serialVersionUID = -5550109392222271117L;
	private String width = null;

	public int doStartTag() throws JspException {

		try {
			// Must be set before the body is evaluated, because nested `Block` tags read it in
			// their own `doStartTag`.
			pageContext.setAttribute("blockInThisWall", new Integer(0));
			pageContext.getOut().print(
					"<div class=\"bloque\""+(width!=null?" style=\"width:"+width+"px;\"":"")+">");

		} catch (Exception e) {
			throw new JspTagException("Setting wall: "
					+ e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}


	public int doEndTag() throws JspException {

		try {
			// Removing the counter makes a `Block` placed outside any wall fail rather than reuse
			// a stale count.
			pageContext.removeAttribute("blockInThisWall");
			pageContext.getOut().print("</div>");
		} catch (Exception e) {
			throw new JspTagException("Ending Wall: "
					+ e.getMessage());
		}

		return EVAL_PAGE;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}

}
