package com.hp.ov.activator.inventory.taglib.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class implements a GUI table header. It should be used inside the
 * {@link Table} elements and it must contain {@link Cell} elements.
 * 
 * 
 */
public class Header extends TagSupport {

    private static final long serialVersionUID = -1277793866843421056L;

    /**
     * The {@link Table} in which this header is included.
     */
    private Table table = null;

    /**
     * Method called when starting to read this custom tag. It just prints the
     * initial tag for a table header row element.
     * 
     * @throws JspException
     *                 if the header tag cannot be written.
     * 
     */
    public int doStartTag() throws JspException {
	// A missing enclosing Table makes the flag update below throw, and the failure is reported as
	// "Start Header".
	try {
	    // get the parent table
	    Table father = (Table) findAncestorWithClass(this, Table.class);
	    this.table = father;
	    this.pageContext.getOut().print("<tr class=\"tableTitle\">");
	    // setting tag global variable to true
	    this.table.definingHeader = true;
	} catch (Exception e) {
	    throw new JspTagException("Start Header: " + e.getMessage(), e);
	}
	return EVAL_BODY_INCLUDE;
    }

    /**
     * Method called when finishing to read this custom tag. It prints the
     * closing tags for a table header row.
     * 
     * @throws JspException
     *                 if the closing tags cannot be written.
     * 
     */
    public int doEndTag() throws JspException {
	try {
	    this.pageContext.getOut().print("</tr>");
	    this.pageContext.getOut().print("<tr>");
	    // headColumns, which the enclosed cells have just summed, sizes the heading strip so that
	    // it spans the whole header.
	    this.pageContext.getOut().print(
		    "<td class=\"tableHeading\" style=\"height:3px;\"" + " colspan=\""
			    + this.table.headColumns + "\">");
	    this.pageContext.getOut().print("</td>");
	    this.pageContext.getOut().print("</tr>");
	    // if the header will not be as body, then we must create a new line
	    // for the whole table
	    if (!this.table.headerAsBody) {
		this.pageContext.getOut().print(
			"<tr><td colspan=\"" + this.table.headColumns + "\">");
		this.pageContext.getOut().print("<table style=\"width:100%;");
		// if border defined
		if (this.table.border != null) {
		    this.pageContext.getOut().print(
			    " border:" + Table.parseNumericalValue(this.table.border) + ";");
		}
		// if cellSpacing defined
		if (this.table.cellSpacing != null) {
		    this.pageContext.getOut().print(
			    " border-collapse:separate; border-spacing:"
				    + Table.parseNumericalValue(this.table.cellSpacing) + ";");
		}
		// if cellPadding defined
		if (this.table.cellPadding != null) {
		    this.pageContext.getOut().print(
			    " padding:" + Table.parseNumericalValue(this.table.cellPadding) + ";");
		}
		this.pageContext.getOut().print("\">");
	    }
	    // setting tag global variable to false
	    this.table.definingHeader = false;
	} catch (Exception e) {
	    throw new JspTagException("End Header: " + e.getMessage(), e);
	}
	return EVAL_PAGE;
    }

}
