/*
 * Holds one log record as plain mutable fields for search results and renders it as a labelled
 * multi-line text block. An entry is built either through the full constructor or through the
 * no-argument constructor followed by setters, and no field is validated, so any string may be
 * null. comesBefore orders two entries by timestamp and then nanoTime, which lets a caller merge
 * or sort results in either direction. dump formats every field under an entry number the caller
 * supplies. Because the class is Serializable, instances stay readable across streams only while
 * the field set and serialVersionUID remain compatible.
 */
package com.hp.ov.activator.log;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;
import java.text.MessageFormat;

public class LogSearchEntry implements Serializable
{
    /**
     * Kept fixed so that entries serialized before a compatible change can still be read; changing
     * this value makes existing serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4832953198764470579L;

    /**
     * Leaves every String field null and the numeric fields at zero, so callers fill the entry
     * through the setters.
     */
    public LogSearchEntry()
    {

    }

    /**
     * Takes all eighteen values by position. uniqueIdentifier comes before messageNo here, while
     * the field declarations list them the other way round, so callers must follow this parameter
     * order. Strings are stored exactly as given, without checks.
     */
    public LogSearchEntry(String logLevel, String hostname, String module,
                          String part, String component, String topic,
                          String thread, String id, String message,
                          String serviceId, String date, String day,
                          String time, long timestamp, long nanoTime,
                          String uniqueIdentifier, int messageNo, String key)
    {
        super();
        this.logLevel = logLevel;
        this.hostname = hostname;
        this.module = module;
        this.part = part;
        this.component = component;
        this.topic = topic;
        this.thread = thread;
        this.id = id;
        this.message = message;
        this.serviceId = serviceId;
        this.date = date;
        this.day = day;
        this.time = time;
        this.timestamp = timestamp;
        this.nanoTime = nanoTime;
        this.uniqueIdentifier = uniqueIdentifier;
        this.messageNo = messageNo;
        this.key = key;
    }

    /**
     * Accessors return the stored values directly; timestamp and nanoTime are the two keys that
     * comesBefore compares.
     */
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    public String getLogLevel()
    {
        return logLevel;
    }

    public String getHostname()
    {
        return hostname;
    }

    public String getModule()
    {
        return module;
    }

    public String getPart()
    {
        return part;
    }

    public String getComponent()
    {
        return component;
    }

    public String getTopic()
    {
        return topic;
    }

    public String getThread()
    {
        return thread;
    }

    public String getId()
    {
        return id;
    }

