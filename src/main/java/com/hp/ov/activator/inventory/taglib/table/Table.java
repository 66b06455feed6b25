/*
 * Writes an HTML table as a JSP tag: doStartTag opens the table with inline CSS built from the tag
 * attributes, the tag body is written straight into it, and doEndTag closes it. When row selection
 * is on, doEndTag also writes a small script holding the selected row's id and number and a
 * selectRowN function. A page-scoped "tableCounter" attribute gives each table on a page its own
 * number N, so several tables can share a page without their script names clashing. reset runs
 * before the counter on each start, because the same instance may serve several tags.
 */
package com.hp.ov.activator.inventory.taglib.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP table tag implementation.<br>
 * Defines a html Table and inserts its definitions.<br>
 * Supports selection of rows.
 *
 */
public class Table extends TagSupport {

    private static final long serialVersionUID = 5760460729941299887L;

    protected int headColumns = 0;
    protected int bodyColumns = 0;
    protected int separatorColumns = 0;

    protected String width = "90%"; // Table width in pixels or % (default 90%)
    protected String height = null; // Table height in pixels or % (default automatic)
    protected String cellPadding = "2"; // Padding or table compression (default 2)
    protected String cellSpacing = "2"; // Spacing or table expansion (default 2)
    protected String border = "0"; // Border width in pixels (default 0)
    protected String id = null; // Table id.
    protected boolean rowsMayBeSelected = true;
    protected boolean headerAsBody = true;
    protected boolean definingHeader = false;
    protected boolean definingSeparator = false;
    protected int rowsCounter = 0;
    /**
     * Both selection values are printed into the script as they stand, so the text "null" becomes
     * the JavaScript null, meaning no row is selected yet.
     */
    protected String selectedRow = "null";
    protected String selectedRowNumber = "null";
    protected int tableNumber = 0;

    /**
     * Clears only the per-use state; attribute values such as width or border keep what the
     * setters stored, and rowsCounter is cleared in doEndTag instead.
     */
    private void reset() {
        headColumns = 0;
        bodyColumns = 0;
        separatorColumns = 0;
        definingHeader = false;
        definingSeparator = false;
        selectedRow = "null";
        selectedRowNumber = "null";
    }

    public int doStartTag() throws JspException {

        try {
            reset();

            // Numbers the tables of the page so each one gets its own selection script
            try {
                // On the first table of a page the attribute is missing, so the cast result is
                // null and the exception branch makes this table number 0, also on a reused
                // instance. The next table reads 0 and becomes table 1, and so on.
                this.tableNumber = ((Integer) pageContext.getAttribute("tableCounter", PageContext.PAGE_SCOPE))
                                .intValue() + 1;
                pageContext.setAttribute("tableCounter", new Integer(this.tableNumber), PageContext.PAGE_SCOPE);
            } catch (Exception e) {
                this.tableNumber = 0;
                pageContext.setAttribute("tableCounter", new Integer(0), PageContext.PAGE_SCOPE);
            }

            JspWriter out = pageContext.getOut();
            out.print("<table");

            if (this.id != null) {
                out.print(" id=\"" + this.id + "\"");
            }

            // The style attribute is always opened and closed, so with every attribute null the
            // tag still gets an empty style="".
            out.print(" style=\"");

            if (this.cellSpacing != null) {
                // Each size goes through parseNumericalValue: the default "2" becomes "2px", while
                // "90%" is kept as "90%".
                out.print("border-collapse:separate; border-spacing:" + parseNumericalValue(this.cellSpacing)
                                + ";");
            }
            if (this.cellPadding != null) {
                out.print(" padding:" + parseNumericalValue(this.cellPadding) + ";");
            }
            if (this.border != null) {
                out.print(" border:" + parseNumericalValue(this.border) + ";");
            }
            if (this.width != null) {
                out.print(" width:" + parseNumericalValue(this.width) + ";");
            }
            if (this.height != null) {
                out.print(" height:" + parseNumericalValue(this.height) + ";");
            }

            out.print("\">");

            // EVAL_BODY_INCLUDE writes the body straight to the page between the opening tag
            // written here and the closing tags from doEndTag, without buffering it.
            return EVAL_BODY_INCLUDE;

        } catch (Exception e) {
            throw new JspTagException("Start Table: " + e.getMessage(), e);
        }
    }

