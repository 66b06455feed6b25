/*
 * Builds a tree-table model of one parent row and three editable child rows, then attaches a
 * handler that gives the table each row's cell editor and logs edits and expand or collapse
 * changes. The model and the handler are built on the calling thread. The frame is then built and
 * shown on the Swing event thread.
 */
import com.hp.ov.activator.jworkshop.table.TreeTable;
import com.hp.ov.activator.jworkshop.table.cellsupport.CellSupport;
import com.hp.ov.activator.jworkshop.table.cellsupport.ColorCell;
import com.hp.ov.activator.jworkshop.table.cellsupport.ComboBoxCell;
import com.hp.ov.activator.jworkshop.table.cellsupport.DialogCell;
import com.hp.ov.activator.jworkshop.table.model.TreeTableEventHandler;
import com.hp.ov.activator.jworkshop.table.model.TreeTableItem;
import com.hp.ov.activator.jworkshop.table.model.TreeTableModel;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A window with a TreeTable that hides its header: one parent holding a colour,
 * a choice and a dialog cell. Click the parent's toggle to collapse or expand
 * it; drag a column border in the rows to resize a column.
 *
 *   java -cp "target/classes:target/lib/*" examples/TreeTableExample.java
 */
public class TreeTableExample {

	public static void main(String[] args) throws Exception {
		final ComboBoxCell choice = new ComboBoxCell();
		choice.setComboBoxList(false, new String[] { "core", "edge", "access" }, "core");
		// Each row holds a label, a starting value and the cell support that edits that value; the
		// third element is kept as the item's user object, not as a column value.
		Object[][] rows = { { "colour", "#FF0000", new ColorCell() }, { "choice", "core", choice }, { "note", "main site", new DialogCell() } };

		TreeTableModel model = new TreeTableModel(new String[] { "Property", "Value" });
		TreeTableItem parent = model.newItem();
		parent.setValue(new Object[] { "router", "" });
		model.insertItem(parent, null, -1);
		for (Object[] row : rows) {
			TreeTableItem item = model.newItem();
			item.setValue(new Object[] { row[0], row[1] });
			// Marks only column index 1, the Value column, as editable.
			item.setEditable(1, true);
			// getCellEditor below returns this object, so each row carries its own editor.
			item.setUserObject(row[2]);
			model.insertItem(item, parent, -1);
		}

		TreeTable table = new TreeTable(model, false, true, true);
		table.setTreeTableEventHandler(new TreeTableEventHandler() {
			public CellSupport getCellEditor(TreeTableItem item, boolean editor) {
				// The same ComboBoxCell serves the choice row, so initEditStatus is called only
				// when an editor, rather than a non-editor, is asked for.
				if (item.getUserObject() == choice && editor) {
					choice.initEditStatus();
				}
				return (CellSupport) item.getUserObject();
			}

			public boolean valueChanged(TreeTableItem item, Object oldValue, Object newValue) {
				System.out.println(item.getValue(0) + ": " + oldValue + " -> " + newValue);
				// Logs the change and always returns true.
				return true;
			}

			public void itemExpandStatusChanged(TreeTableItem item) {
				System.out.println(item.getValue(0) + (item.isExpanded() ? " expanded" : " collapsed"));
			}
		});

		// Swing components should be created on the event dispatch thread, so the frame is built
		// there through invokeLater.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("TreeTable example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new JScrollPane(table));
			frame.setSize(400, 160);
			frame.setVisible(true);
		});
	}
}
