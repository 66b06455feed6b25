/*
 * Edits and renders a color held as a string, which is either one of the twelve names in colorList
 * or a hex value in #RRGGBB form. The editor is a panel holding a text field and a "..." button
 * that opens a color chooser, and picking a color writes its hex form back into the field. The
 * renderer builds a new label each time, with a swatch icon and the decimal R, G and B values. The
 * button handler, the renderer and checkComponentValue all resolve a value the same way: a name
 * lookup through findKey first, then stringToColor. Pressing the button always ends with
 * stopCellEditing, which validates through the checkComponentValue override.
 */
package com.hp.ov.activator.jworkshop.table.cellsupport;

import com.hp.ov.activator.jworkshop.utility.StringMap;
import com.hp.ov.activator.jworkshop.utility.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

// =================================================================
public class ColorCell extends CellSupport
// =================================================================
{
    /**
     * The panel is registered as the shared component, and the text field inside it holds the
     * actual value.
     */
    JPanel        editor;
    JTextField    textField;
    JButton       fileButton;

    StringMap<Color> colorList = new StringMap<Color>();
    
    // =================================================================
    public ColorCell()
    // =================================================================
    {
        editor = new JPanel(new BorderLayout());
        textField = new JTextField();

        textField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode()==KeyEvent.VK_ENTER)
                {
                }
            }
        });

        // Both the panel and the field get the listener, so focus that lands on the panel is
        // forwarded to the field and its text is selected.
        editor.addFocusListener(new SelectOnFocus_());
        textField.addFocusListener(new SelectOnFocus_());

        fileButton = new JButton("...");
        // The button cannot take focus, so pressing it leaves keyboard focus on the text field.
        fileButton.setFocusable(false);
        fileButton.setFocusPainted(false);
        // Zero margins keep the "..." button narrow enough to fit into a table row.
        fileButton.setMargin(new Insets(0, 0, 0, 0));

        editor.add(textField);
        editor.add(fileButton, BorderLayout.EAST);

        fileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Color defColor;

                try
                {
                    // The chooser opens on the current color: a name match first, then a hex
                    // parse; empty or unparsable text throws and falls back to black.
                    int index = colorList.findKey(textField.getText(), false);
                    if (index>=0)
                    {
                        defColor = colorList.getValue(index);
                    }
                    else
                    {
                        defColor = stringToColor(textField.getText());
                    }
                }
                catch (Exception ex)
                {
                    defColor = new Color(0,0,0);
                }
                
                // showDialog returns null on cancel, which leaves the text unchanged, but
                // stopCellEditing still runs, so the existing text is validated and committed
                // either way.
                Color color = JColorChooser.showDialog(editor, "Select color", defColor);
                if (color!=null)
                    textField.setText(toHex(color));
                
                stopCellEditing();
            }
        });        
        
        // The twelve names accepted besides hex values, each mapped to the matching java.awt.Color
        // constant.
        colorList.add("red", Color.red);
        colorList.add("orange", Color.orange);
        colorList.add("gray", Color.gray);
        colorList.add("green", Color.green);
        colorList.add("pink", Color.pink);
        colorList.add("lightGray", Color.lightGray);
        colorList.add("blue", Color.blue);
        colorList.add("cyan", Color.cyan);
        colorList.add("magenta", Color.magenta);
        colorList.add("yellow", Color.yellow);
        colorList.add("black", Color.black);
        colorList.add("darkGray", Color.darkGray);

        // Must run before a table uses this cell, because the base renderer and editor methods
        // work on the registered component.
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
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    // =================================================================
    {
        JLabel label = null;

        try
        {
            Color color;
            
            // A non-String value throws ClassCastException here and is shown through the catch
            // branch. Examples: "blue" shows "R:0 G:0 B:255", "#FF8000" shows "R:255 G:128 B:0",
            // and "zz" shows " zz !!!".
            int index = colorList.findKey((String)value, false);
            if (index>=0)
            {
                color = colorList.getValue(index);
            }
            else
            {
                color = stringToColor((String)value);
            }
            
            label = new JLabel (" "+convertToString(color), JLabel.LEFT);
            label.setIcon(convertToIcon(color));
        }
        catch (Exception e)
        {
            // An empty or null value shows blank; any other value that cannot be parsed is marked
            // with " !!!".
            String text = (value == null) ? "" : value.toString();
            if(text.length() == 0)
            {
                label = new JLabel(text, JLabel.LEFT);
            }
            else
            {
                label = new JLabel(" "+text+" !!!", JLabel.LEFT);
            }
        }
        
        // Unlike the base renderer, this takes its colors from the table through
        // setComponentAttribute.
        CellSupport.setComponentAttribute(table, label, isSelected);
        return label;
    }
    
    // =================================================================
    protected String convertToString(Color color)
    // =================================================================
    {
        // Components are written in decimal, so #0A0B0C becomes "R:10 G:11 B:12".
        return "R:"+color.getRed()+" G:"+color.getGreen()+" B:"+color.getBlue();
    }
    
    // =================================================================
    protected Icon convertToIcon (Object color)
    // =================================================================
    {
        if (color==null)
            return null;
        
        return new ColorIcon((Color)color, 0);
    }

    // =================================================================
    public static Color stringToColor (String str) throws Exception
    // =================================================================
    {
        // An optional leading '#' is dropped, and the first six characters are then read as three
        // hex pairs, with anything after them ignored. Empty input fails at charAt, fewer than six
        // digits fail at substring, and non-hex digits fail in Integer.decode. Example: "#1A2B3C"
        // gives red 26, green 43 and blue 60.
        char ch = str.charAt(0);
        if (ch=='#')
            str = str.substring(1);

        int red   = Integer.decode("0x"+str.substring(0,2)).intValue();
        int green = Integer.decode("0x"+str.substring(2,4)).intValue();
        int blue  = Integer.decode("0x"+str.substring(4,6)).intValue();

        return new Color(red, green, blue);
    }

    // =================================================================
    public static String toHex(Color color)
    // =================================================================
    {
        String rRGB, gRGB, bRGB;
        // toHexString gives one or two lowercase digits for 0 to 255; single digits are
        // zero-padded and the result is upper-cased, so Color(10, 200, 5) becomes "#0AC805".
        rRGB = Integer.toHexString(color.getRed());
        gRGB = Integer.toHexString(color.getGreen());
        bRGB = Integer.toHexString(color.getBlue());

        if (rRGB.length()==1)
            rRGB = "0"+rRGB;

        if (gRGB.length()==1)
            gRGB = "0"+gRGB;

        if (bRGB.length()==1)
            bRGB = "0"+bRGB;

        String rgbStr = "#"+rRGB+gRGB+bRGB;
        rgbStr = rgbStr.toUpperCase();

        return rgbStr;
    }

    // =================================================================
    protected void checkComponentValue(JComponent component) throws Exception
    // =================================================================
    {
        // This replaces the base check, so a registered checkValue callback is not consulted here;
        // only whether the text resolves matters, and the resolved color is not kept.
        try
        {
            String sValue = (String)getValueFromComponent(component);

            // Text that Utility.isStringEmpty(sValue, true) reports as empty is accepted without
            // parsing.
            if (Utility.isStringEmpty(sValue, true))
            {
                
            }
            else
            {
                int index = colorList.findKey(sValue, false);
                if (index>=0)
                {
                    Color color = colorList.getValue(index);
                }
                else
                {
                    Color color = stringToColor(sValue);
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including a ClassCastException, is replaced by this fixed message, so
            // stopCellEditing always shows a dialog when it rejects a color.
            throw new Exception("You should input a RGB value with #RRGGBB format");
        }
    }

    // =================================================================
    protected Object getValueFromComponent(JComponent component)
    // =================================================================
    {
        // The component argument is ignored; the text field inside the panel holds the value.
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
        // ColorCell serves as both the renderer and the editor for its column.
        return this;
    }
    
    // =================================================================
    public TableCellEditor getEditorhandler()
    // =================================================================
    {
        return this;
    }
    
    // =================================================================
    private static class ColorIcon implements Icon
    // =================================================================
    {
        private int margin=0;
        private Color color;

        /**
         * The icon is 10 pixels high and 23 + margin wide; it fills a 20-pixel swatch starting at
         * x + 1 + margin, outlines it in the look-and-feel dark shadow color and restores the
         * previous graphics color.
         */
        public ColorIcon (Color color, int margin)
        {
            this.color = color;
            this.margin = margin;
        }

        public int getIconHeight()
        {
            return 10;
        }

        public int getIconWidth()
        {
            return 23+margin;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            Color oldColor = g.getColor();
            // A null color leaves only the outline; drawRect with width 20 covers 21 pixels, so
            // the outline encloses the fill.
            if (this.color != null)
            {
                g.setColor(this.color);
                int width = 20;

                g.fillRect(x+1+margin, y, width, getIconHeight());
            }
            g.setColor(UIManager.getColor("controlDkShadow"));
            g.drawRect(x+1+margin, y, 20, getIconHeight());
            g.setColor(oldColor);
        }
    }
}
