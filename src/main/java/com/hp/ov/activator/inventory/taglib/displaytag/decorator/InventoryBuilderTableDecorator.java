package com.hp.ov.activator.inventory.taglib.displaytag.decorator;

import java.lang.reflect.Method;

import org.displaytag.decorator.TableDecorator;

/**
 * This class is a decorator for the inventory builder tables.
 * 
 * 
 */
public class InventoryBuilderTableDecorator extends TableDecorator {

    /**
     * Add code in the beginning of the table (before any row): a heading line and the row selecting script.
     */
    public String startRow() {
        // Only the first rendered row (view index 0) emits the heading line and the selection
        // script, so the script exists once before any row handler uses it.
        if (this.getViewIndex() == 0) {
            return "<tr><td class=\"tableHeading\" style=\"height:3px\" colspan=\"" + this.tableModel.getNumberOfColumns()
                    + "\"></td></tr>" + this.addSelectingRowsCode();
        }
        return null;
    }

    /**
     * Overriding the addRowId() method to add an id to every row.
     */
    public String addRowId() {
        // Rows without a usable public getPrimaryKey returning a String all fall back to
        // "<tableId>_undefined" and then share one id.
        String primaryKey = "undefined";
        try {
            Class classe = this.getCurrentRowObject().getClass();
            Method m = classe.getMethod("getPrimaryKey", (Class[]) null);
            primaryKey = (String) m.invoke(this.getCurrentRowObject(), (Object[]) null);
        } catch (Exception ex) {
            primaryKey = "undefined";
        }
        // Prefixing the table id keeps ids distinct across tables on one page, e.g. "inv" and "7"
        // give "inv_7".
        return this.tableModel.getId() + "_" + primaryKey;
    }

    /**
     * Overriding the addRowClass() method to add our CSS.
     */
    public String addRowClass() {
        StringBuffer classSTrBefore = new StringBuffer();
        // Even view indexes map to tableOddRow because counting starts at 0; the script's
        // rowNumber % 2 test follows the same rule.
        String classClass = this.getViewIndex() % 2 == 0 ? "tableOddRow" : "tableEvenRow";
        // The text starts inside the class attribute value, so the bare quote here closes it and
        // the handlers follow as further attributes.
        classSTrBefore.append(classClass).append("\"");
        classSTrBefore.append(" onmouseover=\"");
        classSTrBefore.append("if (selectedRowId" + this.tableModel.getId() + "==null || selectedRowId" + this.tableModel.getId()
                + "!=this.id) ");
        classSTrBefore.append("this.className='tableRowSelect'\"");
        classSTrBefore.append(" onmouseout=\"if (selectedRowId" + this.tableModel.getId() + "!=this.id) this.className='"
                + classClass + "'\"");
        // The view index travels to selectRow so the row can get its odd or even class back when
        // it is deselected.
        classSTrBefore.append(" onmouseup=\"selectRow" + this.tableModel.getId() + "(this.id, " + this.getViewIndex() + ");");
        classSTrBefore.append("\"");
        // The row object's toString is escaped because it lands inside a single-quoted script
        // string within a double-quoted HTML attribute; a null row object would throw here.
        // displaytag adds the closing quote of the last attribute.
        classSTrBefore.append(" onclick=\"openBranch('" + escapeJsString(this.getCurrentRowObject().toString()) + "');");
        return classSTrBefore.toString();
    }

    /**
     * Encodes a value for use inside a single-quoted JavaScript string within an HTML attribute.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Control characters, backslash, both quotes, the HTML-significant <, > and &, and the
            // two line separators U+2028 and U+2029 are all encoded; any of them could end the
            // string or the attribute early.
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Utility method to implement the code for a row to know if it was selected or not (with the respective CSS in the class)
     */
    private String addSelectingRowsCode() {
        StringBuffer selectingRowsCode = new StringBuffer();
        selectingRowsCode.append("<script>");
        // Selection state is kept in globals named after the table id, one set per table on the
        // page.
        selectingRowsCode.append("selectedRowId" + this.tableModel.getId() + " = null;");
        selectingRowsCode.append("selectedRowNumber" + this.tableModel.getId() + " = null;");
        selectingRowsCode.append("function selectRow" + this.tableModel.getId() + "(rowId, rowNumber) {");
        // The old row is reset only when another row is chosen; clicking the same row keeps it
        // selected.
        selectingRowsCode.append("if (selectedRowId" + this.tableModel.getId() + " != null && selectedRowId"
                + this.tableModel.getId() + " != rowId) {");
        selectingRowsCode.append("var clss = selectedRowNumber" + this.tableModel.getId()
                + " % 2 == 0 ? 'tableOddRow' : 'tableEvenRow';");
        selectingRowsCode.append("document.getElementById(selectedRowId" + this.tableModel.getId() + ").className = clss;");
        selectingRowsCode.append("}");
        selectingRowsCode.append("selectedRowId" + this.tableModel.getId() + "=rowId;");
        selectingRowsCode.append("selectedRowNumber" + this.tableModel.getId() + "=eval(rowNumber);");
        selectingRowsCode.append("}");
        selectingRowsCode.append("</script>");
        return selectingRowsCode.toString();
    }
}
