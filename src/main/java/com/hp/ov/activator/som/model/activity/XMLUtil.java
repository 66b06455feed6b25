package com.hp.ov.activator.som.model.activity;

import java.io.Serializable;

public class XMLUtil implements Serializable {

  private static final long serialVersionUID = 8009809358311375112L;
  
  /**
   * Builds the indentation prefix: two spaces per indent level.
   *
   * @param indent the indent level
   * @return the indentation string
   */
  static public String spaceIndent(int indent) {
    // For example, indent 3 gives six spaces; zero or a negative value gives the empty string.
    String space = "";

    for (int i = 0; i < indent; i++) {
      space += "  "; // 2 spaces
    }

    return space;
  }

}
