/*
 * Groups the conditional exclusions recorded for one named state into a single CONDITIONAL_STRIP
 * activity. toXML writes an Activity element with the id, the common attributes and the state,
 * then nests each ConditionalStripAction one indent level deeper, in list order. clone deep-copies
 * the action list, so edits to the copy do not reach the original.
 */
package com.hp.ov.activator.som.model.activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ConditionalStripActivity extends Activity implements Serializable {

    private static final long serialVersionUID = -7923353748640599516L;

    public static final String STATE_NAME_ATTR = "state";

    private String stateName = null;
    private List<ConditionalStripAction> stripActions = new ArrayList<ConditionalStripAction>();

    public ConditionalStripActivity(String stateName) {
        this.stateName = stateName;
        setType(ActivityType.CONDITIONAL_STRIP);
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Returns the live list, so additions made through it show up in toXML. setStripActions
     * replaces the list without copying it. The list must not be null, since addStripAction and
     * toXML dereference it.
     */
    public List<ConditionalStripAction> getStripActions() {
        return stripActions;
    }

    public void setStripActions(List<ConditionalStripAction> stripActions) {
        this.stripActions = stripActions;
    }

    public void addStripAction(ConditionalStripAction action) {
        getStripActions().add(action);
    }

    @Override
    public String toXML(int id, int indent) {
        StringBuilder builder = new StringBuilder();
        builder.append(XMLUtil.spaceIndent(indent));

        builder.append("<" + Activity.ACTIVITY_ELEM + " ");
        builder.append("id=\"" + id + "\" ");
        builder.append(getCommonAttrs());
        builder.append(STATE_NAME_ATTR + "=\"" + StringEscapeUtils.escapeXml(getStateName()) + "\" ");
        builder.append(">\n");

        // With no actions, the element still gets an opening and a closing tag, with only a
        // newline between them.
        for (ConditionalStripAction action : stripActions) {
            builder.append(action.toXML(indent + 1));
            builder.append("\n");
        }

        builder.append(XMLUtil.spaceIndent(indent));
        builder.append("</" + Activity.ACTIVITY_ELEM + ">\n");

        return builder.toString();
    }

    @Override
    public Activity clone() throws CloneNotSupportedException {
        // The constructor resets the type to CONDITIONAL_STRIP, so a type changed through setType
        // on the original is not carried over, unlike in ForceActivity and ModifyActivity.
        ConditionalStripActivity activity = new ConditionalStripActivity(stateName);
        activity.setTimestamp(getTimestamp());
        activity.setNewActivity(getNewActivity());
        for (ConditionalStripAction action : stripActions) {
            activity.addStripAction(action.clone());
        }
        return activity;
    }

}
