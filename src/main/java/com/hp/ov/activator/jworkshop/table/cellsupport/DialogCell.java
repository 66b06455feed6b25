/*
 * Provides a text-field editor with a "..." button that hands control to a callback handler.
 * Pressing the button first calls OnAction(Object) by reflection on the handler, passing the first
 * object given to setCallback, and then calls stopCellEditing. The handler can change the text
 * through getTextField or setTextValue, so whatever the field holds after OnAction returns is what
 * gets validated and committed. Validation is the base class check, so a checkValue method on the
 * same handler still applies.
 */
package com.hp.ov.activator.jworkshop.table.cellsupport;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

//=================================================================
public class DialogCell extends CellSupport
//=================================================================
{
    JPanel        editor      = null;
    JTextField    textField   = null;
    JButton       fileButton  = null;

    // =================================================================
    public DialogCell()
    // =================================================================
    {
        editor = new JPanel(new BorderLayout());
        textField = new JTextField();

        // Focus that lands on the panel is forwarded to the text field and its text is selected,
        // as in ColorCell.
        editor.addFocusListener(new SelectOnFocus_());
        textField.addFocusListener(new SelectOnFocus_());

        fileButton = new JButton("...");
        fileButton.setFocusable(false);
        fileButton.setFocusPainted(false);
        fileButton.setMargin(new Insets(0, 0, 0, 0));

        editor.add(textField);
        editor.add(fileButton, BorderLayout.EAST);

        fileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // ToAction runs synchronously, so any text the handler writes is in place before
                // stopCellEditing validates it.
                ToAction();

                stopCellEditing();
            }
        });        

        setComponent(editor);
    }

    // =================================================================
    class SelectOnFocus_ implements FocusListener
    // =================================================================
    {
        // =================================================================
        public void focusGained(FocusEvent e)
        // =================================================================
        {
            textField.requestFocus();
            textField.selectAll();
        }

        // =================================================================
        public void focusLost(FocusEvent e)
        // =================================================================
        {
        }
    }

    // =================================================================
    public void ToAction()
    // =================================================================
    {
        // Without a handler the button only stops editing.
        if( callbackHandler == null)
            return;

        try
        {
            // getMethod throws when there is no public OnAction(Object); the catch below turns
            // that into a no-op. The same catch swallows an ArrayIndexOutOfBoundsException when
            // setCallback got no objects and any exception thrown by OnAction.
            Method mOnAction = callbackHandler.getClass().getMethod("OnAction", new Class<?>[] {Object.class});
            if (mOnAction!=null)
            {
                // target has specific method "OnAction"
                (mOnAction).invoke(callbackHandler, new Object[] {callbackObjects[0]});
            }
        }
        catch (Exception ex)
        {
            // ignored
        }
    }

    // =================================================================
    public JTextField  getTextField  ()
    // =================================================================
    {
        // Exposes the field so a callback handler can read or change the cell text during
        // OnAction.
        return textField;
    }

    // =================================================================
    public String      getTextValue  ()
    // =================================================================
    {
        return textField.getText();
    }

    // =================================================================
    public void        setTextValue  (String sValue)
    // =================================================================
    {
        textField.setText(sValue);
    }

    // =================================================================
    protected Object getValueFromComponent(JComponent component)
    // =================================================================
    {
        // The component argument is ignored; the value is read from the text field directly.
        return textField.getText();
    }
    
    // =================================================================
    protected void   setValueToComponent(JComponent component, Object value)
    // =================================================================
    {
        // The value must be a String or null; any other type throws ClassCastException.
        textField.setText((String)value);
    }   

    // =================================================================
    public TableCellRenderer getRenderhandler(JTable table)
    // =================================================================
    {
        // No renderer is supplied; this class only provides an editor.
        return null;
    }
    
    // =================================================================
    public TableCellEditor getEditorhandler()
    // =================================================================
    {
        return this;
    }
}
