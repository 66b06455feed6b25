/*
 * Base for logged activities, holding a type, a millisecond timestamp and a new flag. It renders
 * these as the leading XML attributes that each subclass writes inside its Activity element.
 * Subclasses set their type in constructors, override toXML to emit a full element using
 * getCommonAttrs, and implement clone. The string constants are the element and attribute names
 * shared with the subclasses' XML.
 */
package com.hp.ov.activator.som.model.activity;

import com.hp.ov.activator.util.TimeFormatException;
import com.hp.ov.activator.util.TimeUtils;

import java.io.Serializable;

public abstract class Activity implements Serializable {

    private static final long serialVersionUID = -3452876703347372388L;

    public static final String ACTIVITY_ELEM = "Activity";

    public static final String TYPE_ATTR = "type";
    public static final String TIMESTAMP_ATTR = "timestamp";
    public static final String NEW_ACTIVITY_ATTR = "new";

    public static final String MODIFY_ADD_ELEM = "AddItem";
    public static final String MODIFY_DEL_ELEM = "DeleteItem";
    public static final String ITEM_TYPE_ATTR = "itemType";
    public static final String ITEM_NAME_ATTR = "itemName";
    public static final String ITEM_VERSION_ATTR = "itemVersion";
    public static final String ITEM_LABEL_ATTR = "itemLabel";
    public static final String PATH_ATTR = "path";

    public static enum ActivityType {
        STATE_TRANSITION, MODIFY_ADD, MODIFY_DELETE, FORCE, CONDITIONAL_STRIP, SCHEDULE_SLEEP, SCHEDULE_WAKEUP, UNKNOWN;
    }

    private ActivityType type = ActivityType.UNKNOWN;
    private long timestamp = 0;
    private boolean newActivity = false;

    public ActivityType getType() {
        return type;
    }

    public void setType(ActivityType type) {
        this.type = type;
    }

    /**
     * Writes the enum constant name unescaped. Each attribute fragment ends with a space so
     * fragments can be concatenated directly.
     */
    private String getTypeAttr() {
        return TYPE_ATTR + "=\"" + getType() + "\" ";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestampAS() {
        return TimeUtils.millis2TimeString(timestamp);
    }

    public void setNewActivity(boolean newActivity) {
        this.newActivity = newActivity;
    }

    public boolean getNewActivity() {
        return newActivity;
    }

    /**
     * An unparsable string prints the stack trace and leaves the timestamp at 0 instead of
     * propagating the error.
     */
    public void setTimestampAS(String timestamp) {
        try {
            setTimestamp(TimeUtils.timeString2Millis(timestamp));
        } catch (TimeFormatException e) {
            e.printStackTrace();
            setTimestamp(0);
        }
    }

    private String getTimestampAttr() {
        return TIMESTAMP_ATTR + "=\"" + getTimestampAS() + "\" ";
    }

    /**
     * When false, the attribute is left out entirely rather than written as false.
     */
    private String getNewAttr() {
        if (getNewActivity()) {
            return NEW_ACTIVITY_ATTR + "=\"true\" ";
        } else {
            return "";
        }
    }

    public String getCommonAttrs() {
        return getTypeAttr() + getTimestampAttr() + getNewAttr();
    }

    /**
     * The base returns an empty string, so a subclass that does not override this contributes
     * nothing to the output.
     */
    public String toXML(int id, int indent) {
        return "";
    }

    @Override
    public abstract Activity clone() throws CloneNotSupportedException; 

}
