package com.hp.ov.activator.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * The BasicMenuItemUI class erroneously launches the selection of a menu to
 * its parent menu when a mouseExit event has taken place even if there is
 * a ModifiedInputEvent, which is the case when left clicking with a mouse button
 * right after having pressed another mouse button in the same item. In that case,
 * the selection should be propagated to the (pop-up) menu itself, which will be
 * closed, and not to the parent.
 * <p>
 * Look for {@code mouseExited} method in {@code BasicMenuItemUI.MouseInputHandler}
 * class for further information.
 * <p>
 * To work around this a specialized menu item UI class is created, which uses a special
 * MouseInputHandler, derivated from {@code BasicMenuItemUI.MouseInputHandler} and changing
 * {@code mouseExited} method so that it is changed in order to propagate the selection
 * to the parent popup menu, and not to its parent, if the mouse was press before exiting the item.
 */
public class WorkaroundMenuItemUI extends BasicMenuItemUI
{

	/**
	 * Instances are only created through {@link #createUI(JComponent)}
	 */
	private WorkaroundMenuItemUI ( ) // Private constructor
	{

		// no nothing more
	}

	/**
	 * Returns a new UI instance for the given component
	 *
	 * @param c The component to get the UI instance for.
	 * @return The UI instance.
	 */
	public static ComponentUI createUI ( JComponent c )
	{

		return new WorkaroundMenuItemUI ();
	}

	/**
	 * Every menu item using this UI gets the modified handler in place of the standard one.
	 */
	@Override
	protected MouseInputListener createMouseInputListener ( JComponent c )
	{

		return ( new ModifiedMouseInputHandler () );
	}

	private class ModifiedMouseInputHandler extends MouseInputHandler
	{

		@Override
		public void mouseExited ( MouseEvent e )
		{

			MenuSelectionManager manager = MenuSelectionManager.defaultManager ();

			// Any held mouse button takes this branch.
			if ((e.getModifiers () & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0) // Id est, if the mouse was focus exited
			// when a mouse button was pressed (button 1, 2 or 3 mask)
			{
				// The manager works out the target from the event, so the popup menu under the
				// pointer receives it instead of the parent menu.
				MenuSelectionManager.defaultManager ().processMouseEvent (e); // The selection is propagated to the pop-up menu itself,
				// and not to the parent.
			}
			else
			{
				// With no button held, this follows the standard handler: the item is deselected
				// by shortening the selection path.
				MenuElement path[] = manager.getSelectedPath ();
				// Paths of length 1 or less are left alone, and so are paths ending in a popup,
				// where a submenu is already open.
				if ( ((path.length > 1) &&
					(!(path[path.length - 1] instanceof JPopupMenu)))) // == Its the same behaviour as in BasicMenuItemUI's MouseInputHandler.
					// Its necessary to do this check since, otherwise, the mouse entering an
					// item which also has a sub-menu would make it selected
					// but it would not show any sub-sub-menu since the mouse pointer would not
					// be over the item but over the newly opened sub-menu.
				{
					manager.setSelectedPath ( removeLastPathElement ( path ) );
				}
			}
		}

		private MenuElement [] removeLastPathElement ( MenuElement [] path )
		{

			// The caller guarantees a length greater than 1, so the new array is never negative in
			// size.
			MenuElement newPath [] = new MenuElement [path.length - 1];

			for ( int i = 0; i < (path.length - 1); i++ )
			{
				newPath[i] = path[i];
			}

			return newPath;
		}
	} // ModifiedMouseInputHandler class
	}
