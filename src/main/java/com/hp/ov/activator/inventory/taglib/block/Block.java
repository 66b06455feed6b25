/*
 * JSP tag that draws one absolutely positioned panel with a title line and an area for the tag
 * body. It must be nested inside a `Wall`, whose page attribute `blockInThisWall` it reads on
 * start to choose a vertical offset and increments on end. The next block in the same wall is
 * therefore placed lower.
 */
package com.hp.ov.activator.inventory.taglib.block;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class Block extends TagSupport {

	private static final long serialVersionUID = 6067982240958853970L;
	/**
	 * Pixel offsets written into the CSS `top` value; `setVerticalAlign` maps the keywords top,
	 * center and bottom onto them.
	 */
	private static String TOP = "4";
	private static String CENTER = "30";
	private static String BOTTOM = "58";
	protected String verticalAlign = null;
	protected String title = null;
	private int currentBlocks;
	private String width = "200";
	private String shadow = "true";


	public int doStartTag() throws JspException {
		try {
			// If no enclosing `Wall` has set the counter, unboxing the missing attribute throws,
			// and the catch below rethrows it as a `JspTagException`.
			currentBlocks = ((Integer) pageContext.getAttribute("blockInThisWall")).intValue();
			String position = verticalAlign;
			if (position == null) {
				// With no explicit alignment, the first block in a wall sits at 4px and each later
				// one at 58px. For example, counter 1 gives top 58px.
				position = currentBlocks == 0 ? TOP : BOTTOM;
			}
			pageContext
					.getOut()
					.print(
							"<div style=\"position:absolute; top:"+position+"px; left:0px; width:"+width+"px; height:80px; overflow:hidden;\">");
			if (shadow.equals("true")) {
				pageContext.getOut().print("<div class=\"blockdeg\"></div>");				
			} else {
				pageContext.getOut().print("<div></div>");				
			}
			pageContext.getOut().print(
					"<div style=\"position:absolute; top:0px; left:4px\">");
			pageContext.getOut().print(
					"<p class=\"p1\">"
							+ (title == null ? "&nbsp;" : "&raquo " + title)
							+ "</p>");
			pageContext.getOut().print("</div>");
			// This content div and the outer div opened above stay open for the body; `doEndTag`
			// closes both.
			pageContext.getOut().print(
					"<div style=\"position:absolute; top:20px; left:4px;\">");

		} catch (Exception e) {
			throw new JspTagException("Setting wall: "
					+ e.getMessage(), e);
		}

		return EVAL_BODY_INCLUDE;
	}


	public int doEndTag() throws JspException {

		try {
			// Stores the incremented count back so the next `Block` in the same wall sees that one
			// block already exists.
			pageContext.setAttribute("blockInThisWall", new Integer(++currentBlocks));
			pageContext.getOut().print("</div>");
			pageContext.getOut().print("</div>");
			

		} catch (Exception e) {
			throw new JspTagException("Ending Wall: "
					+ e.getMessage(), e);
		}

		return EVAL_PAGE;
	}


	public String getVerticalAlign() {
		return verticalAlign;
	}


	/**
	 * Keywords become pixel offsets and any other string is used as the raw pixel value. A null
	 * argument leaves the current value unchanged.
	 */
	public void setVerticalAlign(String verticalAlign) {
		if (verticalAlign != null) {
			if (verticalAlign.equals("center")) {
					this.verticalAlign = CENTER;
			} else if (verticalAlign.equals("top")) {
					this.verticalAlign = TOP;
			} else if (verticalAlign.equals("bottom")) {
					this.verticalAlign = BOTTOM;
			} else {
					this.verticalAlign = verticalAlign;
			}
		}
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getWidth() {
		return width;
	}


	/**
	 * A null or empty width falls back to the default 200 pixels.
	 */
	public void setWidth(String width) {
		if (width == null || width.equals("")) {
			this.width = "200";
		} else {
			this.width = width;
		}
	}


	public String getShadow() {
		return shadow;
	}


	public void setShadow(String shadow) {
		if (shadow == null || shadow.equals("")) {
			this.shadow = "true";
		} else {
			this.shadow = shadow;
		}
	}

}
