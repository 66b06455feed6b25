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
	    Table father = (Table) Cell.this.findAncestorWithClass(Cell.this, new Table().getClass());
	    // The parent table is kept because doEndTag must update its column counters.
	    Cell.this.table = father;
	    Cell.this.pageContext.getOut().print("<td");
	    // if id defined
	    if (Cell.this.id != null && !Cell.this.id.trim().isEmpty()) {
		Cell.this.pageContext.getOut().print(" id=\"" + Cell.this.id.trim() + "\"");
	    }
	    // if colspan defined
	    if (Cell.this.colspan != null && !Cell.this.colspan.trim().isEmpty()) {
		Cell.this.pageContext.getOut().print(" colspan=\"" + Cell.this.colspan.trim() + "\"");
	    }
	    // Cell class
	    if (!Cell.this.table.definingHeader && !Cell.this.table.definingSeparator) {
		// Header and separator cells keep the row's styling; only body cells get tableCell.
		Cell.this.pageContext.getOut().print(" class=\"tableCell\"");
	    }
	    // start style
	    Cell.this.pageContext.getOut().print(" style=\"");
	    // if width defined
	    if (Cell.this.width != null && !Cell.this.width.trim().isEmpty()) {
		// Values are passed through Table.parseNumericalValue before they are written into the
		// style attribute.
		Cell.this.pageContext.getOut().print(
			" width:" + Table.parseNumericalValue(Cell.this.width) + ";");
	    }
	    // if height defined
	    if (Cell.this.height != null && !Cell.this.height.trim().isEmpty()) {
		Cell.this.pageContext.getOut().print(
			" height:" + Table.parseNumericalValue(Cell.this.height) + ";");
	    }
	    // if align defined
	    if (Cell.this.align != null && !Cell.this.align.trim().isEmpty()) {
		Cell.this.pageContext.getOut().print(" text-align:" + Cell.this.align.trim() + ";");
	    }
	    // if the background must be transparent
	    if (Cell.this.nobg) {
		Cell.this.pageContext.getOut().print(" background:transparent;");
	    }
	    // end style
	    Cell.this.pageContext.getOut().print("\"");
	    // if onclick defined
	    if (Cell.this.onclick != null && !Cell.this.onclick.trim().isEmpty()) {
		// A clickable cell also shows a pointer cursor on hover and returns to the default cursor
		// on mouse out.
		Cell.this.pageContext.getOut().print(" onclick=\"" + Cell.this.onclick.trim() + "\"");
		Cell.this.pageContext.getOut().print(
			" onmouseover=\"this.style.cursor='pointer';\"");
		Cell.this.pageContext.getOut().print(
			" onmouseout=\"this.style.cursor='default';\"");
	    }
	    Cell.this.pageContext.getOut().print(">");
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
	    Cell.this.pageContext.getOut().print("</td>");
	    // Only header and separator cells are counted, because those totals size the heading line
	    // drawn after them.
	    if (Cell.this.table.definingHeader || Cell.this.table.definingSeparator) {
		// must add 1 to headColumns counter (as in html colspan="0"
		// means that the cell will span the rest of
		// the
		// table)
		// A colspan left out or blank counts as one column, as the start tag writes none.
		int addColspan = Cell.this.colspan == null || Cell.this.colspan.trim().isEmpty() ? 1
			: new Integer(Cell.this.colspan.trim()).intValue();
		// A colspan of 0 would add nothing, so it is counted as one column; e.g. cells with
		// colspan 2, 0 and none add up to 4.
		if (addColspan == 0) {
		    addColspan = 1;
		    // the rowspan attribute is not implemented
		}
		if (Cell.this.table.definingHeader) {
		    // A non-numeric colspan fails in the Integer parse above and surfaces as an "End Cell"
		    // JspTagException.
		    Cell.this.table.headColumns += addColspan;
		} else {
		    Cell.this.table.separatorColumns += addColspan;
		}
	    }
	} catch (Exception e) {
	    throw new JspTagException("End Cell: " + e.getMessage(), e);
	}
	return EVAL_PAGE;
    }

    // ------- getters and setters -------------------------------------

    public String getWidth() {
	return Cell.this.width;
    }

    public void setWidth(String toSet) {
	Cell.this.width = toSet;
    }

    /**
     * Sets the width of the table cell, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the width of the table in pixels.
     */
    public void setWidth(int numPixels) {
	Cell.this.width = "" + numPixels;
    }

    public String getHeight() {
	return Cell.this.height;
    }

    public void setHeight(String toSet) {
	Cell.this.height = toSet;
    }

    /**
     * Sets the height of the table cell, considering it as pixels (px).
     * 
     * @param numPixels
     *                the parameter to set the height of the table in pixels.
     */
    public void setHeight(int numPixels) {
	Cell.this.height = "" + numPixels;
    }

    public String getOnclick() {
	return Cell.this.onclick;
    }

    public void setOnclick(String toSet) {
	Cell.this.onclick = toSet;
    }

    public String getId() {
	return Cell.this.id;
    }

    public void setId(String toSet) {
	Cell.this.id = toSet;
    }

    /**
     * Sets the id of the GUI table cell.
     * 
     * @param toSet
     *                the id to set.
     */
    public void setId(int toSet) {
	Cell.this.id = "" + toSet;
    }

    public String getAlign() {
	return Cell.this.align;
    }

    public void setAlign(String toSet) {
	Cell.this.align = toSet;
    }

    public String getColspan() {
	return Cell.this.colspan;
    }

    public void setColspan(String toSet) {
	Cell.this.colspan = toSet;
    }

    /**
     * Sets the value of the colspan of the GUI table cell.
     * 
     * @param colspan
     *                the value of the colspan of the GUI table cell.
     */
    public void setColspan(int colspan) {
	Cell.this.colspan = "" + colspan;
    }

    public boolean getNobg() {
	return Cell.this.nobg;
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
	Cell.this.nobg = new Boolean(toSet).booleanValue();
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
	Cell.this.nobg = toSet;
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
	Cell.this.nobg = toSet;
    }

}
