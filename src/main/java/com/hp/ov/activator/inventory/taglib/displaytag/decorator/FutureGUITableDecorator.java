package com.hp.ov.activator.inventory.taglib.displaytag.decorator;

import java.lang.reflect.Method;

import org.displaytag.decorator.TableDecorator;

/**
 * This class is a decorator for the flows tables.
 * 
 * 
 */
public class FutureGUITableDecorator extends TableDecorator {

    /**
     * Add code in the beginning of the table (before any row): a heading line and the row selecting script.
     */
    public String startRow() {
        // Only the first rendered row (view index 0) emits the heading line and the selection
        // script, so the script is written once per table and before any row's handlers can call
        // it.
        if (this.getViewIndex() == 0) {
            return "<tr><td class=\"tableHeading\" style=\"height:3px;\" colspan=\"" + this.tableModel.getNumberOfColumns()
                    + "\"></td></tr>" + this.addSelectingRowsCode();
        }
        // Returning null adds nothing before the other rows.
        return null;
    }

    /**
     * Overriding the addRowId() method to add an id to every row.
     */
    public String addRowId() {
        // Rows whose object has no public no-argument getPrimaryKey, or whose call fails, all get
        // the id "<tableId>_undefined", so such rows share one id.
        String primaryKey = "undefined";
        try {
            Class classe = this.getCurrentRowObject().getClass();
            Method m = classe.getMethod("getPrimaryKey", (Class[]) null);
            // The cast needs getPrimaryKey to return a String; any other type raises
            // ClassCastException, which the catch turns into "undefined".
            primaryKey = (String) m.invoke(this.getCurrentRowObject(), (Object[]) null);
        } catch (Exception ex) {
            primaryKey = "undefined";
        }
        // The table id prefix keeps row ids distinct when several decorated tables share one page,
        // e.g. table "flows" and key "42" give "flows_42".
        return this.tableModel.getId() + "_" + primaryKey;
    }

    /**
     * Overriding the addRowClass() method to add our CSS.
     */
    public String addRowClass() {
        StringBuffer classSTrBefore = new StringBuffer();
        // Even view indexes get tableOddRow because the count starts at 0, so the first row shown
        // is called odd; the generated script repeats this rule with rowNumber % 2.
        String classClass = this.getViewIndex() % 2 == 0 ? "tableOddRow" : "tableEvenRow";
        // The leading class name ends with a bare quote, so the returned text must be placed
        // inside an open class attribute and it relies on the caller to add the closing quote
        // after the last handler.
        classSTrBefore.append(classClass).append("\"");
        classSTrBefore.append(" onmouseover=\"");
        classSTrBefore.append("if (selectedRowId" + this.tableModel.getId() + "==null || selectedRowId" + this.tableModel.getId()
                + "!=this.id) ");
        classSTrBefore.append("this.className='tableRowSelect'\"");
        classSTrBefore.append(" onmouseout=\"if (selectedRowId" + this.tableModel.getId() + "!=this.id) this.className='"
                + classClass + "'\"");
        // The view index is passed as the row number so that selectRow can restore the odd or even
        // class later when another row is selected.
        classSTrBefore.append(" onmouseup=\"selectRow" + this.tableModel.getId() + "(this.id, " + this.getViewIndex() + ");");
        classSTrBefore.append("\"");
        // displaytag adds the closing quote of the last attribute.
        classSTrBefore.append(" onclick=\"onClickedRow(this.id);");
        return classSTrBefore.toString();
    }

    /**
     * Utility method to implement the code for a row to know if it was selected or not (with the respective CSS in the class)
     */
    private String addSelectingRowsCode() {
        StringBuffer selectingRowsCode = new StringBuffer();
        selectingRowsCode.append("<script>");
        // These are page-global script variables suffixed with the table id, so every table on the
        // page keeps its own selection state.
        selectingRowsCode.append("selectedRowId" + this.tableModel.getId() + " = null;");
        selectingRowsCode.append("selectedRowNumber" + this.tableModel.getId() + " = null;");
        selectingRowsCode.append("function selectRow" + this.tableModel.getId() + "(rowId, rowNumber) {");
        // The previous row is reset only when it differs from the new one; clicking the selected
        // row again leaves it selected.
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
