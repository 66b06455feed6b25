package com.hp.ov.activator.inventory.taglib.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class implements a GUI table cell. It should be used inside the
 * {@link Row} elements inside the {@link Table} elements.
 * 
 * 
 */
public class Cell extends TagSupport {

    /**
     * The id is fixed so serialized forms stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 9171942268537591541L;

    /**
     * The <code>onclick</code> attribute. It can be <code>null</code> if
     * not used.
     */
    protected String onclick = null;

    /**
     * The <code>width</code> parameter of the GUI cell. It can be
     * null.
     */
    protected String width = null;

    /**
     * The <code>height</code> parameter of the GUI cell. It can be
     * null.
     */
    protected String height = null;

    /**
     * The <code>id</code> attribute. It can be <code>null</code> if not used.
     */
    protected String id = null;

    /**
     * The <code>align</code> attribute. It can be <code>null</code> if not used.
     */
    protected String align = null;

    /**
     * The <code>colspan</code> attribute. It can be <code>null</code> if not
     * used.
     */
    protected String colspan = null;

    /**
     * The <code>nobg</code> attribute. <code>true</code> if the background
     * must be transparent, <code>false</code> otherwise.
     */
    protected boolean nobg = false;

    /**
     * The {@link Table} in which this cell is included.
     */
    private Table table = null;

    /**
     * Method called when starting to read this custom tag. It initialises some
     * variables and prints the table cell tag with the defined attributes.
     * 
     * @throws JspException
     *                 if the cell tag cannot be written.
     * 
     */
    public int doStartTag() throws JspException {
	// Any failure, including a missing enclosing Table that later causes a NullPointerException,
	// is wrapped in JspTagException with the "Start Cell" prefix.
	try {
	    // get the parent table
	    Table father = (Table) findAncestorWithClass(this, Table.class);
	    // The parent table is kept because doEndTag must update its column counters.
	    this.table = father;
	    this.pageContext.getOut().print("<td");
	    // if id defined
	    if (this.id != null && !this.id.trim().isEmpty()) {
		this.pageContext.getOut().print(" id=\"" + this.id.trim() + "\"");
	    }
	    // if colspan defined
	    if (this.colspan != null && !this.colspan.trim().isEmpty()) {
		this.pageContext.getOut().print(" colspan=\"" + this.colspan.trim() + "\"");
	    }
	    // Cell class
	    if (!this.table.definingHeader && !this.table.definingSeparator) {
		// Header and separator cells keep the row's styling; only body cells get tableCell.
		this.pageContext.getOut().print(" class=\"tableCell\"");
	    }
	    // start style
	    this.pageContext.getOut().print(" style=\"");
	    // if width defined
	    if (this.width != null && !this.width.trim().isEmpty()) {
		// Values are passed through Table.parseNumericalValue before they are written into the
		// style attribute.
		this.pageContext.getOut().print(
			" width:" + Table.parseNumericalValue(this.width) + ";");
	    }
	    // if height defined
	    if (this.height != null && !this.height.trim().isEmpty()) {
		this.pageContext.getOut().print(
			" height:" + Table.parseNumericalValue(this.height) + ";");
	    }
	    // if align defined
	    if (this.align != null && !this.align.trim().isEmpty()) {
		this.pageContext.getOut().print(" text-align:" + this.align.trim() + ";");
	    }
	    // if the background must be transparent
	    if (this.nobg) {
		this.pageContext.getOut().print(" background:transparent;");
	    }
	    // end style
	    this.pageContext.getOut().print("\"");
	    // if onclick defined
	    if (this.onclick != null && !this.onclick.trim().isEmpty()) {
		// A clickable cell also shows a pointer cursor on hover and returns to the default cursor
		// on mouse out.
		this.pageContext.getOut().print(" onclick=\"" + this.onclick.trim() + "\"");
		this.pageContext.getOut().print(
			" onmouseover=\"this.style.cursor='pointer';\"");
		this.pageContext.getOut().print(
			" onmouseout=\"this.style.cursor='default';\"");
	    }
	    this.pageContext.getOut().print(">");
	} catch (Exception e) {
	    throw new JspTagException("Start Cell: " + e.getMessage(), e);
	}
	return EVAL_BODY_INCLUDE;
    }

