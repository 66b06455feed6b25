package com.hp.ov.activator.inventory.taglib.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class implements a GUI table separator. It may <em>only</em> be used
 * inside {@link Table} elements.
 * 
 * 
 */
public class Separator extends TagSupport {

    private static final long serialVersionUID = 2081366800057764879L;

    /**
     * The {@link Table} in which this separator is included.
     */
    private Table table = null;

    /**
     * Method called when starting to read this custom tag. It just prints the
     * initial tag for a table separator.
     * 
     * @throws JspException
     *                 if the separator tag cannot be written.
     * 
     */
    public int doStartTag() throws JspException {
	try {
	    // get the parent table
	    Table father = (Table) findAncestorWithClass(this, Table.class);
	    this.table = father;
	    // The separator row reuses the tableTitle class of the header row.
	    this.pageContext.getOut().print("<tr class=\"tableTitle\">");
	    // sets to true this global variable, which influences the treatment
	    // of the contained cells
	    this.table.definingSeparator = true;
	} catch (Exception e) {
	    throw new JspTagException("Start Separator: " + e.getMessage(), e);
	}
	return EVAL_BODY_INCLUDE;
    }

    /**
     * Method called when finishing to read this custom tag. It prints the
     * closing tags for the table separator.
     * 
     * @throws JspException
     *                 if the closing tags cannot be written.
     * 
     */
    public int doEndTag() throws JspException {
	try {
	    this.pageContext.getOut().print("</tr>");
	    this.pageContext.getOut().print("<tr>");
	    // separatorColumns, built up by the enclosed cells, sets how many columns the heading
	    // strip spans.
	    this.pageContext.getOut().print(
		    "<td class=\"tableHeading\" style=\"height:3px;\"" + " colspan=\""
			    + this.table.separatorColumns + "\">");
	    this.pageContext.getOut().print("</td>");
	    this.pageContext.getOut().print("</tr>");
	    // sets to false this global variable
	    this.table.definingSeparator = false;
	    // resets to 0 the counter for the contained cells
	    this.table.separatorColumns = 0;
	} catch (Exception e) {
	    throw new JspTagException("End Separator: " + e.getMessage(), e);
	}
	return EVAL_PAGE;
    }

}
