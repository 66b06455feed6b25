/*
 * Shows a TreeTableModel's rows as a tree in column 0. The table registers itself with the model,
 * draws column 0 with a renderer whose border indents each row and paints expand/collapse icons,
 * and asks the event handler's CellSupport for the editors and renderers of other columns. A press
 * selects the row under the pointer, and a click in the toggle area or a double-click on column 0
 * calls the model's expend and reselects that row. Painting and click hit-testing both use
 * getIndent, so the toggle is drawn where clicks look for it.
 */
package com.hp.ov.activator.jworkshop.table;

import com.hp.ov.activator.jworkshop.table.cellsupport.CellSupport;
import com.hp.ov.activator.jworkshop.table.component.TableColumnResizer;
import com.hp.ov.activator.jworkshop.table.model.TreeTableEventHandler;
import com.hp.ov.activator.jworkshop.table.model.TreeTableItem;
import com.hp.ov.activator.jworkshop.table.model.TreeTableModel;
import com.hp.ov.activator.jworkshop.utility.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TreeTable extends JTable 
{
	private static final long serialVersionUID = -754713749826050729L;

	public static final int TABLE_HEIGHT = 18;
	
	public static final int EVENT_BEFORE_EDIT = 0;
	public static final int EVENT_AFTER_EDIT = 1;
	
	private static final String DEFAULT_BACKGROUND_COLOR = "Panel.background";
	private static final String TABLE_BACKGROUND_COLOR = "Table.background";
	private static final String TABLE_FOREGROUND_COLOR = "Table.foreground";
	private static final String TABLE_SELECTED_BACKGROUND_COLOR = "Table.selectionBackground";
	private static final String TABLE_SELECTED_FOREGROUND_COLOR = "Table.selectionForeground";
	/**
	 * The toggle area is one row height wide, so the icon sits in an 18 by 18 square.
	 */
	private static final int HOTSPOT_SIZE = TABLE_HEIGHT;
	
	private static final ImageIcon DEFAULT_EXPANDEDICON = 
		Utility.createImageIcon("images/expanded.gif", null);
	private static final ImageIcon DEFAULT_COLLAPSEDICON = 
		Utility.createImageIcon("images/collapsed.gif", null);	
	
	/**
	 * When true, rows without their own icon get a fixed element image instead of no icon.
	 */
	private boolean bUseDefaultIconIfIconNotSeted;
	/**
	 * Added to every indent, and the width of the strip that CellBorder fills at the left of each
	 * row.
	 */
	private int leftMargin = 0;

	private TreeTableCellRenderer treeTableCellRender;
	/**
	 * Stays null until set, and getCellSupport returns null while it is unset.
	 */
	private TreeTableEventHandler treeTableEventHandler;

	public TreeTable(TreeTableModel model, boolean isRootVisible, boolean reIndexAll, boolean bUseDefaultIconIfIconNotSeted)	
	{
		super(model);
		// The model gets a reference back to this table before any other setup.
		model.setTreeTable(this);
		this.bUseDefaultIconIfIconNotSeted = bUseDefaultIconIfIconNotSeted;
		setIntercellSpacing(new Dimension(2, 1));
		setGridColor(UIManager.getColor(DEFAULT_BACKGROUND_COLOR));
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowHeight(TABLE_HEIGHT);
		
		// Without a visible root, the header shrinks to zero size and is hidden, and a
		// TableColumnResizer is created for this table with no reference kept.
		if (!isRootVisible)
		{
			Dimension size = new Dimension(0, 0);
			getTableHeader().setPreferredSize(size);
			getTableHeader().setMinimumSize(size);
			getTableHeader().setMaximumSize(size);
			getTableHeader().setVisible(false);			
			new TableColumnResizer(this);
		}		
		
		addMouseListener(new TreeTableMouseAdapter());	
		treeTableCellRender = new TreeTableCellRenderer(this);
		treeTableEventHandler = null;
        // Standard JTable client property: an open editor is ended when focus leaves the table.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	
	public TreeTableModel getTreeTableModel()
	{
		return (TreeTableModel)getModel();
	}
	
	public TreeTableEventHandler getTreeTableEventHandler()
	{
		return treeTableEventHandler;
	}

	public void setTreeTableEventHandler(TreeTableEventHandler treeTableEventHandler)
	{
		this.treeTableEventHandler = treeTableEventHandler;
	}

	/**
	 * change column width
	 * 
	 * @param column	column index
	 * @param width		preferred width 
	 */
	public void setColumnWidth(int column, int width)
	{
		((DefaultTableColumnModel)getColumnModel()).getColumn(column).setPreferredWidth(width);
	}
	
	public void editingCanceled(ChangeEvent e)
	{
		super.editingCanceled(e);
		// Gives focus back to the table once the editor component is gone, so keyboard input keeps
		// reaching the table.
		this.requestFocus();
	}
	
	public void editingStopped(ChangeEvent e)
	{
		super.editingStopped(e);
		this.requestFocus();
	}
	
	public boolean isCellEditable(int row, int column)
	{
		// Editability depends only on the model, whatever editor the handler would offer.
		return getTreeTableModel().isCellEditable(row, column);
	}
	
	public TableCellEditor getCellEditor(int row, int column)
	{
		CellSupport cellSupport = null;
		switch (column)
		{
		case 0:
			// The tree column always uses the default editor and never asks the handler.
			return super.getCellEditor(row, column);
		default:
			cellSupport = getCellSupport(row, column, true);
			if (cellSupport != null)
			{
				TableCellEditor editorhandler = cellSupport.getEditorhandler();
				if (editorhandler != null)
				{
					return editorhandler;
				}
			}
			// Falls back to the default editor when there is no CellSupport or it has no editor.
			return super.getCellEditor(row, column);
		}
	}
	
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		CellSupport cellSupport = null;
		switch (column)
		{
		case 0:
			return treeTableCellRender;
		default:
			cellSupport = getCellSupport(row, column, false);
			if (cellSupport != null)
			{
				TableCellRenderer renderhandler = cellSupport.getRenderhandler(this);
				if (renderhandler != null)
				{
					// A CellSupport that returns itself as the renderer is wrapped, so it too is
					// called with hasFocus false.
					if (renderhandler == cellSupport)
					{
						return new WrappedRenderer(cellSupport);
					}
					return renderhandler;
				}
			}
			// The default renderer is wrapped as well, so no cell in these columns shows a focus
			// border.
			return new WrappedRenderer(super.getCellRenderer(row, column));
		}
	}
	
	/**
	 * Returns null when the row has no item or no handler is set; isEditor is passed through
	 * unchanged.
	 */
	public CellSupport getCellSupport(int row, int column, boolean isEditor)
	{
		TreeTableItem item = getTreeTableModel().getRowAt(row);
		if (item != null && treeTableEventHandler != null)
		{
			return treeTableEventHandler.getCellEditor(item, isEditor);
		}
		return null;
	}
	
	private static class TreeTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -2276745322072207967L;

		private TreeTable parentTable;
		private Color propertyBackground;
		private Color propertyForeground;

		private Color selectedBackground;
		private Color selectedForeground;

		private CellBorder border;

		public TreeTableCellRenderer(TreeTable parentTable)
		{
			this(parentTable,
				UIManager.getColor(DEFAULT_BACKGROUND_COLOR),
				UIManager.getColor(DEFAULT_BACKGROUND_COLOR).darker());
		}

		public TreeTableCellRenderer(TreeTable parentTable, 
			Color marBackground, Color lineForeground)
		{
			this.parentTable = parentTable;
			propertyBackground = UIManager.getColor(TABLE_BACKGROUND_COLOR);
			propertyForeground = UIManager.getColor(TABLE_FOREGROUND_COLOR);
			selectedBackground = UIManager.getColor(TABLE_SELECTED_BACKGROUND_COLOR);
			selectedForeground = UIManager.getColor(TABLE_SELECTED_FOREGROUND_COLOR);
			border = new CellBorder();
		}		

		public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			// hasFocus is always passed as false, so the tree cell never gets the look-and-feel
			// focus border.
			super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			TreeTableItem item = parentTable.getTreeTableModel().getRowAt(row);
			if (item == null)
			{
				// Rows with no model item keep the default rendering, with no indent and no
				// toggle.
				return this;
			}
			setBorder(border);
			// One border instance serves every row, so it is reconfigured for each row just before
			// that row is painted.
			border.configure(parentTable, item);
			setBackground(isSelected ? selectedBackground : propertyBackground);
			setForeground(isSelected ? selectedForeground : propertyForeground);
			if (item.getIcon() != null)
			{
				setIcon(item.getIcon());
			}
			else
			{
				if (parentTable.bUseDefaultIconIfIconNotSeted)
				{
					setIcon(Utility.createImageIcon("com/hp/ov/activator/itd/jworkshop/table/image/element.png", null));
				}
				else
				{
					setIcon(null);
				}
			}			
			setFont(getFont().deriveFont(Font.PLAIN));
			// The label text is the item's value at index 0, which must be a String or the cast
			// fails.
			setText((String)item.getValue(0));
			return this;
		}
	}

	public class TreeTableMouseAdapter extends MouseAdapter
	{
		public void mousePressed(MouseEvent event)
		{
			TreeTable treetable = (TreeTable)event.getComponent();
			int row = treetable.rowAtPoint(event.getPoint());
			if (row != -1)
			{
				// Selects the row under the pointer on press; rowAtPoint gives -1 below the last
				// row, and then the selection stays as it is.
				treetable.setRowSelectionInterval(row, row);
			}
		}

		public void mouseClicked(MouseEvent event)
		{
			// Any click count other than 2, including 3 or more, is handled as a single click.
			if (event.getClickCount()==2)
				mouseDoubleClicked(event);
			else
				mouseSingleClicked(event);
			
		}

		public void mouseSingleClicked(MouseEvent event)
		{
			TreeTable treetable = (TreeTable)event.getComponent();
			int row = treetable.rowAtPoint(event.getPoint());
			int column = treetable.columnAtPoint(event.getPoint());
			if (row != -1 && column == 0)
			{
				TreeTableItem item = treetable.getTreeTableModel().getRowAt(row);
				if (item != null)
				{					
					// click inside the expand/collapse toggle area
					int x = event.getX() - getIndent(treetable, item);
					if (x > 0 && x < HOTSPOT_SIZE)
					{
						treetable.getTreeTableModel().expend(item);
						treetable.changeSelection(row, column, false, true);
					}
				}
			}
		}

		public void mouseDoubleClicked(MouseEvent event)
		{
			TreeTable treetable = (TreeTable)event.getComponent();
			int row = treetable.rowAtPoint(event.getPoint());
			int column = treetable.columnAtPoint(event.getPoint());
			TreeTableItem item = treetable.getTreeTableModel().getRowAt(row);
			if (row != -1 && column == 0 && item != null)
			{
				treetable.getTreeTableModel().expend(item);
				treetable.changeSelection(row, column, false, true);
			}
		}
	}

	private static class CellBorder implements Border
	{
		private Color background = new Color(228, 228, 228);
		private int indentWidth;
		private int leftMargin;
		private boolean showToggle;
		private boolean toggleState;
		private Insets insets = new Insets(1, 0, 1, 1);

		public void configure(TreeTable tree, TreeTableItem item)	
		{
			toggleState = item.isExpanded();
			// The toggle shows only for items that have children.
			showToggle = item.getChildrenNum() > 0 ? true : false;
			indentWidth = getIndent(tree, item);
			leftMargin = tree.leftMargin;
			// Left inset is indent plus the toggle width plus 2; with an indent of 20 and a
			// toggle, the text starts 40 pixels in.
			insets.left = indentWidth + (showToggle ? HOTSPOT_SIZE : 0) + 2;
		}		

		public Insets getBorderInsets(Component c)
		{
			return insets;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			Color current = g.getColor();
			g.setColor(background);
			g.fillRect(x, y, leftMargin, height);
			g.setColor(current);
			if (showToggle)
			{
				ImageIcon ico = toggleState ? DEFAULT_EXPANDEDICON : DEFAULT_COLLAPSEDICON;
				// Centers the icon in the hotspot by integer division: a 9-pixel icon gives (18 -
				// 9) / 2 = 4 and is painted at x + indent + 5.
				int delta = (HOTSPOT_SIZE - ico.getIconWidth()) / 2;
				ico.paintIcon(c, g, x + indentWidth + delta + 1, y + (height - ico.getIconHeight()) / 2);
			}
		}

		public boolean isBorderOpaque()	
		{ 
			return true; 
		}
	}
	
	/**
	 * Indent is depth times 18, plus 18 for a childless item that has a parent, or for a childless
	 * root when any root has children, so leaves line up with toggled siblings; then 2 plus
	 * leftMargin are added. A childless item at depth 2 with a parent gives 36 + 18 + 2 + 0 = 56.
	 */
	private static int getIndent(TreeTable tree, TreeTableItem item)
	{
		boolean hasExpandableRoot = false;
		try
		{
			for (int index = 0; index < tree.getTreeTableModel().getRootItemsNum(); ++index)
			{
				TreeTableItem rootItem = tree.getTreeTableModel().getRootItem(index);
				if (rootItem != null)
				{
					if (rootItem.getChildrenNum() > 0)
					{
						hasExpandableRoot = true;
					}
				}
			}
		}
		catch (TreeTableException ex)
		{
		}
		int depth = TreeTableItem.getDepth(item);
		int delta = (depth * HOTSPOT_SIZE);
		if (item.getParent() == null && item.getChildrenNum() == 0 && hasExpandableRoot == true)
		{
			delta += HOTSPOT_SIZE;
		}
		if (item.getParent() != null && item.getChildrenNum() == 0)
		{
			delta += HOTSPOT_SIZE;
		}
		return (delta + 2 + tree.leftMargin);
	}
	
	private static class WrappedRenderer implements TableCellRenderer
	{
		private TableCellRenderer renderer;

		public WrappedRenderer(TableCellRenderer renderer)
		{
			this.renderer = renderer;
		}

		/**
		 * Calls the wrapped renderer with hasFocus forced to false; other arguments pass through.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
			boolean hasFocus,int row,int column)
		{
			return renderer.getTableCellRendererComponent(table, value, isSelected, 
				false, row, column);
		}
	}
}
