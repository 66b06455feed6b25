/*
 * A Serializable carrier for one stored message and its metadata: id, host, identifier, module,
 * job id, description, a partial flag and a timestamp. The payload sits in one of two fields. Raw
 * bytes go in databaseMessage; any other object goes in messageObject with messageIsObject set to
 * true. Readers check getMessageIsObject to choose between getDatabaseMessage and
 * getMessageObject.
 */
package com.hp.ov.activator.util;

import java.io.Serializable;
import java.util.Date;

public class DatabaseMessagesDescriptor implements Serializable
{
   /**
    * Fixed so that serialized instances stay readable by this class as long as its fields stay
    * compatible.
    */
   private static final long serialVersionUID = -8059959039116924841L;

   private byte databaseMessage[];
   /**
    * False by default, meaning any payload is in databaseMessage.
    */
   private boolean messageIsObject = false;
   private Object messageObject;

   private long messageId;
   private String identifier;
   private String hostName;
   private String moduleName;
   private long jobId;

   private String description;
   /**
    * partial and timestamp are set only through their setters; every constructor leaves them false
    * and null.
    */
   private boolean partial;

   private Date timestamp;

   public DatabaseMessagesDescriptor(long messageId, byte databaseMessage[],
                                String hostName, String identifier, String moduleName,
                                long jobId, String description)
   {
      this.messageId = messageId;
      this.databaseMessage = databaseMessage;
      this.hostName = hostName;
      this.identifier = identifier;
      this.moduleName = moduleName;
      this.jobId = jobId;
      this.description = description;
   }

   /**
    * A byte array is routed to databaseMessage. Anything else goes to messageObject and sets
    * messageIsObject, and that includes null, because null is not an instance of byte[].
    */
   public DatabaseMessagesDescriptor(long messageId, Object messageObject,
                                String hostName, String identifier, String moduleName,
                                long jobId, String description)
   {
      this.messageId = messageId;
      if(messageObject instanceof byte[])
      {
        this.databaseMessage = (byte[]) messageObject;
      }
      else
      {
        this.messageObject = messageObject;
        this.messageIsObject = true;
      }
      this.hostName = hostName;
      this.identifier = identifier;
      this.moduleName = moduleName;
      this.jobId = jobId;
      this.description = description;
   }

   /**
    * Leaves every field at its default, for callers that fill the descriptor through setters.
    */
   public DatabaseMessagesDescriptor()
   {
   }

   public byte[] getDatabaseMessage()
   {
      return databaseMessage;
   }

   public void setDatabaseMessage(byte[] databaseMessage)
   {
      this.databaseMessage = databaseMessage;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getHostName()
   {
      return hostName;
   }

   public void setHostName(String hostName)
   {
      this.hostName = hostName;
   }

   public String getModuleName()
   {
      return moduleName;
   }

   public void setModuleName(String moduleName)
   {
      this.moduleName = moduleName;
   }

   public void setJobId(long jobId)
   {
      this.jobId = jobId;
   }

   public void setIdentifier(String identifier)
   {
      this.identifier = identifier;
   }

   public long getJobId()
   {
      return jobId;
   }

   public String getIdentifier()
   {
      return identifier;
   }

   public void setPartial(boolean partial)
   {
      this.partial = partial;
   }

   public boolean getPartial()
   {
      return partial;
   }

   public void setMessageId(long messageId)
   {
      this.messageId = messageId;
   }

   public long getMessageId()
   {
      return messageId;
   }

   public boolean getMessageIsObject()
   {
      return this.messageIsObject;
   }

   public Object getMessageObject()
   {
      return this.messageObject;
   }

   /**
    * This overload is chosen when the argument's static type is Object. The byte path returns
    * early without touching messageIsObject or messageObject, so both keep any earlier values.
    */
   public void setDatabaseMessage(Object messageObject)
   {
      // bytes are kept as bytes, as the constructor does
      if(messageObject instanceof byte[])
      {
        this.databaseMessage = (byte[]) messageObject;
        return;
      }
      this.messageObject = messageObject;
      this.messageIsObject = true;
   }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

}
