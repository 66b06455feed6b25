/*
 * Carries one object under a single flavor whose presentable name is the given identifier, which
 * DataTransferHandler matches against its import list. getTransferData needs only an equal flavor,
 * while isDataFlavorSupported also needs the same presentable name.
 */
package com.hp.ov.activator.jworkshop.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class DataTransferable implements Transferable {

  protected String dataIdentify = "";
  private DataFlavor theDataFlavor;
  private Object data;

  public DataTransferable(String identify,Object o){
      super();
      // Uses the handler's MIME type so this flavor equals the handler's own, letting it read the
      // data.
      theDataFlavor = new DataFlavor(DataTransferHandler.mimeType,identify);
      dataIdentify = identify;
      data = o;
  }

  public Object getTransferData(DataFlavor df)  throws UnsupportedFlavorException
  {
      if (theDataFlavor.equals(df)){
          return data;
      }else{
          throw new UnsupportedFlavorException(df);
      }
  }

  public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { theDataFlavor };
  }

  public boolean isDataFlavorSupported(DataFlavor df) {
      // Stricter than getTransferData: equal flavors with different identifiers count as
      // unsupported here.
      return (theDataFlavor.equals(df) && theDataFlavor.getHumanPresentableName().equals(df.getHumanPresentableName()));
  }

};
