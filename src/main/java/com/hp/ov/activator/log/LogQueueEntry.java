/*
 * Carries one item through the logger's queues, and the constructor used sets a type that decides
 * which fields are filled. HPIALogger builds LOG entries on the caller's thread and LOG_PLAIN ones
 * for raw text, then writes both from its own thread. After a LOG entry is written,
 * prepareForIndexing turns it into LOG_IDX before it goes to the indexing queue. UNIQUE_ID_IDX
 * entries link a finished log file to its identifier, and DELETE_IDX entries carry the modified
 * time of a file about to be removed. dump renders an entry by its type.
 */
package com.hp.ov.activator.log;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

public class LogQueueEntry implements Serializable 
{
	private static final long serialVersionUID = 1159215827235788127L;

	public enum Type
	{
		LOG,
		LOG_PLAIN,
		LOG_IDX,
		UNIQUE_ID_IDX,
		DELETE_IDX
	}
	
	/**
	 * Built when the logger rolls over: the identifier of the file just finished, the name that
	 * file was renamed to, and the timestamp of the entry that filled it. All other fields stay
	 * null or zero.
	 */
	public LogQueueEntry(String uniqueIdentifier,String logFileName,long timestamp)
	{
		type = Type.UNIQUE_ID_IDX;		
		
		this.uniqueIdentifier	= 	uniqueIdentifier;
		this.logFileName		=	logFileName;
		this.timestamp	 		=	timestamp;
	}
	
	/**
	 * Raw text printed as is, with no XML wrapping and no indexing; the flush marker also uses
	 * this constructor.
	 */
	public LogQueueEntry(String plainMessage)
	{
		type = Type.LOG_PLAIN;		
		
		this.message = plainMessage; 
	}
	
	/**
	 * Identifies the file to be deleted only by its last-modified time, since no name is stored.
	 */
	public LogQueueEntry(long timestamp)
	{
		type = Type.DELETE_IDX;
		
		this.timestamp	 		=	timestamp;	
	}
	
	/**
	 * Filled by enqueueAll on the caller's thread, so date, timestamp, nanoTime and thread
	 * describe the moment of the call, not of writing. id and serviceId may be null.
	 */
	public LogQueueEntry( 
		String 		logLevel, 
		String 		hostname, 
		String 		module, 
		DateFormat 	dateFormat, 
		Date 		date, 
		String 		part, 
		String 		component, 
		String 		topic, 
		String 		thread, 
		String 		id, 
		String 		message, 
		String 		serviceId,
		long 		timestamp,
		long 		nanoTime)
	{
		type = Type.LOG;
		
		this.logLevel 		= 	logLevel;
		this.hostname		=	hostname;
		this.module			=	module;
		this.dateFormat		=	dateFormat;
		this.date			=	date;
		this.part			=	part;
		this.component		=	component;
		this.topic			=	topic;
		this.thread			=	thread;
		this.id				=	id;
		this.message		=	message;
		this.serviceId		=	serviceId;
		this.timestamp	 	=	timestamp;
		this.nanoTime		=	nanoTime;
	}
	
	/**
	 * Called by the logger thread after the entry is written, keeping every LOG field. messageNo
	 * is the entry's zero-based position in the active file. key is the host name, an underscore
	 * and a counter padded to 20 digits, e.g. counter 1700000000000000 gives
	 * host_00001700000000000000. Once the type is LOG_IDX, getDateFormat and getDate throw.
	 */
	public void prepareForIndexing(String uniqueIdentifier,int messageNo,String key)
	{
		type = Type.LOG_IDX;
		
		this.uniqueIdentifier   = uniqueIdentifier;
		this.messageNo			= messageNo;
		this.key                = key;
	}
	
	// Getters
	
	public Type getType()				  { return type;			}
	
	public String getUniqueIdentifier()   { return uniqueIdentifier;}
	
	public String getLogFileName()        { return logFileName;	    }
	
	public String getLogLevel()  		  { return logLevel;		}
	public String getHostname()  		  { return hostname;	    }
	public String getModule()        	  { return module;     		}
	/**
	 * Only a LOG entry answers; any other type, including one already prepared for indexing,
	 * throws.
	 */
	public DateFormat getDateFormat()     { if (type==Type.LOG) return dateFormat; else throw new RuntimeException("Dateformat field not defined for type="+type); }
	public Date getDate()        	      { if (type==Type.LOG) return date; 	   else throw new RuntimeException("Date field not defined for type="+type); }
	
	public String getPart()	             { return part;      		}
	public String getComponent()         { return component;        }
	public String getTopic()        	 { return topic;        	}
	public String getThread()			 { return thread;			}
	public String getId()        	     { return id;        		}
	public String getMessage()	         { return message;      	}
	public String getServiceId()      	 { return serviceId;      	}
	public String getDay()        	     { return day;        		}
	public String getHour()   	    	 { return hour;    	        }
	public long getTimestamp()       	 { return timestamp;        }
	public long getNanoTime()       	 { return nanoTime;         }
	
	
	public int getMessageNo()  		 	 { return messageNo;        } 
	public String getKey() 			 	 { return key;        		}
			
	/**
	 * Uses -1 as the index shown in every line.
	 */
	public String dump() { return dump(-1L);}
	
