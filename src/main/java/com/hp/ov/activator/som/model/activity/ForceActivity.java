/*
 * Records a forced move from one state name to another as a FORCE activity. It is written as a
 * single self-closing Activity element carrying the id, the common attributes and both state names
 * escaped for XML. clone rebuilds the object from the two states and copies the timestamp, the new
 * flag and the current type.
 */
package com.hp.ov.activator.som.model.activity;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

public class ForceActivity extends Activity implements Serializable {

    private static final long serialVersionUID = -527706331415774801L;

    public static final String FORCE_OLD_STATE_ATTR = "oldState";
    public static final String FORCE_NEW_STATE_ATTR = "newState";

    private String oldState = null;
    private String newState = null;

    /**
     * The type starts as FORCE and stays so unless setType later replaces it. clone copies
     * whatever type is current at that moment.
     */
    public ForceActivity(String oldState, String newState) {
        setType(ActivityType.FORCE);
        this.oldState = oldState;
        this.newState = newState;
    }

    public String getOldState() {
        return oldState;
    }

    public void setOldState(String oldState) {
        this.oldState = oldState;
    }

    public String getNewState() {
        return newState;
    }

    public void setNewState(String newState) {
        this.newState = newState;
    }

    @Override
    public String toXML(int id, int indent) {
        StringBuilder builder = new StringBuilder();
        builder.append(XMLUtil.spaceIndent(indent));

        builder.append("<" + Activity.ACTIVITY_ELEM + " ");
        builder.append("id=\"" + id + "\" ");
        builder.append(getCommonAttrs());

        builder.append(FORCE_OLD_STATE_ATTR + "=\"" + StringEscapeUtils.escapeXml(getOldState()) + "\" ");
        builder.append(FORCE_NEW_STATE_ATTR + "=\"" + StringEscapeUtils.escapeXml(getNewState()) + "\" ");

        // Self-closing and ending in a newline, unlike ConditionalStripAction, so callers can
        // append these outputs back to back.
        builder.append("/>\n");

        return builder.toString();
    }

    @Override
    public Activity clone() throws CloneNotSupportedException {
        ForceActivity activity = new ForceActivity(oldState, newState);
        activity.setTimestamp(getTimestamp());
        activity.setNewActivity(getNewActivity());
        activity.setType(getType());
        return activity;
    }

}
