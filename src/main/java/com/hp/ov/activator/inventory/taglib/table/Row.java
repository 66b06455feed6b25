package com.hp.ov.activator.inventory.taglib.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class implements a GUI table row. It should be used only inside an
 * {@link Header} element or inside a {@link Table} and it can (depending the
 * case) contain {@link Cell} elements.
 * 
 * 
 */
public class Row extends TagSupport {

    private static final long serialVersionUID = -2072446657390976134L;

    /**
     * The <code>width</code> parameter of the GUI row. It can be null.
     */
    protected String width = null;

    /**
     * The <code>height</code> parameter of the GUI row. It can be null.
     */
    protected String height = null;

    /**
     * The <code>id</code> attribute. It can be <code>null</code> if not used.
     */
    protected String id = null;

    /**
     * The <code>onclick</code> attribute. It can be <code>null</code> if not
     * used.
     */
    protected String onclick = null;

    /**
     * The <code>selected</code> attribute. <code>true</code> if the row is
     * selected, <code>false</code> otherwise.
     */
    protected boolean selected = false;

    /**
     * The {@link Table} in which this row is included.
     */
    private Table table = null;

    /**
     * Method called when starting to read this custom tag. It initialises some
     * variables and prints the table row tag with the defined attributes.
     * 
     * @throws JspException
     *                 if the row tag cannot be written.
     * 
     */
    public int doStartTag() throws JspException {
	try {
	    // get the parent table
	    Table father = (Table) findAncestorWithClass(this, Table.class);
	    this.table = father;
	    // rowsCounter starts the odd and even striping at tableOddRow for row 0 and grows only in
	    // doEndTag, so every Row tag advances the stripe.
	    String stripeClass = this.table.rowsCounter % 2 == 0 ? "tableOddRow" : "tableEvenRow";
	    String idClass = stripeClass;
	    // if I'm in a selectable table and this row is selected
	    if (this.table.rowsMayBeSelected && this.selected) {
		idClass = "tableRowSelect";
	    }
	    this.pageContext.getOut().print("<tr");
	    this.pageContext.getOut().print(" class=\"" + idClass + "\"");
	    // if id parameter defined
	    if (this.id != null && !this.id.trim().isEmpty()) {
		// printing id
		this.pageContext.getOut().print(" id=\"" + this.id.trim() + "\"");
		// if this row is selected or the table may contain selectable
		// rows
		if (this.selected || this.table.rowsMayBeSelected) {
		    int tableN = this.table.tableNumber;
		    this.pageContext.getOut().print(" onmouseover=\"");
		    // depending if this row is selected or not
		    this.pageContext.getOut().print(
			    "if ((selectedRowId" + tableN + "==null || " + "selectedRowId" + tableN
				    + "!=this.id) && ");
		    // Hover highlighting is suppressed while an element with id confirmationMenu is shown.
		    this.pageContext.getOut().print(
			    "(document.getElementById('confirmationMenu') == null || ");
		    this.pageContext.getOut().print(
			    "document.getElementById('confirmationMenu').style.visibility"
				    + " == 'hidden')) ");
		    // apply the appropriate idClass
		    this.pageContext.getOut().print("this.className='tableRowSelect'\"");
		    // the row's stripe class, put back when the row is unselected
		    this.pageContext.getOut().print(
			    " onmouseout=\"if (selectedRowId" + tableN
				    + "!=this.id) this.className='" + stripeClass + "'\"");
		    // The onmouseup value stays open so that user onclick code is added inside the same
		    // attribute; this code must not contain a double quote.
		    this.pageContext.getOut().print(
			    " onmouseup=\"selectRow" + tableN + "(this.id, " + this.table.rowsCounter
				    + ");");
		    // if the user defined onclick code to add
		    if (this.onclick != null) {
			this.pageContext.getOut().print(this.onclick);
		    }
		    this.pageContext.getOut().print("\"");
		}
	    }
	    // start style
	    this.pageContext.getOut().print(" style=\"");
	    // if width defined
	    if (this.width != null && !this.width.trim().isEmpty()) {
		this.pageContext.getOut().print(
			" width:" + Table.parseNumericalValue(this.width) + ";");
	    }
	    // if height defined
	    if (this.height != null && !this.height.trim().isEmpty()) {
		this.pageContext.getOut().print(
			" height:" + Table.parseNumericalValue(this.height) + ";");
	    }
	    // end style
	    this.pageContext.getOut().print("\"");
	    this.pageContext.getOut().print(">");
	} catch (Exception e) {
	    throw new JspTagException("Start Row: " + e.getMessage(), e);
	}
	return EVAL_BODY_INCLUDE;
    }

    /**
     * Method called when finishing to read this custom tag. It prints the table
     * row closing tag.
     * 
     * @throws JspException
     *                 if the closing tag cannot be written.
     * 
     */
    public int doEndTag() throws JspException {
	try {
	    this.pageContext.getOut().print("</tr>");
	    // if may be selected the rows and it is selected
	    if (this.selected && this.table.rowsMayBeSelected) {
		// store the id, quoted as the JavaScript literal that the table prints, and number of the
		// selected row
		this.table.selectedRow = "'" + this.id + "'";
		this.table.selectedRowNumber = (new Integer(this.table.rowsCounter)).toString();
	    }
	    // increase row counter
	    this.table.rowsCounter += 1;
	} catch (Exception e) {
	    throw new JspTagException("End Row: " + e.getMessage(), e);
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
     * Sets the width of the table row, considering it as pixels (px).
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
     * Sets the height of the table row, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the height of the table in pixels.
     */
    public void setHeight(int numPixels) {
	this.height = "" + numPixels;
    }

    public String getId() {
	return this.id;
    }

    public void setId(String toSet) {
	this.id = toSet;
    }

    /**
     * Sets the id of the GUI row.
     * 
     * @param toSet
     *                the id to set.
     */
    public void setId(int toSet) {
	this.id = "" + toSet;
    }

    public String getOnclick() {
	return this.onclick;
    }

    public void setOnclick(String toSet) {
	this.onclick = toSet;
    }

    public boolean getSelected() {
	return this.selected;
    }

    /**
     * It receives the <code>String</code> representing a <code>boolean</code>
     * and parses it.
     * 
     * @param toSet
     *                the <code>String</code> representing a <code>boolean</code>
     *                to set to the <code>selected</code> class property.
     */
    public void setSelected(String toSet) {
	// Only "true" ignoring case selects the row; null or any other text clears it.
	this.selected = new Boolean(toSet).booleanValue();
    }

    /**
     * It receives the <code>Boolean</code> to set to the <code>selected</code>
     * class property.
     * 
     * @param toSet
     *                the <code>Boolean</code> to set to the <code>selected</code>
     *                class property.
     */
    public void setSelected(Boolean toSet) {
	// A null Boolean fails when unboxed here.
	this.selected = toSet;
    }

    /**
     * It receives the <code>boolean</code> to set to the <code>selected</code>
     * class property.
     * 
     * @param toSet
     *                the <code>boolean</code> to set to the <code>selected</code>
     *                class property.
     */
    public void setSelected(boolean toSet) {
	this.selected = toSet;
    }
}
