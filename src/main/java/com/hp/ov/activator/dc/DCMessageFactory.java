package com.hp.ov.activator.dc;

import com.hp.ov.activator.dc.taskActions.DCCheckSumAction;
import com.hp.ov.activator.dc.taskActions.DCComponentAction;
import com.hp.ov.activator.dc.taskActions.DCDataFileAction;
import com.hp.ov.activator.dc.taskActions.DCDefaultAction;
import com.hp.ov.activator.dc.taskActions.DCDirAction;
import com.hp.ov.activator.dc.taskActions.DCFileFilterAction;
import com.hp.ov.activator.dc.taskActions.DCFromClassAction;
import com.hp.ov.activator.dc.taskActions.DCJavaVersionAction;
import com.hp.ov.activator.dc.taskActions.DCMessageAction;
import com.hp.ov.activator.dc.taskActions.DCRuntimePlatformAction;
import com.hp.ov.activator.dc.taskActions.DCStatusAction;
import com.hp.ov.activator.dc.taskActions.DCVersionAction;

import java.util.HashMap;

/**
 * Process-wide singleton that hands out message ids of the form "<sourceKind>-<counter>".
 * getInstance is not synchronized.
 */
public class DCMessageFactory
{
      /**
       * Next free id per kind number of the message source; a kind gets 1 the first time it is
       * seen.
       */
      private HashMap<String, Integer> msgIds = null;

      private static DCMessageFactory instance = null;

      private DCMessageFactory()
      {
        msgIds = new HashMap<String, Integer>();
      }

      public static DCMessageFactory getInstance()
      {
        if(instance == null){ instance = new DCMessageFactory(); }
        return instance;
      }

      public DCMessageAction createMessage(Object source, String type, String message)
      {
        int javaValueType = 0;
        // Order matters: the first matching instanceof wins, so a subclass of an earlier type gets
        // that earlier number. Sources of any unlisted type share MSG_ID__UNKNOWN.
        if( source instanceof DCContext )                      { javaValueType = DCConstants.MSG_ID__CONTEXT; }
          else if( source instanceof DCCheckSumAction )        { javaValueType = DCConstants.MSG_ID__CHECK_SUM; }
          else if( source instanceof DCComponentAction )       { javaValueType = DCConstants.MSG_ID__COMPONENT; }
          else if( source instanceof DCDataFileAction )        { javaValueType = DCConstants.MSG_ID__DATA_FILE; }
          else if( source instanceof DCDefaultAction )         { javaValueType = DCConstants.MSG_ID__DEFAULT; }
          else if( source instanceof DCDirAction )             { javaValueType = DCConstants.MSG_ID__DIR; }
          else if( source instanceof DCFileFilterAction )      { javaValueType = DCConstants.MSG_ID__FILE_FILTER; }
          else if( source instanceof DCFromClassAction )       { javaValueType = DCConstants.MSG_ID__FROM_CLASS; }
          else if( source instanceof DCJavaVersionAction )     { javaValueType = DCConstants.MSG_ID__JAVA_VERSION; }
          else if( source instanceof DCMessageAction )         { javaValueType = DCConstants.MSG_ID__MESSAGE; }
          else if( source instanceof DCRuntimePlatformAction ) { javaValueType = DCConstants.MSG_ID__RUNIME_PLATFORM; }
          else if( source instanceof DCStatusAction )          { javaValueType = DCConstants.MSG_ID__STATUS; }
          else if( source instanceof DCVersionAction )         { javaValueType = DCConstants.MSG_ID__VERSION; }
          else                                                 { javaValueType = DCConstants.MSG_ID__UNKNOWN; }

        // Counting is per kind number, so sources of one kind, such as two unlisted classes,
        // never share an id: "14-1" and "14-2".
        String javaTypeClassName = String.valueOf(javaValueType);
        Integer nextID = msgIds.get(javaTypeClassName);
        if(nextID == null){ nextID = new Integer(1); }

        // store the next free id, the current one is used for this message
        msgIds.put(javaTypeClassName, new Integer(nextID.intValue() + 1));

        return createDCMessage(javaValueType, nextID.intValue(), type, message);
      }

      private DCMessageAction createDCMessage(int javaValueType, int id, String javaValueName, String javaValueValue)
      {
        String genID = msgID(javaValueType, id);
        return new DCMessageAction(genID, javaValueName, javaValueValue);
      }

      private String msgID(int javaType, int id)
      {
        return ( String.valueOf(javaType) + "-" + String.valueOf(id) );
      }

}