	/**
	 * Picks a renderer by type; DELETE_IDX has none, so the result is null.
	 */
	public String dump(long idx)
	{
		String out;
		switch(type)
		{
			case LOG:
				out = dumpLog(idx);
				break;
				
			case LOG_IDX:
				out =  dumpLogIdx(idx);
				break;
				
			case LOG_PLAIN:
				out =  dumpLogPlain(idx);
				break;
				
			case UNIQUE_ID_IDX:
				out = dumpUniqueIdIdx(idx);
				break;
				
			default:
				out = null;
				break;
		}
		return out;
	}
	
	
	/**
	 * Each line is a localized MsgHandler pattern filled with the index and one field.
	 * MessageFormat formats the long index as a number, so large indexes get the locale's grouping
	 * separators.
	 */
	private String dumpLog(long i)
	{
		StringBuffer out = new StringBuffer();
		
		out.append(MessageFormat.format(MsgHandler.getString("324", " - [{0}] Level      | {1}\n"), new Object [] { i,logLevel } ));
		out.append(MessageFormat.format(MsgHandler.getString("325", " - [{0}] Hostname   | {1}\n"), new Object [] { i,hostname } ));
		out.append(MessageFormat.format(MsgHandler.getString("326", " - [{0}] Module     | {1}\n"), new Object [] { i,module } ));
		out.append(MessageFormat.format(MsgHandler.getString("327", " - [{0}] DateFormat | {1}\n"), new Object [] { i,dateFormat } ));
		out.append(MessageFormat.format(MsgHandler.getString("328", " - [{0}] Date       | {1}\n"), new Object [] { i,date } ));
		out.append(MessageFormat.format(MsgHandler.getString("329", " - [{0}] Part       | {1}\n"), new Object [] { i,part } ));
		out.append(MessageFormat.format(MsgHandler.getString("330", " - [{0}] Component  | {1}\n"), new Object [] { i,component } ));
		out.append(MessageFormat.format(MsgHandler.getString("331", " - [{0}] Topic      | {1}\n"), new Object [] { i,topic } ));
		out.append(MessageFormat.format(MsgHandler.getString("332", " - [{0}] Thread     | {1}\n"), new Object [] { i,thread } ));
		out.append(MessageFormat.format(MsgHandler.getString("333", " - [{0}] ID         | {1}\n"), new Object [] { i,id } ));
		out.append(MessageFormat.format(MsgHandler.getString("334", " - [{0}] Message    | {1}\n"), new Object [] { i,message } ));
		out.append(MessageFormat.format(MsgHandler.getString("335", " - [{0}] Service ID | {1}\n"), new Object [] { i,serviceId } ));
		out.append(MessageFormat.format(MsgHandler.getString("336", " - [{0}] Timestamp  | {1}\n"), new Object [] { i,timestamp } ));
		out.append(MessageFormat.format(MsgHandler.getString("337", " - [{0}] Nanotime   | {1}\n"), new Object [] { i,nanoTime } ));
		
		return out.toString();
	}
	
	/**
	 * Appends the three indexing fields after the full LOG dump.
	 */
	private String dumpLogIdx(long i)
	{
		StringBuffer out = new StringBuffer(dumpLog(i));

		out.append(MessageFormat.format(MsgHandler.getString("338", " - [{0}] Unique ID  | {1}\n"), new Object [] { i,uniqueIdentifier }));
		out.append(MessageFormat.format(MsgHandler.getString("339", " - [{0}] Message No | {1}\n"), new Object [] { i,messageNo } ));
		out.append(MessageFormat.format(MsgHandler.getString("345", " - [{0}] Key        | {1}\n"), new Object [] { i,key } ));
		
		return out.toString();
	}
	
	private String dumpLogPlain(long i)
	{
		StringBuffer out = new StringBuffer();
		
		out.append(MessageFormat.format(MsgHandler.getString("334", " - [{0}] Message    | {1}\n"), new Object [] { i,message } ));

		return out.toString();
	}
	
	/**
	 * The timestamp is not shown.
	 */
	private String dumpUniqueIdIdx(long i)
	{
		StringBuffer out = new StringBuffer();

		out.append(MessageFormat.format(MsgHandler.getString("338", " - [{0}] Unique ID  | {1}\n"), new Object [] { i,uniqueIdentifier } ));
		out.append(MessageFormat.format(MsgHandler.getString("340", " - [{0}] Filename   | {1}\n"), new Object [] { i,logFileName } ));
		
		return out.toString();
	}
	
	/**
	 * Set by a constructor and changed afterwards only by prepareForIndexing.
	 */
	private Type 		type;
	
	private String 		logFileName;
	
	private String      uniqueIdentifier;
	
	private DateFormat 	dateFormat;
	private Date 		date;
	private String 		logLevel;
	private String 		hostname;
	
	private String 		module;
	private String 		part;
	private String 		component;
	private String 		topic;
	private String 		thread;
	private String 		id;
	private String 		message;
	private String 		serviceId;
	
	private String 		day;
	private String 		hour;
	/**
	 * Milliseconds since the epoch. For DELETE_IDX it is the deleted file's last-modified time.
	 */
	private long 		timestamp;
	private long 		nanoTime;
	
	/**
	 * Zero-based position of the entry in its log file, taken from the logger's entry counter.
	 */
	private int 		messageNo;
	private String 		key;
}
