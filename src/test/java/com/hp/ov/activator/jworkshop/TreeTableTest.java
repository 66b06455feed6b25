/*
 * Builds a two-column tree table whose root row "router" has three child rows, each editable in
 * column 1 and each carrying its own editor as its user object. The event handler returns that
 * editor for each cell and logs every value change and every expand or collapse into events, which
 * the tests then compare with what they expect. The tests drive the table without a display,
 * through dispatched mouse events, direct calls on the editors and calls on the column resizer,
 * after table() has set the size and laid out the columns.
 */
package com.hp.ov.activator.jworkshop;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.hp.ov.activator.jworkshop.table.TreeTable;
import com.hp.ov.activator.jworkshop.table.cellsupport.CellSupport;
import com.hp.ov.activator.jworkshop.table.cellsupport.ColorCell;
import com.hp.ov.activator.jworkshop.table.cellsupport.ComboBoxCell;
import com.hp.ov.activator.jworkshop.table.cellsupport.DialogCell;
import com.hp.ov.activator.jworkshop.table.component.TableColumnResizer;
import com.hp.ov.activator.jworkshop.table.model.TreeTableEventHandler;
import com.hp.ov.activator.jworkshop.table.model.TreeTableItem;
import com.hp.ov.activator.jworkshop.table.model.TreeTableModel;

/**
 * The tree table as a program builds it, driven headless through its model, editors and mouse.
 */