    public int doEndTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();

            // When the header is not treated as body, an inner table and the cell and row that
            // hold it are closed before the outer table.
            if (!headerAsBody) {
                out.print("</table></td></tr>");
            }
            out.print("</table>");

            if (rowsMayBeSelected) {
                out.print("<script>");
                // With table number 0 and no selection this prints "selectedRowId0=null;", a
                // page-level variable that selectRow0 reads and updates.
                out.print("selectedRowId" + this.tableNumber + "=" + selectedRow + ";");
                out.print("selectedRowNumber" + this.tableNumber + "=" + selectedRowNumber + ";");
                out.print("function selectRow" + this.tableNumber + "(rowId, rowNumber) {");
                // Disable row previously selected
                out.print("if (selectedRowId" + this.tableNumber + " != null && selectedRowId" + this.tableNumber
                                + " != rowId) {");
                // Restores the previous row's striped class from its number: 0, 2, 4 get
                // 'tableOddRow' and 1, 3 get 'tableEvenRow'.
                out.print("var clss = selectedRowNumber" + this.tableNumber + " % 2 == 0 ? 'tableOddRow' : 'tableEvenRow';");
                out.print("document.getElementById(selectedRowId" + this.tableNumber + ").className = clss;");
                out.print("}");
                // Enable row.
                out.print("selectedRowId" + this.tableNumber + "=rowId;");
                // eval turns a row number passed as a string, such as "3", into a number so that
                // the % 2 test works on the next call.
                out.print("selectedRowNumber" + this.tableNumber + "=eval(rowNumber);");
                out.print("}");
                out.print("</script>");
            }

            // Cleared so the next use of this instance starts counting rows from zero.
            rowsCounter = 0;

            return EVAL_PAGE;

        } catch (Exception e) {
            throw new JspTagException("End Table: " + e.getMessage(), e);
        }
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * The int overloads store the decimal text, so parseNumericalValue later adds "px" (for
     * example 100 becomes "100px").
     */
    public void setWidth(int width) {
        this.width = width + "";
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height + "";
    }

    public String getCellPadding() {
        return cellPadding;
    }

    public void setCellPadding(String cellPadding) {
        this.cellPadding = cellPadding;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding + "";
    }

    public String getCellSpacing() {
        return cellSpacing;
    }

    public void setCellSpacing(String cellSpacing) {
        this.cellSpacing = cellSpacing;
    }

    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing + "";
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setBorder(int border) {
        this.border = border + "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = id + "";
    }

    public boolean getRowsMayBeSelected() {
        return rowsMayBeSelected;
    }

    public void setRowsMayBeSelected(String rowsMayBeSelected) {
        // Boolean parses "true" in any case as true; any other text, null included, gives false.
        this.rowsMayBeSelected = (new Boolean(rowsMayBeSelected)).booleanValue();
    }

    public void setRowsMayBeSelected(Boolean rowsMayBeSelected) {
        // Auto-unboxing a null Boolean here throws NullPointerException.
        this.rowsMayBeSelected = rowsMayBeSelected;
    }

    public void setRowsMayBeSelected(boolean rowsMayBeSelected) {
        this.rowsMayBeSelected = rowsMayBeSelected;
    }

    public boolean getHeaderAsBody() {
        return headerAsBody;
    }

    public void setHeaderAsBody(String headerAsBody) {
        this.headerAsBody = (new Boolean(headerAsBody)).booleanValue();
    }

    public void setHeaderAsBody(Boolean headerAsBody) {
        this.headerAsBody = headerAsBody;
    }

    public void setHeaderAsBody(boolean headerAsBody) {
        this.headerAsBody = headerAsBody;
    }

    /**
     * Gets a px number.
     * @param value
     *          Value string.
     * @return
     *          Number string with 'px', if necessary.
     */
    public static String parseNumericalValue(String value) {
        String parsedValue = null;

        try {
            // Test if it is an integer.
            Integer intValue = Integer.valueOf(value == null || value.trim().isEmpty() ? "0" : value);

            parsedValue = intValue + "px";

        } catch (NumberFormatException e) {
            // Values that are not whole numbers, such as "90%" or "3em", are returned trimmed and
            // unchanged.
            parsedValue = value.trim();
        }

        return parsedValue;
    }
}
