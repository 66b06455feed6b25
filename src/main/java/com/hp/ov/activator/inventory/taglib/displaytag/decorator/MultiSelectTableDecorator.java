/*
 * Lets users select several rows of a displaytag table at once in the browser. Before the first
 * displayed row, startRow emits a thin heading strip spanning every column and a script block with
 * this table's selection arrays and functions. addRowId gives each row an id made from the table
 * id and its primary key. addRowClass returns the class value followed by mouse handlers that call
 * those script functions by that row id. Every script name ends with the table id, so each table
 * on a page keeps its own selection state.
 */
package com.hp.ov.activator.inventory.taglib.displaytag.decorator;

import java.lang.reflect.Method;

import org.displaytag.decorator.TableDecorator;

/**
 * This class is a decorator for the multiSelectTable tag.
 * 
 * 
 */
public class MultiSelectTableDecorator extends TableDecorator {

    /**
     * Add code in the beginning of the table (before any row): a heading line and the row selecting script.
     */
    public String startRow() {
        // View index 0 is the first displayed row, so the heading and script come out once, ahead
        // of any handler that needs them; later rows return null and add nothing.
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
        String primaryKey = "undefined";
        try {
            Class classe = this.getCurrentRowObject().getClass();
            // Looks up a public no-argument getPrimaryKey by reflection; if it is absent, throws,
            // or returns a non-String, the catch keeps "undefined". Example: table id "t1" and key
            // "42" give the id "t1_42".
            Method m = classe.getMethod("getPrimaryKey", (Class[]) null);
            primaryKey = (String) m.invoke(this.getCurrentRowObject(), (Object[]) null);
        } catch (Exception ex) {
            primaryKey = "undefined";
        }
        return this.tableModel.getId() + "_" + primaryKey;
    }

    /**
     * Overriding the addRowClass() method to add our CSS.
     */
    public String addRowClass() {
        StringBuffer classSTrBefore = new StringBuffer();
        // Even view indexes get tableOddRow; the script uses the same rowNumber % 2 rule to
        // restore a row's stripe when it is deselected.
        String classClass = this.getViewIndex() % 2 == 0 ? "tableOddRow" : "tableEvenRow";
        // The returned text begins inside the class attribute, so the quote appended next closes
        // it before the extra attributes.
        classSTrBefore.append(classClass);
        classSTrBefore.append("\"");
        classSTrBefore.append(" onmouseover=\"");
        // Hover highlighting applies only to unselected rows, so a selected row keeps
        // tableRowSelect on mouse out.
        classSTrBefore.append("if (!checkMark" + this.tableModel.getId() + "(this.id))");
        classSTrBefore.append(" this.className='tableRowSelect';\"");
        classSTrBefore.append(" onmouseout=\"if (!checkMark" + this.tableModel.getId() + "(this.id)) this.className='" + classClass
                + "';\"");
        // The view index is passed so the script can later work out which stripe class to put
        // back.
        classSTrBefore.append(" onmouseup=\"selectRow" + this.tableModel.getId() + "(this.id, " + this.getViewIndex() + ");");
        classSTrBefore.append("\"");
        // The onclick value is not closed with a quote here: displaytag adds the closing quote.
        classSTrBefore.append(" onclick=\"onClickedRow(this.id);");
        return classSTrBefore.toString();
    }

