package com.hp.ov.activator.jworkshop.table.component;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;

/**
 * Lets the user resize the columns of a table by dragging a column border in
 * the table body, for tables whose header is hidden. It registers itself on the
 * table when it is created.
 */
public class TableColumnResizer extends MouseInputAdapter
{
	/** How near a border, in pixels, the pointer must be to grab it. */
	private static final int BORDER_WIDTH = 3;

	private static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

	private JTable table;
	private TableColumn resizingColumn;
	private int mouseXOffset;
	/**
	 * Holds whichever cursor is not shown at the moment. It starts as the resize cursor, so the
	 * first swap shows it and keeps the table's own cursor here.
	 */
	private Cursor otherCursor = RESIZE_CURSOR;

	public TableColumnResizer(JTable table)
	{
		this.table = table;
		// Both listeners are needed: press and release come through one, move and drag through the
		// other.
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
	}

	/**
	 * @return the column whose right border is under the point, or null.
	 */
	private TableColumn getResizingColumn(Point p)
	{
		int column = table.columnAtPoint(p);
		if (column == -1)
		{
			return null;
		}
		int row = table.rowAtPoint(p);
		if (row == -1)
		{
			return null;
		}
		Rectangle r = table.getCellRect(row, column, true);
		// Takes BORDER_WIDTH off each side. For a cell at x=100 with width 80, the inner part is
		// 103..176, so 100..102 and 177..179 count as borders.
		r.grow(-BORDER_WIDTH, 0);
		if (r.contains(p))
		{
			return null;
		}
		int midPoint = r.x + r.width / 2;
		// A left border belongs to the previous column; column 0 has none on its left, which gives
		// -1.
		int columnIndex = p.x < midPoint ? column - 1 : column;
		if (columnIndex == -1)
		{
			return null;
		}
		return table.getColumnModel().getColumn(columnIndex);
	}

	public void mousePressed(MouseEvent e)
	{
		Point p = e.getPoint();
		resizingColumn = getResizingColumn(p);
		if (resizingColumn != null)
		{
			// With the pointer at 180 on an 80 wide column the offset is 100, so dragging to 200
			// makes the width 100.
			mouseXOffset = p.x - resizingColumn.getWidth();
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		// The cursor is swapped only when it does not match whether a border is under the pointer.
		if ((getResizingColumn(e.getPoint()) != null) != (table.getCursor() == RESIZE_CURSOR))
		{
			swapCursor();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (resizingColumn == null)
		{
			return;
		}
		int newWidth = e.getX() - mouseXOffset;
		// Widths below the column's minimum are ignored, so the column stops shrinking there.
		if (newWidth >= resizingColumn.getMinWidth())
		{
			// JTable.doLayout spreads the change around the header's resizing column, so that
			// column is set before the layout.
			table.getTableHeader().setResizingColumn(resizingColumn);
			resizingColumn.setWidth(newWidth);
			// The preferred width is set too, so that later layouts keep the new width.
			resizingColumn.setPreferredWidth(newWidth);
			table.doLayout();
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		resizingColumn = null;
		// Cleared so that later layouts stop treating the column as being dragged.
		table.getTableHeader().setResizingColumn(null);
	}

	private void swapCursor()
	{
		Cursor tmp = table.getCursor();
		table.setCursor(otherCursor);
		otherCursor = tmp;
	}
}
