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
	    Table father = (Table) Row.this.findAncestorWithClass(Row.this, new Table().getClass());
	    Row.this.table = father;
	    // rowsCounter starts the odd and even striping at tableOddRow for row 0 and grows only in
	    // doEndTag, so every Row tag advances the stripe.
	    String stripeClass = Row.this.table.rowsCounter % 2 == 0 ? "tableOddRow" : "tableEvenRow";
	    String idClass = stripeClass;
	    // if I'm in a selectable table and this row is selected
	    if (Row.this.table.rowsMayBeSelected && Row.this.selected) {
		idClass = "tableRowSelect";
	    }
	    Row.this.pageContext.getOut().print("<tr");
	    Row.this.pageContext.getOut().print(" class=\"" + idClass + "\"");
	    // if id parameter defined
	    if (Row.this.id != null && !Row.this.id.trim().isEmpty()) {
		// printing id
		Row.this.pageContext.getOut().print(" id=\"" + Row.this.id.trim() + "\"");
		// if this row is selected or the table may contain selectable
		// rows
		if (Row.this.selected || Row.this.table.rowsMayBeSelected) {
		    int tableN = Row.this.table.tableNumber;
		    Row.this.pageContext.getOut().print(" onmouseover=\"");
		    // depending if this row is selected or not
		    Row.this.pageContext.getOut().print(
			    "if ((selectedRowId" + tableN + "==null || " + "selectedRowId" + tableN
				    + "!=this.id) && ");
		    // Hover highlighting is suppressed while an element with id confirmationMenu is shown.
		    Row.this.pageContext.getOut().print(
			    "(document.getElementById('confirmationMenu') == null || ");
		    Row.this.pageContext.getOut().print(
			    "document.getElementById('confirmationMenu').style.visibility"
				    + " == 'hidden')) ");
		    // apply the appropriate idClass
		    Row.this.pageContext.getOut().print("this.className='tableRowSelect'\"");
		    // the row's stripe class, put back when the row is unselected
		    Row.this.pageContext.getOut().print(
			    " onmouseout=\"if (selectedRowId" + tableN
				    + "!=this.id) this.className='" + stripeClass + "'\"");
		    // The onmouseup value stays open so that user onclick code is added inside the same
		    // attribute; this code must not contain a double quote.
		    Row.this.pageContext.getOut().print(
			    " onmouseup=\"selectRow" + tableN + "(this.id, " + Row.this.table.rowsCounter
				    + ");");
		    // if the user defined onclick code to add
		    if (Row.this.onclick != null) {
			Row.this.pageContext.getOut().print(Row.this.onclick);
		    }
		    Row.this.pageContext.getOut().print("\"");
		}
	    }
	    // start style
	    Row.this.pageContext.getOut().print(" style=\"");
	    // if width defined
	    if (Row.this.width != null && !Row.this.width.trim().isEmpty()) {
		Row.this.pageContext.getOut().print(
			" width:" + Table.parseNumericalValue(Row.this.width) + ";");
	    }
	    // if height defined
	    if (Row.this.height != null && !Row.this.height.trim().isEmpty()) {
		Row.this.pageContext.getOut().print(
			" height:" + Table.parseNumericalValue(Row.this.height) + ";");
	    }
	    // end style
	    Row.this.pageContext.getOut().print("\"");
	    Row.this.pageContext.getOut().print(">");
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
	    Row.this.pageContext.getOut().print("</tr>");
	    // if may be selected the rows and it is selected
	    if (Row.this.selected && Row.this.table.rowsMayBeSelected) {
		// store the id, quoted as the JavaScript literal that the table prints, and number of the
		// selected row
		Row.this.table.selectedRow = "'" + Row.this.id + "'";
		Row.this.table.selectedRowNumber = (new Integer(Row.this.table.rowsCounter)).toString();
	    }
	    // increase row counter
	    Row.this.table.rowsCounter += 1;
	} catch (Exception e) {
	    throw new JspTagException("End Row: " + e.getMessage(), e);
	}
	return EVAL_PAGE;
    }

    // ------- getters and setters -------------------------------------

    public String getWidth() {
	return Row.this.width;
    }

    public void setWidth(String toSet) {
	Row.this.width = toSet;
    }

    /**
     * Sets the width of the table row, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the width of the table in pixels.
     */
    public void setWidth(int numPixels) {
	Row.this.width = "" + numPixels;
    }

    public String getHeight() {
	return Row.this.height;
    }

    public void setHeight(String toSet) {
	Row.this.height = toSet;
    }

    /**
     * Sets the height of the table row, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the height of the table in pixels.
     */
    public void setHeight(int numPixels) {
	Row.this.height = "" + numPixels;
    }

    public String getId() {
	return Row.this.id;
    }

    public void setId(String toSet) {
	Row.this.id = toSet;
    }

    /**
     * Sets the id of the GUI row.
     * 
     * @param toSet
     *                the id to set.
     */
    public void setId(int toSet) {
	Row.this.id = "" + toSet;
    }

    public String getOnclick() {
	return Row.this.onclick;
    }

    public void setOnclick(String toSet) {
	Row.this.onclick = toSet;
    }

    public boolean getSelected() {
	return Row.this.selected;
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
	Row.this.selected = new Boolean(toSet).booleanValue();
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
	Row.this.selected = toSet;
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
	Row.this.selected = toSet;
    }
}