    /**
     * Utility method to implement the code for a row to know if it was selected or not (with the respective CSS in the class)
     */
    private String addSelectingRowsCode() {
        StringBuffer selectingRowsCode = new StringBuffer();
        selectingRowsCode.append("<script>");

        // The two arrays are kept parallel: entry i of the numbers belongs to entry i of the ids.
        selectingRowsCode.append("var arrSelectedRowId" + this.tableModel.getId() + " = new Array();");
        selectingRowsCode.append(" var arrSelectedRowNumber" + this.tableModel.getId() + " = new Array();");
        // Naming the body lets resetTable tell a click on empty page area from a click on a row.
        selectingRowsCode.append(" document.body.id = \"body\";");
        selectingRowsCode.append(" document.onclick = resetTable;");
        selectingRowsCode.append(" function selectRow" + this.tableModel.getId() + "(rowId, rowNumber) {");
        selectingRowsCode.append(" var marcado = false;");
        selectingRowsCode.append(" var i = 0;");
        // On a match the loop still adds one to i before stopping, so the found entry sits at i-1.
        selectingRowsCode.append(" while (i < arrSelectedRowId" + this.tableModel.getId() + ".length && !marcado){");
        selectingRowsCode.append(" if( arrSelectedRowId" + this.tableModel.getId() + "[i] == rowId ){");
        selectingRowsCode.append(" marcado = true;");
        selectingRowsCode.append(" }");
        selectingRowsCode.append(" i=i+1;");
        selectingRowsCode.append(" }");
        // Selection toggles: a selected row gets its stripe back and leaves both arrays; an
        // unselected row is appended and highlighted.
        selectingRowsCode.append(" if (marcado){");
        selectingRowsCode.append(" var clss = arrSelectedRowNumber" + this.tableModel.getId()
                + "[i-1] % 2 == 0 ? 'tableOddRow' : 'tableEvenRow';");
        selectingRowsCode.append(" document.getElementById(arrSelectedRowId" + this.tableModel.getId() + "[i-1]).className = clss;");
        selectingRowsCode.append(" arrSelectedRowId" + this.tableModel.getId() + ".splice(i-1,1);");
        selectingRowsCode.append(" arrSelectedRowNumber" + this.tableModel.getId() + ".splice(i-1,1);");
        selectingRowsCode.append(" }else{");
        selectingRowsCode.append(" arrSelectedRowId" + this.tableModel.getId() + "[arrSelectedRowId" + this.tableModel.getId()
                + ".length] = rowId;");
        selectingRowsCode.append(" arrSelectedRowNumber" + this.tableModel.getId() + "[arrSelectedRowNumber"
                + this.tableModel.getId() + ".length] = eval(rowNumber);");
        selectingRowsCode.append(" document.getElementById(arrSelectedRowId" + this.tableModel.getId() + "[arrSelectedRowId"
                + this.tableModel.getId() + ".length-1]).className = 'tableRowSelect';");
        selectingRowsCode.append(" }");
        selectingRowsCode.append(" };");
        selectingRowsCode.append(" function checkMark" + this.tableModel.getId() + "(rowId){");
        selectingRowsCode.append(" checked = false;");
        selectingRowsCode.append(" var i = 0;");
        selectingRowsCode.append(" while (i < arrSelectedRowId" + this.tableModel.getId() + ".length && !checked) {");
        selectingRowsCode.append(" if( arrSelectedRowId" + this.tableModel.getId() + "[i] == rowId ){");
        selectingRowsCode.append(" checked = true;");
        selectingRowsCode.append(" }");
        selectingRowsCode.append(" i=i+1;");
        selectingRowsCode.append(" }");
        selectingRowsCode.append(" return checked;");
        selectingRowsCode.append(" };");
        selectingRowsCode.append(" function resetTable(){");
        selectingRowsCode.append(" var id = window.event.srcElement.id;");
        selectingRowsCode.append(" if (id == \"body\") {");
        // No increment is needed: each splice shifts the rest down, so index 0 is cleared
        // repeatedly until the arrays are empty.
        selectingRowsCode.append(" for (var i = 0; i < arrSelectedRowId" + this.tableModel.getId() + ".length;){");
        selectingRowsCode.append(" var clss = arrSelectedRowNumber" + this.tableModel.getId()
                + "[i] % 2 == 0 ? 'tableOddRow' : 'tableEvenRow';");
        selectingRowsCode
                .append("\tdocument.getElementById(arrSelectedRowId" + this.tableModel.getId() + "[i]).className = clss;");
        selectingRowsCode.append("\tarrSelectedRowId" + this.tableModel.getId() + ".splice(i,1);");
        selectingRowsCode.append("\tarrSelectedRowNumber" + this.tableModel.getId() + ".splice(i,1);");
        selectingRowsCode.append("\t}");
        selectingRowsCode.append("\t}");
        selectingRowsCode.append("\t}");
        selectingRowsCode.append("</script>");
        return selectingRowsCode.toString();
    }
}
