package com.hp.ov.activator.som.model.activity;

import com.hp.ov.activator.util.TimeFormatException;
import com.hp.ov.activator.util.TimeUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Represents an Activity dependant action
 *
 */
public class WorkflowAction implements Serializable, Cloneable {

  private static final long serialVersionUID = 4820895964757760767L;

  // Attribute Names
  //
  public static final String WF_ELEM = "Workflow";

  public static final String POST_WF_ATTR = "postWF";

  public static final String ROLLBACK_ATTR = "rollback";

  public static final String WF_NAME_ATTR = "wfName";

  public static final String RESULT_ATTR = "result";

  public static final String RESULT_TEXT_ATTR = "resultText";

  // Data
  //
  private String itemType = null;

  private String itemName = null;

  private String itemVersion = null;

  private String itemLabel = null;

  private String path;

  private boolean postWF = false;

  private boolean rollback = false;

  private String wfName = null;

  private int result = 0;

  private String resultText = null;

  private long timestamp = 0;

  public WorkflowAction(String itemType, String itemName, String itemVersion,
      String itemLabel, String path, boolean postWF, boolean rollback, String wfName,
      int result, String resultText, long timestamp) {
    this.itemType = itemType;
    this.itemName = itemName;
    this.itemVersion = itemVersion;
    this.itemLabel = itemLabel;
    this.path = path;
    this.postWF = postWF;
    this.rollback = rollback ;
    this.wfName = wfName;
    this.result = result;
    this.resultText = resultText;
    this.timestamp = timestamp;
  }

  /**
   * String form of the constructor, taking each value as text.
   */
  public WorkflowAction(String itemType, String itemName, String itemVersion, String itemLabel, String path,
      String postWF, String rollback, String wfName,
      String result, String resultText, String timestamp) {
    this.itemType = itemType;
    this.itemName = itemName;
    this.itemVersion = itemVersion;
    this.itemLabel = itemLabel;
    // Goes through setPath so the path is trimmed; a null path throws NullPointerException.
    setPath(path);

    // Only "true" in any case sets the flag; every other value, including the empty string, gives
    // false. A null value throws NullPointerException.
    if (postWF.equalsIgnoreCase("true")) {
      this.postWF = true;
    }
    else {
      this.postWF = false;
    }

    if (rollback.equalsIgnoreCase("true")) {
      this.rollback = true;
    }
    else {
      this.rollback = false;
    }

    this.wfName = wfName;
    // A non-numeric or null result throws NumberFormatException and the object is not built.
    this.result = Integer.parseInt(result);
    this.resultText = resultText;
    // A bad timestamp string does not fail the constructor; it becomes 0.
    setTimestampAS(timestamp);
  }

  /**
   * @return the itemType
   */
  public String getItemType() {
    return itemType;
  }

  /**
   * @param itemType the itemType to set
   */
  public void setItemType(String itemType) {
    this.itemType = itemType;
  }

  /**
   * @return the itemName
   */
  public String getItemName() {
    return itemName;
  }

  /**
   * @param itemName the itemName to set
   */
  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  /**
   * @return the itemVersion
   */
  public String getItemVersion() {
    return itemVersion;
  }

  /**
   * @param itemVersion the itemVersion to set
   */
  public void setItemVersion(String itemVersion) {
    this.itemVersion = itemVersion;
  }

  /**
   * @return the postWF
   */
  public boolean isPostWF() {
    return postWF;
  }

  /**
   * @param postWF the postWF to set
   */
  public void setPostWF(boolean postWF) {
    this.postWF = postWF;
  }

  /**
   * @return the rollback
   */
  public boolean isRollback() {
    return rollback;
  }

  /**
   * @param rollback the rollback to set
   */
  public void setRollback(boolean rollback) {
    this.rollback = rollback;
  }
  
  /**
   * @return the wfName
   */
  public String getWfName() {
    return wfName;
  }

  /**
   * @param wfName the wfName to set
   */
  public void setWfName(String wfName) {
    this.wfName = wfName;
  }

  /**
   * @return the result
   */
  public int getResult() {
    return result;
  }

  /**
   * @param result the result to set
   */
  public void setResult(int result) {
    this.result = result;
  }

  /**
   * @return the resultText
   */
  public String getResultText() {
    return resultText;
  }

  /**
   * @param resultText the resultText to set
   */
  public void setResultText(String resultText) {
    this.resultText = resultText;
  }

  /**
   * @return the timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * @return the timestamp as string
   */
  public String getTimestampAS() {
    return TimeUtils.millis2TimeString(timestamp);
  }

  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestampAS(String timestamp) {
    try {
      // On a format error the stack trace is printed and the timestamp is set to 0 instead of
      // being rethrown.
      setTimestamp(TimeUtils.timeString2Millis(timestamp));
    }
    catch (TimeFormatException e) {
      e.printStackTrace();
      setTimestamp(0);
    }
  }

  /**
   * Writes one self-closing Workflow element with no trailing newline; the caller adds the line
   * break.
   */
  public String toXML(int indent) {
    StringBuilder result = new StringBuilder();
    result.append(XMLUtil.spaceIndent(indent));
    result.append("<" + WF_ELEM + " ");
    result.append("itemType=\"" + StringEscapeUtils.escapeXml(getItemType()) + "\" ");
    result.append("itemName=\"" + StringEscapeUtils.escapeXml(getItemName()) + "\" ");
    result.append("itemVersion=\"" + StringEscapeUtils.escapeXml(getItemVersion()) + "\" ");
    
    // itemLabel is the only optional attribute and is left out when null.
    if (getItemLabel() != null) {
      result.append("itemLabel=\"" + StringEscapeUtils.escapeXml(getItemLabel()) + "\" ");
    }
    
    // Trimmed again because the long-argument constructor stores the path without trimming; a null
    // path throws NullPointerException here.
    result.append("path=\"" + StringEscapeUtils.escapeXml(getPath().trim()) + "\" ");
    result.append(POST_WF_ATTR + "=\"" + isPostWF() + "\" ");
    result.append(ROLLBACK_ATTR + "=\"" + isRollback() + "\" ");
    result.append(WF_NAME_ATTR + "=\"" + StringEscapeUtils.escapeXml(getWfName()) + "\" ");
    result.append(RESULT_ATTR + "=\"" + getResult() + "\" ");
    result.append(RESULT_TEXT_ATTR + "=\"" + StringEscapeUtils.escapeXml(getResultText()) + "\" ");
    result.append("timestamp=\"" + getTimestampAS() + "\" ");
    result.append("/>");

    return result.toString();
  }

  @Override
  public WorkflowAction clone() {
    // All fields are immutable strings or primitives, so passing them to the long-argument
    // constructor gives a full copy. That constructor keeps path as it is, without trimming.
    WorkflowAction clone = new WorkflowAction(itemType, itemName, itemVersion, itemLabel,
        path, postWF, rollback, wfName, result, resultText, timestamp);
    return clone;
  }

  /**
   * @return the itemLabel
   */
  public String getItemLabel() {
    return itemLabel;
  }

  /**
   * @param itemLabel the itemLabel to set
   */
  public void setItemLabel(String itemLabel) {
    this.itemLabel = itemLabel;
  }

  /**
   * @return the path
   */
  public String getPath() {
    return path;
  }

  /**
   * @param path the path to set
   */
  public void setPath(String path) {
    // The path is always stored trimmed; a null path throws NullPointerException.
    this.path = path.trim();
  }
}
