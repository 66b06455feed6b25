/*
 * Describes one excluded item by type, name, version, label and path, plus a timestamp, and writes
 * itself as a self-closing ConditionalExclude element. The two constructors differ only in taking
 * the timestamp as milliseconds or as a time string parsed through TimeUtils. clone copies every
 * field through the millisecond constructor, so no reparsing happens.
 */
package com.hp.ov.activator.som.model.activity;

import com.hp.ov.activator.util.TimeFormatException;
import com.hp.ov.activator.util.TimeUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

// A single <ConditionalExclude> entry of a ConditionalStripActivity

public class ConditionalStripAction implements Serializable, Cloneable {

    private static final long serialVersionUID = 4820895964757760767L;

    public static final String COND_STRIP_ELEM = "ConditionalExclude";

    private String itemType = null;
    private String itemName = null;
    private String itemVersion = null;
    private String itemLabel = null;
    private String path;
    private long timestamp = 0;

    public ConditionalStripAction(String itemType, String itemName, String itemVersion, String itemLabel, String path,
            long timestamp) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemVersion = itemVersion;
        // A null label becomes "" here, so the label attribute is still written. setItemLabel, by
        // contrast, stores null as given, and toXML then omits the attribute.
        this.itemLabel = itemLabel == null ? "" : itemLabel;
        this.path = path;
        this.timestamp = timestamp;
    }

    public ConditionalStripAction(String itemType, String itemName, String itemVersion, String itemLabel, String path,
            String timestamp) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemVersion = itemVersion;
        this.itemLabel = itemLabel == null ? "" : itemLabel;
        // Unlike setPath, both constructors store the path untrimmed; toXML trims it again when
        // writing.
        this.path = path;
        // A malformed time string prints the stack trace and falls back to timestamp 0.
        setTimestampAS(timestamp);
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Trims surrounding whitespace, so the argument must not be null.
        this.path = path.trim();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTimestampAS() {
        return TimeUtils.millis2TimeString(timestamp);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampAS(String timestamp) {
        try {
            setTimestamp(TimeUtils.timeString2Millis(timestamp));
        } catch (TimeFormatException e) {
            e.printStackTrace();
            setTimestamp(0);
        }
    }

    public String toXML(int indent) {
        StringBuilder builder = new StringBuilder();
        builder.append(XMLUtil.spaceIndent(indent));

        builder.append("<" + COND_STRIP_ELEM + " ");
        // Attribute order is fixed: type, name, version, optional label, path, then timestamp.
        // Each item value passes through escapeXml, while the timestamp comes straight from
        // TimeUtils formatting.
        builder.append(Activity.ITEM_TYPE_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemType()) + "\" ");
        builder.append(Activity.ITEM_NAME_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemName()) + "\" ");
        builder.append(Activity.ITEM_VERSION_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemVersion()) + "\" ");
        if (getItemLabel() != null) {
            builder.append(Activity.ITEM_LABEL_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemLabel()) + "\" ");
        }
        builder.append(Activity.PATH_ATTR + "=\"" + StringEscapeUtils.escapeXml(getPath().trim()) + "\" ");
        builder.append(Activity.TIMESTAMP_ATTR + "=\"" + getTimestampAS() + "\" ");
        // No trailing newline is written here; ConditionalStripActivity.toXML appends one after
        // each action.
        builder.append("/>");

        return builder.toString();
    }

    @Override
    public ConditionalStripAction clone() {
        // Passes the stored timestamp as a long, so the copy keeps the exact millisecond value.
        // The constructor reapplies the null-to-empty label rule.
        return new ConditionalStripAction(itemType, itemName, itemVersion, itemLabel, path, timestamp);
    }

}
