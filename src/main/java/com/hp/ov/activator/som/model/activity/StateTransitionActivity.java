/*
 * Models a state transition that groups a list of workflow actions under a name, a start state, an
 * end state and an operation. Its type is fixed to STATE_TRANSITION in the constructor. toXML
 * writes an opening Activity element with these four values, nests each workflow's own element one
 * level deeper, then closes the element. clone builds a new transition from the same four values
 * and adds a separate copy of each workflow, so later changes to the copy's list or actions do not
 * reach the original.
 */
package com.hp.ov.activator.som.model.activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Group Activities into 'State Transitions'
 *
 */
public class StateTransitionActivity extends Activity implements Serializable {

  private static final long serialVersionUID = -6032482660220309557L;

  // Action Atrribute Names
  //
  public static final String STATE_TRANSITION_NAME_ATTR = "stateTransitionName";

  public static final String START_STATE_ATTR = "startState";

  public static final String END_STATE_ATTR = "endState";

  public static final String OPERATION_ATTR = "operation";

  // Data
  //
  private String stateTransitionName = null;

  private String startState = null;

  private String endState = null;

  private String operation = null;

  /**
   * Starts as an empty list, so addWorkflow works before any setWorkflows call; toXML and clone
   * visit workflows in list order.
   */
  private List<WorkflowAction> workflows = new ArrayList<WorkflowAction>();

  /**
   * Constructor
   */
  public StateTransitionActivity(String stateTransitionName,
      String startState, String endState, String operation) {
    super();

    this.stateTransitionName = stateTransitionName;
    this.startState = startState;
    this.endState = endState;
    this.operation = operation;

    // clone relies on this constructor to set the type, so it needs no setType call of its own.
    setType(ActivityType.STATE_TRANSITION);
  }

  /**
   * @return the operation
   */
  public String getOperation() {
    return operation;
  }

  /**
   * @param operation the operation to set
   */
  public void setOperation(String operation) {
    this.operation = operation;
  }

  /**
   * @return the workflows
   */
  public List<WorkflowAction> getWorkflows() {
    // Returns the live list, not a copy; callers that change it change this activity's workflows.
    return workflows;
  }

  /**
   * @param workflows the workflows to set
   */
  public void setWorkflows(List<WorkflowAction> workflows) {
    // Stores the given list itself; passing null makes later addWorkflow, toXML and clone calls
    // throw NullPointerException.
    this.workflows = workflows;
  }

  /**
   * @param newWf the workflow to add
   */
  public void addWorkflow(WorkflowAction newWf) {
    getWorkflows().add(newWf);
  }

  /**
   * @return the stateTransitionName
   */
  public String getStateTransitionName() {
    return stateTransitionName;
  }

  /**
   * @param stateTransitionName the stateTransitionName to set
   */
  public void setStateTransitionName(String stateTransitionName) {
    this.stateTransitionName = stateTransitionName;
  }

  /**
   * @return the startState
   */
  public String getStartState() {
    return startState;
  }

  /**
   * @param startState the startState to set
   */
  public void setStartState(String startState) {
    this.startState = startState;
  }

  /**
   * @return the endState
   */
  public String getEndState() {
    return endState;
  }

  /**
   * @param endState the endState to set
   */
  public void setEndState(String endState) {
    this.endState = endState;
  }

  /**
   * Unlike the schedule activity, this element is not self-closing. For example, indent 1 writes
   * two spaces, the opening <Activity ...> tag and a newline, then each workflow on its own line
   * indented four spaces, then two spaces and </Activity>.
   */
  public String toXML(int actIndex, int indent) {
    StringBuilder result = new StringBuilder();
    result.append(XMLUtil.spaceIndent(indent));
    result.append("<Activity id=\"" + actIndex + "\" ");
    result.append(getCommonAttrs());
    result.append(OPERATION_ATTR + "=\"" +  StringEscapeUtils.escapeXml(getOperation()) + "\" ");
    result.append(STATE_TRANSITION_NAME_ATTR + "=\""
        +  StringEscapeUtils.escapeXml(getStateTransitionName()) + "\" ");
    result.append(START_STATE_ATTR + "=\""
        +  StringEscapeUtils.escapeXml(getStartState()) + "\" ");
    result.append(END_STATE_ATTR + "=\""
        +  StringEscapeUtils.escapeXml(getEndState()) + "\" ");
    result.append(">\n");

    // Add Workflows
    //
    for (WorkflowAction wfAction : this.workflows) {
      // WorkflowAction.toXML ends without a newline, so one is added after each entry.
      result.append(wfAction.toXML(indent + 1));
      result.append("\n");
    }

    result.append(XMLUtil.spaceIndent(indent));
    result.append("</Activity>\n");

    return result.toString();
  }

  @Override
  public Activity clone() throws CloneNotSupportedException {
    StateTransitionActivity actClone = new StateTransitionActivity(stateTransitionName,
        startState, endState, operation);

    actClone.setTimestamp(getTimestamp());
    actClone.setNewActivity(getNewActivity());

    // Clone Actions
    //
    for (WorkflowAction action : this.getWorkflows()) {
      // Each action is copied with its own clone, so the copy holds new WorkflowAction objects
      // rather than sharing them with this activity.
      actClone.addWorkflow(action.clone());
    }

    return actClone;
  }
}
