/*
 * Holds a product's activities in a list, oldest first, and converts them to and from an
 * Activities XML element. addActivity stamps each new activity with the current time, appends it
 * and trims the list to a maximum size. toXML writes each activity under one Activities element,
 * passing its list index. parseXML reads that form back: parseActivity builds one activity per
 * element, choosing the subtype from its type attribute, and two helpers read optional attributes
 * and direct child elements. clone copies each activity into a new log.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.som.model.activity.Activity;
import com.hp.ov.activator.som.model.activity.Activity.ActivityType;
import com.hp.ov.activator.som.model.activity.ConditionalStripAction;
import com.hp.ov.activator.som.model.activity.ConditionalStripActivity;
import com.hp.ov.activator.som.model.activity.ForceActivity;
import com.hp.ov.activator.som.model.activity.ModifyActivity;
import com.hp.ov.activator.som.model.activity.ScheduleActivity;
import com.hp.ov.activator.som.model.activity.StateTransitionActivity;
import com.hp.ov.activator.som.model.activity.WorkflowAction;
import com.hp.ov.activator.som.model.activity.XMLUtil;
import com.hp.ov.activator.util.XMLHelper;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity log of a product: its activities, oldest first, written to and
 * read from an Activities XML element.
 */
public class Activities implements Serializable, Cloneable {

	private static final long serialVersionUID = -4416358276001683924L;

	public static final String ACTIVITIES_ELEM = "Activities";

	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Stamps the activity with the current time and appends it; past max activities the oldest
	 * are dropped.
	 */
	public void addActivity(Activity activity, int max) {
		// Overwrites any timestamp the caller set; parsed activities keep their stored timestamps
		// because parseXML does not go through this method.
		activity.setTimestamp(System.currentTimeMillis());
		activities.add(activity);
		// With max 3 and three entries, adding a fourth removes index 0, which leaves the three
		// newest. A max of 0 or less empties the list, including the activity just added.
		while (activities.size() > max) {
			activities.remove(0);
		}
	}

	/**
	 * @return the newest activity, or null when the log is empty
	 */
	public Activity getLastActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public String toXML() {
		return toXML(0);
	}

	public String toXML(int indent) {
		StringBuilder xml = new StringBuilder();
		xml.append(XMLUtil.spaceIndent(indent)).append("<" + ACTIVITIES_ELEM + ">\n");
		for (int i = 0; i < activities.size(); i++) {
			// Each activity is written one indent level deeper and is given its list position.
			xml.append(activities.get(i).toXML(i, indent + 1));
		}
		xml.append(XMLUtil.spaceIndent(indent)).append("</" + ACTIVITIES_ELEM + ">\n");
		return xml.toString();
	}

	/**
	 * Replaces the log with the activities of the XML that toXML writes.
	 *
	 * @throws IllegalArgumentException if the XML cannot be read
	 */
	public void parseXML(String xml, boolean debug) {
		// Builds a separate list and assigns it only at the end, so a parse that fails leaves the
		// current log unchanged.
		List<Activity> parsed = new ArrayList<Activity>();
		try {
			Element root = XMLHelper.parse(new StringReader(xml), false, null, null).getDocumentElement();
			// Reads only Activity elements that are direct children of the root; the root's own
			// name is not checked.
			for (Element element : elements(root, Activity.ACTIVITY_ELEM)) {
				Activity activity = parseActivity(element);
				if (debug) {
					// With debug on, each parsed activity is printed with its position in the new
					// list.
					System.out.print(activity.toXML(parsed.size(), 1));
				}
				parsed.add(activity);
			}
		} catch (Exception e) {
			// Every failure is wrapped here, including an unknown type attribute and a modify
			// activity that has no item element.
			throw new IllegalArgumentException("Cannot read the activities: " + e.getMessage(), e);
		}
		activities = parsed;
	}

