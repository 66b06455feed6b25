/*
 * Records the addition or deletion of one item, identified by type, name, version, optional label
 * and path. The constructor sets no type, so callers must call setType with MODIFY_ADD or
 * MODIFY_DELETE before toXML; otherwise the inherited UNKNOWN produces a placeholder child tag.
 * toXML wraps a single AddItem or DeleteItem child in an Activity element. clone copies the
 * fields, timestamp, new flag and type.
 */
package com.hp.ov.activator.som.model.activity;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

public class ModifyActivity extends Activity implements Serializable {

    private static final long serialVersionUID = 3398742663221755131L;

    private String itemType = null;
    private String itemName = null;
    private String itemVersion = null;
    private String itemLabel = null;
    private String path;

    public ModifyActivity(String itemType, String itemName, String itemVersion, String itemLabel, String path) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemVersion = itemVersion;
        this.itemLabel = itemLabel;
        // Goes through setPath, so the stored path is trimmed and a null path throws
        // NullPointerException during construction.
        setPath(path);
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
        this.path = path.trim();
    }

    @Override
    public String toXML(int id, int indent) {
        StringBuilder builder = new StringBuilder();
        builder.append(XMLUtil.spaceIndent(indent));

        builder.append("<" + Activity.ACTIVITY_ELEM + " ");
        builder.append("id=\"" + id + "\" ");
        builder.append(getCommonAttrs());
        builder.append(">\n");

        builder.append(XMLUtil.spaceIndent(indent + 1));
        // The child tag follows the activity type: MODIFY_ADD gives AddItem, MODIFY_DELETE gives
        // DeleteItem, and any other type, including the default UNKNOWN, writes the "???ERROR???"
        // placeholder tag instead.
        if (getType() == ActivityType.MODIFY_ADD) {
            builder.append("<" + MODIFY_ADD_ELEM + " ");
        } else if (getType() == ActivityType.MODIFY_DELETE) {
            builder.append("<" + MODIFY_DEL_ELEM + " ");
        } else {
            builder.append("<???ERROR??? ");
        }
        builder.append(Activity.ITEM_TYPE_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemType()) + "\" ");
        builder.append(Activity.ITEM_NAME_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemName()) + "\" ");
        builder.append(Activity.ITEM_VERSION_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemVersion()) + "\" ");
        // Unlike in ConditionalStripAction, a null label is kept as null here, and the label
        // attribute is then left out.
        if (getItemLabel() != null) {
            builder.append(Activity.ITEM_LABEL_ATTR + "=\"" + StringEscapeUtils.escapeXml(getItemLabel()) + "\" ");
        }
        builder.append(Activity.PATH_ATTR + "=\"" + StringEscapeUtils.escapeXml(getPath().trim()) + "\" />\n");

        builder.append(XMLUtil.spaceIndent(indent));
        builder.append("</" + Activity.ACTIVITY_ELEM + ">\n");

        return builder.toString();
    }

    @Override
    public Activity clone() throws CloneNotSupportedException {
        // Passing the already trimmed path through the constructor leaves it unchanged. Type,
        // timestamp and flag must be copied afterwards because the constructor sets none of them.
        ModifyActivity activity = new ModifyActivity(itemType, itemName, itemVersion, itemLabel, path);
        activity.setTimestamp(getTimestamp());
        activity.setNewActivity(getNewActivity());
        activity.setType(getType());
        return activity;
    }

}
