/*
 * Provides a shared base for table cells that act as both renderer and editor around one Swing
 * component held in `component`. Subclasses move a value into and out of that component through
 * setValueToComponent and getValueFromComponent, and the renderer and editor methods here call
 * those hooks before setting colors and font. Editing runs as a cycle: getTableCellEditorComponent
 * opens an edit, stopCellEditing validates through checkComponentValue and then notifies
 * listeners, and cancelCellEditing notifies them without checking. Validation can be delegated by
 * reflection to a checkValue method on the object given to setCallback. Listeners are held weakly,
 * and both notification paths close the edit cycle.
 */
package com.hp.ov.activator.jworkshop.table.cellsupport;

import com.hp.ov.activator.jworkshop.dnd.DataTransferHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

// =================================================================
public abstract class CellSupport implements TableCellEditor, TableCellRenderer
// =================================================================
{
	public static final boolean  bFlatBorder = false;

    /**
     * These four colors are read once from the look and feel when the class loads, so a later
     * look-and-feel switch does not reach them; the base renderer and editor use them, while
     * setComponentAttribute takes its colors from the table instead.
     */
    static Color   BACKGROUND           = UIManager.getColor("TextField.background");
    static Color   FOREGROUND           = UIManager.getColor("TextField.foreground");
    static Color   SELECTION_BACKGROUND = UIManager.getColor("TextField.selectionBackground");
    static Color   SELECTION_FOREGROUND = UIManager.getColor("TextField.selectionForeground");

    /**
     * The one component shared by rendering and editing; subclasses set it in their constructors,
     * and it must be set before a table asks for a renderer or editor, because those methods use
     * it without a null check.
     */
    protected JComponent component = null;
    private ArrayList<WeakReference<CellEditorListener>> listeners = new ArrayList<WeakReference<CellEditorListener>>();

    // CallBack support          
    Object   callbackHandler = null;
    /**
     * Passed whole as the first argument of checkValue; DialogCell passes only its first element
     * to OnAction.
     */
    Object[] callbackObjects = null;

    /**
     * Only when this is true does stopCellEditing validate and fire; getTableCellEditorComponent
     * sets it when an edit begins, and both fire methods reset it to false.
     */
    public boolean bInEditing    = false;

    // =================================================================
    public void setCallback(Object handler, Object... objs)
    // =================================================================
    {
        // The handler may be any object, because its methods are looked up by name only when a
        // check runs; calling this with no extra arguments leaves an empty array, not null.
        callbackHandler = handler;
        callbackObjects = objs;
    }

    // =================================================================
    public void setTransferHandler(DataTransferHandler tHandler)
    // =================================================================
    {
        // The handler is never stored; a non-null one only produces the printed warning.
        if (tHandler != null)
            System.out.println("Warning: this cell doesn't support drag-drop, " + this);
    }

    // =================================================================
    protected void setComponent(JComponent component)
    // =================================================================
    {
        this.component = component;
    }

    // =================================================================
    protected static void setComponentAttribute(JTable table, JComponent component, boolean isSelected)
    // =================================================================
    {
        // receive the font & color from table
        component.setFont(table.getFont());

        // A selected component is made opaque so the selection background is actually painted; the
        // unselected branch leaves opacity unchanged, so a fresh non-opaque JLabel lets the table
        // background show through.
        if (isSelected)
        {
            component.setBackground(table.getSelectionBackground());
            component.setForeground(table.getSelectionForeground());
            component.setOpaque(true);
        }
        else
        {
            component.setBackground(table.getBackground());
            component.setForeground(table.getForeground());
        }
    }

    // =================================================================
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    // =================================================================
    {
        // The value is written into the same component the editor uses, so rendering and editing
        // share that component's state.
        setValueToComponent(component, value);

        // receive the font & color from table
        component.setFont(table.getFont());

        if (isSelected)
        {
            component.setBackground(SELECTION_BACKGROUND);
            component.setForeground(SELECTION_FOREGROUND);
        }
        else
        {
            component.setBackground(BACKGROUND);
            component.setForeground(FOREGROUND);
        }

        return component;
    }

    // =================================================================
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    // =================================================================
    {
        // The editor always uses the unselected text-field colors, whatever the selection state.
        // An edit begins here, so stopCellEditing validates and fires from now on.
        bInEditing = true;
        setValueToComponent(component, value);
        {
            component.setBackground(BACKGROUND);
            component.setForeground(FOREGROUND);
        }
        component.setFont(table.getFont());
        return component;
    }

    // =================================================================
    public Object getCellEditorValue()
    // =================================================================
    {
        // JTable reads this after editingStopped reaches it, so the current component state, not
        // the value given when editing began, is what gets stored.
        return getValueFromComponent(component);
    }

    // =================================================================
    public boolean isCellEditable(EventObject e)
    // =================================================================
    {
        // Returning true for every event lets any click or keystroke that the table forwards start
        // an edit.
        return true;
    }
    
    // =================================================================
    public boolean shouldSelectCell(EventObject anEvent)
    // =================================================================
    {
        return true;
    }

    // =================================================================
    public boolean stopCellEditing()
    // =================================================================
    {
        // With no edit open (never started, or already stopped or cancelled), it reports success
        // without checking or notifying, so a second call cannot fire editingStopped twice.
        if (bInEditing == false)
        {
            return true;
        }

        try
        {
            // The check runs before notification: if it throws, no listener hears of the stop,
            // bInEditing stays true and the table keeps the editor open.
            checkComponentValue(component);
            fireEditingStopped();
            return true;
        }
        catch (Exception e)
        {
            // A rejection whose message is null or empty refuses the edit silently; any other
            // message appears in an error dialog over the component, and false tells JTable to
            // keep editing.
            if(e.getMessage() != null && e.getMessage().length() > 0)
            {
                JOptionPane.showMessageDialog(component, e.getMessage(), "Error Input", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }

    // =================================================================
    public void cancelCellEditing()
    // =================================================================
    {
        // Unlike stopCellEditing, this neither checks the value nor looks at bInEditing, so
        // listeners are told of a cancel even when no edit is open.
        fireEditingCanceled();
    }

    // =================================================================
    public void addCellEditorListener(CellEditorListener listener)
    // =================================================================
    {
        // listeners are held by weak references
        listeners.add(new WeakReference<CellEditorListener>(listener));
    }

    // =================================================================
    public void removeCellEditorListener(CellEditorListener listener)
    // =================================================================
    {
        // WeakReference has identity equality, so look up the reference by its referent
        for (Iterator<WeakReference<CellEditorListener>> it = listeners.iterator(); it.hasNext();)
        {
            // Matching is by identity of the referent and stops at the first hit; a null argument
            // matches the first entry whose referent has been cleared.
            if (it.next().get() == listener)
            {
                it.remove();
                break;
            }
        }
    }

    // =================================================================
    protected void fireEditingStopped()
    // =================================================================
    {
        // The event source is the edited component, not this editor object.
        ChangeEvent e = new ChangeEvent(component);
        // A copy is walked, because a table removes itself as listener while it handles the event.
        for (WeakReference<CellEditorListener> refListener : new ArrayList<WeakReference<CellEditorListener>>(listeners))
        {
            // A cleared referent is reported and skipped, but its entry stays in the list.
            CellEditorListener clistener = refListener.get();
            if (clistener==null)
                System.out.println("WeakReference error");
            else
                clistener.editingStopped(e);
        }

        // The edit cycle closes only after every live listener has been notified.
        bInEditing = false;
    }

    // =================================================================
    protected void fireEditingCanceled()
    // =================================================================
    {
        ChangeEvent e = new ChangeEvent(component);
        // A copy is walked, because a table removes itself as listener while it handles the event.
        for (WeakReference<CellEditorListener> refListener : new ArrayList<WeakReference<CellEditorListener>>(listeners))
        {
            CellEditorListener clistener = refListener.get();
            if (clistener==null)
                System.out.println("WeakReference error");
            else
                clistener.editingCanceled(e);
        }

        // As for a stop, the cycle closes after all live listeners have heard of the cancel.
        bInEditing = false;
    }

    // =================================================================
    class SelectOnFocus implements FocusListener
    // =================================================================
    {
        // =================================================================
        public void focusGained(FocusEvent e)
        // =================================================================
        {
            // Sources other than a JTextField are ignored; the selection is deferred with
            // invokeLater so it happens after the focus event has been fully handled.
            if(e.getSource() instanceof JTextField)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    // =================================================================
                    //      Run in AWT-EventQueue after focus event finishes
                    public void run()
                    // =================================================================
                    {
                        ((JTextField)e.getSource()).selectAll();
                    }
                });
            }
        }

        // =================================================================
        public void focusLost(FocusEvent e)
        // =================================================================
        {
            if(e.getSource() instanceof JTextField)
            {
                // select(0, 0) clears the selection and leaves the caret at the start of the text.
                SwingUtilities.invokeLater(new Runnable()
                {
                    // =================================================================
                    //      Run in AWT-EventQueue after focus event finishes
                    public void run()
                    // =================================================================
                    {
                        ((JTextField)e.getSource()).select(0, 0);
                    }
                });
            }
        }
    }

    // =================================================================
    protected void checkComponentValue(JComponent component) throws Exception
    // =================================================================
    {
        // getMethod finds only a public checkValue(Object[], Object), inherited ones included; if
        // the lookup fails, nothing is checked and the edit is accepted.
        if (callbackHandler==null)
        {
            // no call back registered, nothing to check
        }        
        else
        {
            Method mOnCheck = null;
            try
            {
                // Example: a handler whose checkValue returns "Name required" makes
                // stopCellEditing show that text and keep the cell open, while a null return lets
                // the edit through.
                mOnCheck = callbackHandler.getClass().getMethod("checkValue", new Class<?>[] {Object[].class, Object.class});
            }
            catch (Exception ex)
            {
                // void
            }
            
            if (mOnCheck!=null)
            {
                // target has specific method "checkValue"
                String sErr = (String)(mOnCheck.invoke(callbackHandler, new Object[] {callbackObjects, getValueFromComponent(component)}));
                // A non-null result becomes the exception message shown by stopCellEditing, so an
                // empty string refuses the edit with no dialog; an exception thrown inside
                // checkValue arrives wrapped by reflection, usually without a message of its own,
                // and also refuses silently.
                if (sErr!=null)
                    throw new Exception (sErr);
            }
        }
    }

    // ========================================================================
    protected abstract void   setValueToComponent(JComponent component, Object value);
    /**
     * Subclasses read from and write to their own fields and may ignore the component argument, as
     * all three subclasses shown here do.
     */
    protected abstract Object getValueFromComponent(JComponent component);
    public abstract TableCellRenderer getRenderhandler(JTable table);
    public abstract TableCellEditor   getEditorhandler();
    // ========================================================================
}