	private static Activity parseActivity(Element e) {
		Activity activity;
		// valueOf throws IllegalArgumentException when the type attribute is absent or names no
		// constant.
		ActivityType type = ActivityType.valueOf(e.getAttribute(Activity.TYPE_ATTR));
		switch (type) {
		case STATE_TRANSITION:
			StateTransitionActivity transition = new StateTransitionActivity(e.getAttribute(StateTransitionActivity.STATE_TRANSITION_NAME_ATTR),
					e.getAttribute(StateTransitionActivity.START_STATE_ATTR), e.getAttribute(StateTransitionActivity.END_STATE_ATTR),
					e.getAttribute(StateTransitionActivity.OPERATION_ATTR));
			for (Element wf : elements(e, WorkflowAction.WF_ELEM)) {
				transition.addWorkflow(new WorkflowAction(wf.getAttribute(Activity.ITEM_TYPE_ATTR), wf.getAttribute(Activity.ITEM_NAME_ATTR),
						wf.getAttribute(Activity.ITEM_VERSION_ATTR), attribute(wf, Activity.ITEM_LABEL_ATTR), wf.getAttribute(Activity.PATH_ATTR),
						wf.getAttribute(WorkflowAction.POST_WF_ATTR), wf.getAttribute(WorkflowAction.ROLLBACK_ATTR),
						wf.getAttribute(WorkflowAction.WF_NAME_ATTR), wf.getAttribute(WorkflowAction.RESULT_ATTR),
						wf.getAttribute(WorkflowAction.RESULT_TEXT_ATTR), wf.getAttribute(Activity.TIMESTAMP_ATTR)));
			}
			activity = transition;
			break;
		case MODIFY_ADD:
		case MODIFY_DELETE:
			// Reads the add or the delete element, depending on the type, and uses only the first
			// match. If there is none, get(0) throws, and parseXML catches it.
			Element item = elements(e, type == ActivityType.MODIFY_ADD ? Activity.MODIFY_ADD_ELEM : Activity.MODIFY_DEL_ELEM).get(0);
			activity = new ModifyActivity(item.getAttribute(Activity.ITEM_TYPE_ATTR), item.getAttribute(Activity.ITEM_NAME_ATTR),
					item.getAttribute(Activity.ITEM_VERSION_ATTR), attribute(item, Activity.ITEM_LABEL_ATTR), item.getAttribute(Activity.PATH_ATTR));
			// Sets the type that the attribute names, so add and delete are told apart.
			activity.setType(type);
			break;
		case FORCE:
			activity = new ForceActivity(e.getAttribute(ForceActivity.FORCE_OLD_STATE_ATTR), e.getAttribute(ForceActivity.FORCE_NEW_STATE_ATTR));
			break;
		case CONDITIONAL_STRIP:
			ConditionalStripActivity strip = new ConditionalStripActivity(e.getAttribute(ConditionalStripActivity.STATE_NAME_ATTR));
			for (Element action : elements(e, ConditionalStripAction.COND_STRIP_ELEM)) {
				strip.addStripAction(new ConditionalStripAction(action.getAttribute(Activity.ITEM_TYPE_ATTR), action.getAttribute(Activity.ITEM_NAME_ATTR),
						action.getAttribute(Activity.ITEM_VERSION_ATTR), attribute(action, Activity.ITEM_LABEL_ATTR),
						action.getAttribute(Activity.PATH_ATTR), action.getAttribute(Activity.TIMESTAMP_ATTR)));
			}
			activity = strip;
			break;
		case SCHEDULE_SLEEP:
			ScheduleActivity sleep = new ScheduleActivity(e.getAttribute(ScheduleActivity.NEXT_OPERATION_ATTR));
			sleep.setWakeupTimeAS(e.getAttribute(ScheduleActivity.WAKEUP_TIME_ATTR));
			activity = sleep;
			break;
		case SCHEDULE_WAKEUP:
			ScheduleActivity wakeup = new ScheduleActivity();
			// An absent planned attribute reads as false, because getAttribute returns an empty
			// string.
			wakeup.setPlanned(Boolean.parseBoolean(e.getAttribute(ScheduleActivity.PLANNED_ATTR)));
			wakeup.setOperation(e.getAttribute(ScheduleActivity.OPERATION_ATTR));
			activity = wakeup;
			break;
		// Reached only by an ActivityType constant that the cases above do not handle.
		default:
			throw new IllegalArgumentException("Unknown activity type " + type);
		}
		// Timestamp and new-activity flag apply to every type, so they are set once after the
		// switch.
		activity.setTimestampAS(e.getAttribute(Activity.TIMESTAMP_ATTR));
		activity.setNewActivity(Boolean.parseBoolean(e.getAttribute(Activity.NEW_ACTIVITY_ATTR)));
		return activity;
	}

	private static String attribute(Element e, String name) {
		// Returns null for an absent attribute, unlike getAttribute; it is used for the optional
		// item label.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Collects only direct child elements with exactly this name, in document order; text nodes
	 * and deeper descendants are skipped.
	 */
	private static List<Element> elements(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				result.add((Element) node);
			}
		}
		return result;
	}

	@Override
	public Activities clone() throws CloneNotSupportedException {
		// Starts from a fresh list and clones each activity, so changing the copy's activities
		// leaves this log untouched.
		Activities clone = new Activities();
		for (Activity activity : activities) {
			clone.activities.add(activity.clone());
		}
		return clone;
	}

}
