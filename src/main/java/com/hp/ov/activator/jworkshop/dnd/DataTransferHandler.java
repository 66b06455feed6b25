/*
 * Swing TransferHandler base for drag and drop inside one JVM. Dragging calls the subclass's
 * prepareDragData for the Transferable. A drop is accepted when an offered flavor equals this
 * handler's flavor and that flavor's presentable name is in the constructor's list; the data is
 * then fetched and handed to importDropData. After export, cleanDraggedData gets whether the
 * action was MOVE, with null data.
 */
package com.hp.ov.activator.jworkshop.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Base transfer handler that drags JVM-local object references between components.
 * A drop is accepted when the flavor's presentable name is in the import list.
 */
public abstract class DataTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 8128598744909027354L;
    final public static Class<?> TransferableType = Object.class;
    /**
     * Builds the JVM-local object reference MIME type with class java.lang.Object, so any object
     * can travel without serialization.
     */
    final public static String mimeType = DataFlavor.javaJVMLocalObjectMimeType
                            + ";class=\"" + TransferableType.getName() + "\"";
    String theName = "";
    DataFlavor theDataFlavor;
    String[] theDataCanImportList;

    public DataTransferHandler(String name, String[] canImportList){
        super();
        theName = name;
        // DataFlavor.equals compares MIME type and representation class, not the presentable name,
        // so this flavor matches any DataTransferable flavor; the name is checked separately in
        // canImport.
        theDataFlavor = new DataFlavor(mimeType,"");
        theDataCanImportList = canImportList;
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        return prepareDragData(c);
    }

    protected abstract Transferable prepareDragData(JComponent c);

    public boolean canImport(JComponent c,DataFlavor[] flavors) {
        if (theDataFlavor!=null){
          for (int i=0;i<flavors.length;i++){
            if (theDataFlavor.equals(flavors[i])){
              // A null import list makes this loop throw NullPointerException; an empty list
              // rejects every drop.
              for (int j=0;j<theDataCanImportList.length;j++){
                  if (theDataCanImportList[j].equals(flavors[i].getHumanPresentableName())){
                      return true;
                  }
              }
            }
          }
        }
        return false;
    }

    public boolean importData(JComponent c,Transferable t){
        if (canImport(c,t.getTransferDataFlavors())){
            try{
                // Fetches with this handler's flavor, which DataTransferable accepts whatever its
                // identifier is.
                return importDropData(c,t.getTransferData(theDataFlavor));
            }catch(UnsupportedFlavorException ufe){
                return false;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    protected abstract boolean importDropData(JComponent c, Object data);

    public void exportDone(JComponent c ,Transferable t,int action){
        // Passes null data and true only for MOVE, so COPY exports need no cleanup.
        cleanDraggedData(c,null,action == MOVE);
    }

    /**
     * No-op by default; subclasses override it to remove moved items from the source.
     */
    protected void cleanDraggedData(JComponent c, Object data, boolean MOVEMODE){
    }
}