public class TreeTableTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * A fresh list for every test, because JUnit makes a new instance of the class for each test
	 * method.
	 */
	private final List<String> events = new ArrayList<String>();
	private final ColorCell colour = new ColorCell();
	private final ComboBoxCell choice = new ComboBoxCell();
	private final DialogCell note = new DialogCell();
	private TreeTableModel model;
	private TreeTableItem parent;

	private TreeTable table() throws Exception {
		model = new TreeTableModel(new String[] { "Property", "Value" });
		parent = model.newItem();
		parent.setValue(new Object[] { "router", "" });
		// The root row has no parent; the three rows below are inserted under it.
		model.insertItem(parent, null, -1);
		Object[][] rows = { { "colour", "#FF0000", colour }, { "choice", "core", choice }, { "note", "old", note } };
		for (Object[] row : rows) {
			TreeTableItem item = model.newItem();
			item.setValue(new Object[] { row[0], row[1] });
			// Only the value column can be edited; the property names stay read-only.
			item.setEditable(1, true);
			// The editor is kept with its row and handed back by getCellEditor in the handler
			// below.
			item.setUserObject(row[2]);
			model.insertItem(item, parent, -1);
		}
		TreeTable table = new TreeTable(model, false, true, true);
		table.setTreeTableEventHandler(new TreeTableEventHandler() {
			public CellSupport getCellEditor(TreeTableItem item, boolean editor) {
				return (CellSupport) item.getUserObject();
			}

			public boolean valueChanged(TreeTableItem item, Object oldValue, Object newValue) {
				events.add(item.getValue(0) + "=" + newValue);
				return true;
			}

			public void itemExpandStatusChanged(TreeTableItem item) {
				events.add(item.isExpanded() ? "expanded" : "collapsed");
			}
		});
		// Gives the columns real widths, so the mouse coordinates used in the tests land in known
		// cells and on the column border.
		table.setSize(400, 200);
		table.doLayout();
		return table;
	}

	/** A dialog cell's callback: its action fills in the text. */
	public static class Dialog {
		private final DialogCell cell;

		Dialog(DialogCell cell) {
			this.cell = cell;
		}

		/**
		 * The test expects this to receive the object passed as the second argument to
		 * setCallback, so "x" becomes "from dialog x".
		 */
		public void OnAction(Object o) {
			cell.setTextValue("from dialog " + o);
		}
	}

	/** A check callback that refuses "bad" without a message. */
	public static class Check {
		public String checkValue(Object[] objs, Object value) {
			// An empty string refuses the value and null accepts it, so "bad" keeps the editor
			// open without showing any message.
			return "bad".equals(value) ? "" : null;
		}
	}

	private static MouseEvent mouse(TreeTable table, int id, int x, int y, int clicks) {
		// A left-button event with no modifiers, stamped with the current time.
		return new MouseEvent(table, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1);
	}

	@Test
	public void clickingTheToggleCollapsesAndExpandsTheRows() throws Exception {
		TreeTable table = table();
		// Four rows: the root and its three children.
		assertEquals(4, table.getRowCount());
		// The root cell is rendered once before the clicks at x=8, y=5 that hit its toggle in row
		// 0.
		table.getCellRenderer(0, 0).getTableCellRendererComponent(table, "router", false, false, 0, 0);
		table.dispatchEvent(mouse(table, MouseEvent.MOUSE_CLICKED, 8, 5, 1));
		assertEquals(1, table.getRowCount());
		assertEquals("[collapsed]", events.toString());
		table.dispatchEvent(mouse(table, MouseEvent.MOUSE_CLICKED, 8, 5, 1));
		assertEquals(4, table.getRowCount());
		assertEquals("choice", table.getValueAt(2, 0));
		// A click at x=200 is far from the toggle, so no rows change.
		table.dispatchEvent(mouse(table, MouseEvent.MOUSE_CLICKED, 200, 5, 1));
		assertEquals(4, table.getRowCount());
	}

	@Test
	public void editsInEachEditorReachTheModelAndTheHandler() throws Exception {
		TreeTable table = table();
		assertTrue(table.editCellAt(1, 1));
		// After this call, the colour editor's component is a container whose first child is the
		// text field edited below.
		colour.getTableCellEditorComponent(table, "#FF0000", false, 1, 1);
		((javax.swing.JTextField) ((java.awt.Container) table.getEditorComponent()).getComponent(0)).setText("blue");
		assertTrue(colour.stopCellEditing());
		assertEquals("blue", model.getValueAt(1, 1));

		choice.setComboBoxList(false, new String[] { "core", "edge" }, "core");
		choice.initEditStatus();
		assertTrue(table.editCellAt(2, 1));
		((javax.swing.JComboBox<?>) table.getEditorComponent()).setSelectedItem("edge");
		assertEquals("edge", model.getValueAt(2, 1));

		note.setCallback(new Dialog(note), "x");
		assertTrue(table.editCellAt(3, 1));
		note.ToAction();
		assertTrue(note.stopCellEditing());
		assertEquals("from dialog x", model.getValueAt(3, 1));
		assertEquals("[colour=blue, choice=edge, note=from dialog x]", events.toString());
		assertFalse(table.isEditing());
		// a row that is no longer shown, and an empty colour, are passed over quietly
		model.setValueAt("late", 99, 1);
		assertEquals(4, table.getRowCount());
		// A null colour is drawn as an empty label.
		assertEquals("", ((javax.swing.JLabel) colour.getTableCellRendererComponent(table, null, false, false, 1, 1)).getText());
	}

	@Test
	public void aCheckThatRejectsKeepsTheEditorOpen() throws Exception {
		TreeTable table = table();
		note.setCallback(new Check());
		assertTrue(table.editCellAt(3, 1));
		note.setTextValue("bad");
		// The refused value leaves the editor open and the model still holding "old".
		assertFalse(note.stopCellEditing());
		assertEquals("old", model.getValueAt(3, 1));
		note.setTextValue("good");
		assertTrue(note.stopCellEditing());
		assertEquals("good", model.getValueAt(3, 1));
		// a cancelled edit closes the editor and keeps the value
		assertTrue(table.editCellAt(3, 1));
		note.setTextValue("dropped");
		note.cancelCellEditing();
		assertFalse(table.isEditing());
		assertEquals("good", model.getValueAt(3, 1));
	}

	@Test
	public void draggingAColumnBorderResizesWithTheHeaderHidden() throws Exception {
		TreeTable table = table();
		// The header is hidden, so column resizing has to come from a listener on the table
		// itself.
		assertFalse(table.getTableHeader().isVisible());
		TableColumnResizer resizer = null;
		for (MouseMotionListener l : table.getMouseMotionListeners()) {
			if (l instanceof TableColumnResizer) {
				resizer = (TableColumnResizer) l;
			}
		}
		assertNotNull(resizer);
		boolean registered = false;
		for (MouseListener l : table.getMouseListeners()) {
			// The resizer must also be registered as a mouse listener, otherwise it would never
			// see the press and release.
			registered |= l == resizer;
		}
		assertTrue(registered);
		int border = table.getColumnModel().getColumn(0).getWidth();
		int before = border;
		// The press is one pixel left of the column border and the drag ends 49 pixels right of
		// it, a move of 50, so column 0 grows by exactly 50.
		resizer.mousePressed(mouse(table, MouseEvent.MOUSE_PRESSED, border - 1, 25, 1));
		resizer.mouseDragged(mouse(table, MouseEvent.MOUSE_DRAGGED, border + 49, 25, 0));
		resizer.mouseReleased(mouse(table, MouseEvent.MOUSE_RELEASED, border + 49, 25, 1));
		assertEquals(before + 50, table.getColumnModel().getColumn(0).getWidth());
		// A press at x=60 is far from any border, so the drag that follows leaves the width as it
		// was.
		resizer.mousePressed(mouse(table, MouseEvent.MOUSE_PRESSED, 60, 25, 1));
		resizer.mouseDragged(mouse(table, MouseEvent.MOUSE_DRAGGED, 100, 25, 0));
		assertEquals(before + 50, table.getColumnModel().getColumn(0).getWidth());
	}
}
