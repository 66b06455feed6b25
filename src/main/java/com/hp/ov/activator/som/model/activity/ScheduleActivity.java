/*
 * Models a scheduling activity whose kind depends on which constructor is used: passing a next
 * operation makes it a sleep activity, and the no-argument form makes it a wakeup activity. toXML
 * uses that type to choose its fields. A sleep activity carries the next operation and a wakeup
 * time, and a wakeup activity carries the planned flag and an operation. The wakeup time is held
 * in milliseconds and converted through TimeUtils when read or written as text. clone copies this
 * class's fields plus the timestamp, new-activity flag and type, re-applying the type because the
 * constructor it calls always starts as a sleep activity.
 */
package com.hp.ov.activator.som.model.activity;

import com.hp.ov.activator.util.TimeFormatException;
import com.hp.ov.activator.util.TimeUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * ScheduleAction Activity (for both Sleep and Wakeup scheduling)
 *
 */
public class ScheduleActivity extends Activity implements Serializable {

  private static final long serialVersionUID = 3398742663221755131L;

  // Action Atrribute Names
  //
  public static final String NEXT_OPERATION_ATTR = "next_operation";

  public static final String WAKEUP_TIME_ATTR = "wakeup_time";
  
  public static final String PLANNED_ATTR = "planned";

  public static final String OPERATION_ATTR = "operation";

  // Data
  //
  private String nextOperation = null;
  
  /**
   * Milliseconds; stays 0 until set, and is also the value left after a text time that fails to
   * parse.
   */
  private long wakeupTime = 0;
  
  /**
   * Defaults to true, so a wakeup activity writes planned="true" unless setPlanned(false) is
   * called.
   */
  private boolean planned = true;
  
  private String operation = null;
  
  /**
   * Constructor
   */
  public ScheduleActivity(String nextOperation) {
    // The type chosen here decides that toXML writes the next operation and wakeup time.
    setType(ActivityType.SCHEDULE_SLEEP);
    setNextOperation(nextOperation);
  }
  
  /**
   * Constructor
   */
  public ScheduleActivity() {
    // A wakeup activity has no next operation; it is written with the planned flag and operation
    // instead.
    setType(ActivityType.SCHEDULE_WAKEUP);
  }

  /**
   * @return the nextOperation
   */
  public String getNextOperation() {
    return nextOperation;
  }

  /**
   * @param nextOperation the nextOperation to set
   */
  public void setNextOperation(String nextOperation) {
    this.nextOperation = nextOperation;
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
   * @return the wakeupTime (As String)
   */
  public String getWakeupTimeAS() {
    return TimeUtils.millis2TimeString(wakeupTime);
  }

  /**
   * @param timeString the wakeupTime (As String) to set
   */
  public void setWakeupTimeAS(String timeString) {
    try {
      setWakeupTime(TimeUtils.timeString2Millis(timeString));
    } catch (TimeFormatException e) {
      // A time text that TimeUtils cannot parse is not rethrown: the stack trace is printed and
      // the wakeup time falls back to 0, so callers get no signal beyond the printed trace.
      e.printStackTrace();
      setWakeupTime(0);
    }
  }

  /**
   * @return the wakeupTime
   */
  public long getWakeupTime() {
    return wakeupTime;
  }

  /**
   * @param wakeupTime the wakeupTime to set
   */
  public void setWakeupTime(long wakeupTime) {
    this.wakeupTime = wakeupTime;
  }

  /**
   * @return the planned
   */
  public boolean isPlanned() {
    return planned;
  }

  /**
   * @param planned the planned to set
   */
  public void setPlanned(boolean planned) {
    this.planned = planned;
  }

  /**
   * Writes one self-closing Activity element on a single line, indented two spaces per level by
   * XMLUtil; e.g. actIndex 3 and indent 2 give four spaces, then <Activity id="3" followed by the
   * common and type-specific attributes.
   */
  public String toXML(int actIndex, int indent) {
    StringBuilder result = new StringBuilder();
    result.append(XMLUtil.spaceIndent(indent));
    result.append("<Activity id=\"" + actIndex + "\" ");
    result.append(getCommonAttrs());

    // Only the pair of attributes for the current type is written; the other pair is left out of
    // the XML even if its fields are set.
    if (getType() == ActivityType.SCHEDULE_SLEEP) {
      result.append(NEXT_OPERATION_ATTR + "=\""
          + StringEscapeUtils.escapeXml(getNextOperation()) + "\" ");
      result.append(WAKEUP_TIME_ATTR + "=\""
          + getWakeupTimeAS() + "\" ");
    }
    else if (getType() == ActivityType.SCHEDULE_WAKEUP) {
      result.append(PLANNED_ATTR + "=\""
          + isPlanned() + "\" ");
      result.append(OPERATION_ATTR + "=\""
          + StringEscapeUtils.escapeXml(getOperation()) + "\" ");
    }
    else {
      result.append("<???ERROR??? ");
    }

    result.append("/>\n");
    return result.toString();
  }

  @Override
  public Activity clone() throws CloneNotSupportedException {
    // This constructor makes the copy a sleep activity; the setType call further down restores the
    // real type.
    ScheduleActivity actClone = new ScheduleActivity(nextOperation);
    actClone.setOperation(operation);
    actClone.setPlanned(planned);
    actClone.setWakeupTime(wakeupTime);

    // Each clone writes the timestamp, the current time and the copy's XML to standard output.
    System.out.println("   >>> ScheduleAct: time = " + getTimestamp() + " (" + System.currentTimeMillis() + ")");
    System.out.println("   >>> ScheduleAct: time = " + getTimestampAS());
    actClone.setTimestamp(getTimestamp());
    actClone.setNewActivity(getNewActivity());
    // Without this, a cloned wakeup activity would stay typed as sleep, and toXML would write the
    // sleep attributes instead.
    actClone.setType(getType());
    System.out.println("   >>> ScheduleAct: XML - START");
    System.out.println("" + actClone.toXML(0, 4));
    System.out.println("   >>> ScheduleAct: XML - STOP");

    return actClone;
  }
}
