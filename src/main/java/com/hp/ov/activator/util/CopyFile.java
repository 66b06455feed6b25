/*
 * Two file-copy routines. One copies through streams and reports success as a boolean. The other
 * copies through NIO channels with a direct buffer and passes any IOException on to the caller.
 */
package com.hp.ov.activator.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class CopyFile {

    public static boolean Copy(String sFullPathFrom, String sFullPathTo)  {

        boolean bSuccess = true;
        try {
             File FileFrom = new File(sFullPathFrom);
             FileInputStream fFrom = new FileInputStream(FileFrom);
  
             File FileTo = new File(sFullPathTo);
             FileOutputStream fTo = new FileOutputStream(FileTo);
             byte[] by = null;
             // Copies while available() reports unread bytes and sizes each chunk to that count,
             // so it relies on available() falling to 0 at end of file.
             while (fFrom.available() > 0)   {
                 by = new byte[fFrom.available()];
                 if (fFrom.read(by) ==-1)
                    {
                          bSuccess =false;
                          break;
                      }
                 fTo.write(by);
                 }
                if (fFrom != null) fFrom.close();
                if (fTo != null) fTo.close();
             }
         catch (IOException e)    {
             // Any IOException, such as a missing source file, gives false instead of being
             // thrown.
             bSuccess =false;
             }
        
        return bSuccess;
        }
    
    
    public static void directBufferCopy(File fromFile, File toFile) throws IOException {  
     
    	ByteBuffer bb = ByteBuffer.allocateDirect(16 * 1024);    
       
       
    	FileInputStream fis = new FileInputStream(fromFile);
    	FileOutputStream fos = new FileOutputStream(toFile);
        
   
    	FileChannel in=fis.getChannel();
    	FileChannel out=fos.getChannel();  
   
    	// Each pass flips the buffer so the write sends the bytes just read, then clears it for
    	// the next read. The loop ends when read returns -1 at end of file.
    	while(in.read(bb)>0)
    	{
    		bb.flip();
    		out.write(bb);
    		bb.clear();
    	}

        in.close();
        out.close();
    
        fis.close();
        fos.close();
             
    }

    
}
