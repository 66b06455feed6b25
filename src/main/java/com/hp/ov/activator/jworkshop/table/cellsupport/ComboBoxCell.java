/*
 * Provides an editor (no renderer) built on an editable combo box whose text component holds the
 * cell value. Choosing an item, or pressing Enter, stops editing, and Escape cancels it.
 * bEditStoped blocks a second stop from the action listener after one of these, and callers clear
 * it with initEditStatus before a new edit. setComboBoxList replaces the items while bInitializing
 * keeps the action events fired during that rebuild from ending the edit.
 */
package com.hp.ov.activator.jworkshop.table.cellsupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

// =================================================================
public class ComboBoxCell extends CellSupport
// =================================================================
{
    JComboBox editor;
    JTextComponent textComponent;
    /**
     * Set after a stop or cancel from the action listener, Enter or Escape, and cleared only by
     * initEditStatus; while it is set, picking an item only copies its text and does not stop
     * editing.
     */
    boolean bEditStoped = false;

    // This is used for ComboBox's initialization and restore list,
    // without it, the ComboBox will fire Action event when inserting items,
    // the consequence can be: current column in JTable will loose it's "editing" status
    boolean bInitializing = false;

    // =================================================================
    public ComboBoxCell()
    // =================================================================
    {
        // The combo box starts with a single empty item until setComboBoxList supplies the real
        // list.
        String[] fileList = new String[]
        {
            ""
        };

        editor = new JComboBox(fileList);
        editor.setEditable(true);

        editor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JComboBox cb = (JComboBox) e.getSource();
                String sName = (String) cb.getSelectedItem();
                // The picked item's text is copied into the text component, which is where
                // getValueFromComponent reads the value.
                textComponent.setText(sName);
                if (bInitializing == false  &&  bEditStoped == false)
                {
                    stopCellEditing();
                    bEditStoped = true;
                }
            }
        });

        // The value holder is the combo box's editor component, which is assumed to be a
        // JTextComponent.
        textComponent = (JTextComponent) editor.getEditor().getEditorComponent();
        textComponent.addFocusListener(new SelectOnFocus());
        
        textComponent.getDocument().addDocumentListener(new DocumentListener()
        {
            // =================================================================
            public void insertUpdate(DocumentEvent e)
            // =================================================================
            {
            }

            // =================================================================
            public void changedUpdate(DocumentEvent e)
            // =================================================================
            {
            }

            // =================================================================
            public void removeUpdate(DocumentEvent e)
            // =================================================================
            {
            }  
        });

        textComponent.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // bEditStoped is set whether or not stopCellEditing accepted the value.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    stopCellEditing();
                    bEditStoped = true;
                }

                // Escape cancels without validation, because cancelCellEditing does not call
                // checkComponentValue.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancelCellEditing();
                    bEditStoped = true;
                }
            }
        });

        setComponent(editor);
    }  

    // =================================================================
    public void initEditStatus()
    // =================================================================
    {
        bEditStoped = false;
    }

    // =================================================================
    public void setComboBoxList(boolean bEdit, Object[] fileList, String selected_item)
    // =================================================================
    {        
        // removeAllItems and addItem fire action events; the flag keeps the listener from treating
        // them as a user's choice that ends the edit.
        bInitializing = true;
        editor.removeAllItems();

        // Example: items {"a", "b", "c"} with selected_item "b" select index 1. With no match, the
        // selection stays where the model put it, normally the first item added. With duplicates,
        // the last match wins. A null array or element throws NullPointerException.
        for (int i=0; i<fileList.length; ++i)
        {
            editor.addItem(fileList[i].toString());
            if (fileList[i].toString().equals(selected_item))
            {
                editor.setSelectedIndex (i);
            }
        }
        // Editability is set after the items are loaded; with bEdit false, a value can only be
        // picked from the list.
        editor.setEditable(bEdit);
        bInitializing = false;
    }

    // =================================================================
    protected Object getValueFromComponent(JComponent component)
    // =================================================================
    {
        // Text typed into an editable combo counts even when it matches no item.
        return textComponent.getText();
    }

    // =================================================================
    protected void setValueToComponent(JComponent component, Object value)
    // =================================================================
    {
        textComponent.setText((String) value);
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