    public String getMessage()
    {
        return message;
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public String getDate()
    {
        return date;
    }

    public String getDay()
    {
        return day;
    }

    public String getTime()
    {
        return time;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public long getNanoTime()
    {
        return nanoTime;
    }

    public int getMessageNo()
    {
        return messageNo;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Each setter overwrites one field with no validation; changing timestamp or nanoTime moves
     * the entry in comesBefore ordering.
     */
    public void setLogLevel(String logLevel)
    {
        this.logLevel = logLevel;
    }

    public void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    public void setModule(String module)
    {
        this.module = module;
    }

    public void setPart(String part)
    {
        this.part = part;
    }

    public void setComponent(String component)
    {
        this.component = component;
    }

    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    public void setThread(String thread)
    {
        this.thread = thread;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setNanoTime(long nanoTime)
    {
        this.nanoTime = nanoTime;
    }

    public void setMessageNo(int messageNo)
    {
        this.messageNo = messageNo;
    }

    public void setUniqueIdentifier(String uniqueIdentifier)
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * The date, day and time strings are kept apart from the numeric timestamp and nanoTime. Only
     * the two numbers take part in ordering, and within this class the strings are used only by
     * dump.
     */
    private String logLevel;
    private String hostname;
    private String module;
    private String part;
    private String component;
    private String topic;
    private String thread;
    private String id;
    private String message;
    private String serviceId;
    private String date;
    private String day;
    private String time;
    private long timestamp;
    private long nanoTime;
    /**
     * This field is separate from the messageNo argument of dump: dump prints the argument as the
     * bracketed prefix and this field as the Message No value.
     */
    private int messageNo;
    private String uniqueIdentifier;
    private String key;

    // Compare two LogSearchEntries which one came first
    // true if current entry came first, false if other entry came first
    // (equal entries count as not first); the result is inverted if isOldFirst

    public boolean comesBefore(LogSearchEntry other, boolean isOldFirst)
    {
        // Timestamp is the primary key. With isOldFirst false, this=100 and other=200 gives true;
        // with isOldFirst true the same pair gives false, so true then means this entry is the
        // newer one.
        if (this.getTimestamp() < other.getTimestamp())
        {
            return isOldFirst ? false : true;
        }
        else if (this.getTimestamp() > other.getTimestamp())
        {
            return isOldFirst ? true : false;
        }
        else if (this.getNanoTime() < other.getNanoTime())
        {
            // Reached only when the timestamps are equal, so nanoTime breaks the tie in the same
            // direction. For example, nanoTime 5 versus 9 with isOldFirst false yields true.
            return isOldFirst ? false : true;
        }
        else if (this.getNanoTime() > other.getNanoTime())
        {
            return isOldFirst ? true : false;
        }
        else
        {
            // When both keys are equal the result is just isOldFirst, so with isOldFirst true
            // a.comesBefore(b) and b.comesBefore(a) are both true.
            return isOldFirst ? true : false;
        }
    }

    /**
     * Builds eighteen lines, one per field, each prefixed with the messageNo argument in brackets
     * so that several dumped entries can be told apart. Each pattern is taken from
     * MsgHandler.getString, with the shown literal as its second argument, and then filled by
     * MessageFormat.
     */
    public String dump(long messageNo)
    {
        StringBuffer buffer = new StringBuffer();
        // MessageFormat renders a null argument as the text null, so an unset String field prints
        // as "Level | null" instead of failing.
        buffer.append(MessageFormat.format(MsgHandler.getString("324",
                                                                " - [{0}] Level      | {1}\n"),
                                           messageNo,
                                           logLevel));
        buffer.append(MessageFormat.format(MsgHandler.getString("325",
                                                                " - [{0}] Hostname   | {1}\n"),
                                           messageNo,
                                           hostname));
        buffer.append(MessageFormat.format(MsgHandler.getString("326",
                                                                " - [{0}] Module     | {1}\n"),
                                           messageNo,
                                           module));
        buffer.append(MessageFormat.format(MsgHandler.getString("329",
                                                                " - [{0}] Part       | {1}\n"),
                                           messageNo,
                                           part));
        buffer.append(MessageFormat.format(MsgHandler.getString("330",
                                                                " - [{0}] Component  | {1}\n"),
                                           messageNo,
                                           component));
        buffer.append(MessageFormat.format(MsgHandler.getString("331",
                                                                " - [{0}] Topic      | {1}\n"),
                                           messageNo,
                                           topic));
        buffer.append(MessageFormat.format(MsgHandler.getString("332",
                                                                " - [{0}] Thread     | {1}\n"),
                                           messageNo,
                                           thread));
        buffer.append(MessageFormat.format(MsgHandler.getString("333",
                                                                " - [{0}] ID         | {1}\n"),
                                           messageNo,
                                           id));
        buffer.append(MessageFormat.format(MsgHandler.getString("334",
                                                                " - [{0}] Message    | {1}\n"),
                                           messageNo,
                                           message));
        buffer.append(MessageFormat.format(MsgHandler.getString("335",
                                                                " - [{0}] Service ID | {1}\n"),
                                           messageNo,
                                           serviceId));
        buffer.append(MessageFormat.format(MsgHandler.getString("328",
                                                                " - [{0}] Date       | {1}\n"),
                                           messageNo,
                                           date));
        buffer.append(MessageFormat.format(MsgHandler.getString("341",
                                                                " - [{0}] Day        | {1}\n"),
                                           messageNo,
                                           day));
        buffer.append(MessageFormat.format(MsgHandler.getString("342",
                                                                " - [{0}] Time       | {1}\n"),
                                           messageNo,
                                           time));
        // Numbers pass through MessageFormat's locale number format. In an English locale a
        // timestamp of 1700000000000 therefore prints as 1,700,000,000,000, and an entry number of
        // 1234 appears as [1,234].
        buffer.append(MessageFormat.format(MsgHandler.getString("336",
                                                                " - [{0}] Timestamp  | {1}\n"),
                                           messageNo,
                                           timestamp));
        buffer.append(MessageFormat.format(MsgHandler.getString("337",
                                                                " - [{0}] Nanotime   | {1}\n"),
                                           messageNo,
                                           nanoTime));
        buffer.append(MessageFormat.format(MsgHandler.getString("338",
                                                                " - [{0}] Unique ID  | {1}\n"),
                                           messageNo,
                                           uniqueIdentifier));
        // Here this.messageNo is the stored field; the bare messageNo would be the method argument
        // that shadows it.
        buffer.append(MessageFormat.format(MsgHandler.getString("339",
                                                                " - [{0}] Message No | {1}\n"),
                                           messageNo,
                                           this.messageNo));
        buffer.append(MessageFormat.format(MsgHandler.getString("345",
                                                                " - [{0}] Key        | {1}\n"),
                                           messageNo,
                                           key));
        return buffer.toString();
    }
}