    /**
     * Method called when finishing to read this custom tag. It prints the table
     * cell closing tag.
     * 
     * @throws JspException
     *                 if the closing tag cannot be written.
     * 
     */
    public int doEndTag() throws JspException {
	try {
	    this.pageContext.getOut().print("</td>");
	    // Only header and separator cells are counted, because those totals size the heading line
	    // drawn after them.
	    if (this.table.definingHeader || this.table.definingSeparator) {
		// must add 1 to headColumns counter (as in html colspan="0"
		// means that the cell will span the rest of
		// the
		// table)
		// A colspan left out or blank counts as one column, as the start tag writes none.
		int addColspan = this.colspan == null || this.colspan.trim().isEmpty() ? 1
			: new Integer(this.colspan.trim()).intValue();
		// A colspan of 0 would add nothing, so it is counted as one column; e.g. cells with
		// colspan 2, 0 and none add up to 4.
		if (addColspan == 0) {
		    addColspan = 1;
		    // the rowspan attribute is not implemented
		}
		if (this.table.definingHeader) {
		    // A non-numeric colspan fails in the Integer parse above and surfaces as an "End Cell"
		    // JspTagException.
		    this.table.headColumns += addColspan;
		} else {
		    this.table.separatorColumns += addColspan;
		}
	    }
	} catch (Exception e) {
	    throw new JspTagException("End Cell: " + e.getMessage(), e);
	}
	return EVAL_PAGE;
    }

    // ------- getters and setters -------------------------------------

    public String getWidth() {
	return this.width;
    }

    public void setWidth(String toSet) {
	this.width = toSet;
    }

    /**
     * Sets the width of the table cell, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the width of the table in pixels.
     */
    public void setWidth(int numPixels) {
	this.width = "" + numPixels;
    }

    public String getHeight() {
	return this.height;
    }

    public void setHeight(String toSet) {
	this.height = toSet;
    }

    /**
     * Sets the height of the table cell, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the height of the table in pixels.
     */
    public void setHeight(int numPixels) {
	this.height = "" + numPixels;
    }

    public String getOnclick() {
	return this.onclick;
    }

    public void setOnclick(String toSet) {
	this.onclick = toSet;
    }

    public String getId() {
	return this.id;
    }

    public void setId(String toSet) {
	this.id = toSet;
    }

    /**
     * Sets the id of the GUI table cell.
     * 
     * @param toSet
     *                the id to set.
     */
    public void setId(int toSet) {
	this.id = "" + toSet;
    }

    public String getAlign() {
	return this.align;
    }

    public void setAlign(String toSet) {
	this.align = toSet;
    }

    public String getColspan() {
	return this.colspan;
    }

    public void setColspan(String toSet) {
	this.colspan = toSet;
    }

    /**
     * Sets the value of the colspan of the GUI table cell.
     * 
     * @param colspan
     *                the value of the colspan of the GUI table cell.
     */
    public void setColspan(int colspan) {
	this.colspan = "" + colspan;
    }

    public boolean getNobg() {
	return this.nobg;
    }

    /**
     * It receives the <code>String</code> representing a <code>boolean</code>
     * and parses it.
     * 
     * @param toSet
     *                the <code>String</code> representing a <code>boolean</code>
     *                to set to the <code>nobg</code> class property.
     */
    public void setNobg(String toSet) {
	// Only "true" ignoring case gives true; null or any other text gives false.
	this.nobg = new Boolean(toSet).booleanValue();
    }

    /**
     * It receives the <code>Boolean</code> to set to the <code>nobg</code>
     * class property.
     * 
     * @param toSet
     *                the <code>Boolean</code> to set to the <code>nobg</code>
     *                class property.
     */
    public void setNobg(Boolean toSet) {
	// A null Boolean fails when unboxed here.
	this.nobg = toSet;
    }

    /**
     * It receives the <code>boolean</code> to set to the <code>nobg</code>
     * class property.
     * 
     * @param toSet
     *                the <code>boolean</code> to set to the <code>nobg</code>
     *                class property.
     */
    public void setNobg(boolean toSet) {
	this.nobg = toSet;
    }

}
